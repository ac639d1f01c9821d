/*
 * Defines HTTP method names as strings, plus "MULTIPARTFORMPOST", which is not a standard HTTP
 * method name.
 */
package co.dordavel.asdk.constants;

public class RequestMethods {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String MULTIPARTFORMPOST = "MULTIPARTFORMPOST";
}
