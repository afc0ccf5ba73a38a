/*
 * Checked exception carrying an ErrorCode; the shorter constructors pass down to the full one,
 * filling in the message and a null cause.
 */
package exception;

import enums.ErrorCode;

/**
 * A failure of the SDK's face processing.
 */
public class FaceException extends Exception {
    private final ErrorCode errorCode;

    public FaceException(ErrorCode errorCode) {
        // With no message the code's name is used, e.g. NO_LICENSE gives "NO_LICENSE".
        this(errorCode, errorCode.name());
    }

    public FaceException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public FaceException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
