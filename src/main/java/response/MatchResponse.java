/*
 * Mutable result fields; exception is null when similarity and matched came from the server.
 */
package response;

/**
 * The server's answer to a match request, or the error that kept it from coming.
 */
public class MatchResponse {
    public Exception exception;
    public boolean matched;
    public double similarity;
}
