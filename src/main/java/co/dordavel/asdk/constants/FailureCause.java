/*
 * Groups the numeric failure codes and the failure message strings.
 */
package co.dordavel.asdk.constants;

/**
 * Failure cause codes and messages.
 *
 */
public class FailureCause {
    /**
     * 100 and 101 fall outside the HTTP status range, while 400 to 500 below match the HTTP status
     * numbers, e.g. NOT_FOUND is 404.
     */
    public static final int EXCEPTION = 100;
    public static final int IOEXCEPTION = 101;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int TIMEOUT = 408;
    public static final int SERVER_ERROR = 500;

    public static final String INVALID_USER_NAME = "Error InvalidUserName";
    public static final String COULD_NOT_CLOSED = "CouldNotClosed";
    public static final String INVALID_RESULT = "InvalidResult";
    public static final String FAILURE_UPDATE_TASK = "FailureUpdateTask";

    /**
     * Unlike the codes above, this message is written in Spanish text.
     */
    public static final String EXTREME_NOT_FOUND="Extremo no encontrado";
}
