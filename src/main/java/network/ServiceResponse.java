/*
 * Holds one service reply as either its raw body or an Error that pairs an ErrorTypes kind with
 * its exception; readers check error first, as MatchResponseParser.parse does.
 */
package network;

/**
 * A reply's body, or the error that took its place.
 */
public class ServiceResponse {

    public static class Error {
        public final ErrorTypes type;
        public final Exception error;

        public Error(ErrorTypes type, Exception error) {
            this.type = type;
            this.error = error;
        }

        public String getMessage() {
            // Reads as the type's name, a colon, then the exception's message, for example "TYPE:
            // text"; a null message prints as "null".
            return type + ": " + error.getMessage();
        }
    }

    public final String body;
    public final Error error;

    public ServiceResponse(String body, Error error) {
        this.body = body;
        this.error = error;
    }
}
