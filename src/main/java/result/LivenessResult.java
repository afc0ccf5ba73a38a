/*
 * Bundles the liveness outcome with the request and image ids and the captured bitmaps. getOutcome
 * returns the liveness field, which is null when the request failed and error is set instead, so
 * callers check getError first.
 */
package result;

import android.graphics.Bitmap;

import outcome.LivenessOutcome;

/**
 * What the host app's listener receives when the capture screen ends.
 */
public class LivenessResult {
    public LivenessOutcome liveness;
    public String requestId;
    public String imageId;
    public Bitmap[] images;
    /** Why the liveness request failed, when it did. */
    public Exception error;

    /**
     * @return why the session ended without an outcome (the liveness request got no usable reply
     * from the server), else null.
     */
    public Exception getError() {
        return error;
    }

    public LivenessOutcome getOutcome() {
        return liveness;
    }
}
