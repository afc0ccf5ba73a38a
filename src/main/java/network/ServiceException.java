/*
 * An exception that carries a numeric code next to its message; the code is fixed at construction.
 */
package network;

/**
 * A reply the service can't use: an HTTP status, or a body its checks refuse.
 */
public class ServiceException extends Exception {
    public final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }
}
