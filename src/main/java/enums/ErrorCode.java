/*
 * Kinds of SDK failure that a FaceException carries.
 */
package enums;

public enum ErrorCode {
    API_CALL_FAILED, NO_LICENSE, PROCESSING_FAILED
}
