/*
 * Error codes of server replies, each keeping its numeric code in value.
 */
package enums;

/**
 * Error codes of the face server's replies ("code"; 0 is success).
 */
public enum ApiErrorCode {
    NO_LICENSE(1), BAD_REQUEST(2), UNDEFINED(-1);

    public final int value;

    ApiErrorCode(int value) {
        this.value = value;
    }
}
