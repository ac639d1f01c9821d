/*
 * Defines HTTP header names for the session token, a registration id and a user id.
 */
package co.dordavel.asdk.constants;

public class Headers {
    /**
     * Token de la sesion
     */
    public static final String AUTHORIZATION = "Authorization";

    public static final String REGISTERID = "RegistrationId";

    public static final String USERID = "UserId";
}
