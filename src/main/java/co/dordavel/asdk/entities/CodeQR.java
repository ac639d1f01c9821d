/*
 * Holds two public strings, token and api_url, and makes no checks on them.
 */
package co.dordavel.asdk.entities;

public class CodeQR {
    public String token;
    public String api_url;
}
