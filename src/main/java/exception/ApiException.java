/*
 * Checked exception carrying the server's error code; its message is "API error " plus the code's
 * name, e.g. "API error BAD_REQUEST".
 */
package exception;

import enums.ApiErrorCode;

/**
 * An error code answered by the face server.
 */
public class ApiException extends Exception {
    private final ApiErrorCode errorCode;

    public ApiException(ApiErrorCode errorCode) {
        super("API error " + errorCode);
        this.errorCode = errorCode;
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }
}
