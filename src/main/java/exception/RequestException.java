/*
 * Checked exception for a request refused before sending, as MatchRequestSerializer does.
 */
package exception;

/**
 * A request that can't be sent as it is.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
