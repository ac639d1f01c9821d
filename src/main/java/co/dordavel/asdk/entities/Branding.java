/*
 * Holds three public strings: a primary color and two logos.
 */
package co.dordavel.asdk.entities;

public class Branding {
    public String PrimaryColor;
    public String LogoHeaderApp;
    public String LogoApp;
}
