/*
 * Holds the two image byte arrays of one match request, stored as given.
 */
package request;

/**
 * Two JPEG images whose faces the server compares.
 */
public class MatchRequest {
    public final byte[] image1;
    public final byte[] image2;

    public MatchRequest(byte[] image1, byte[] image2) {
        this.image1 = image1;
        this.image2 = image2;
    }
}
