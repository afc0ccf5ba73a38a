/*
 * Bundles a request id, the response and the frames sent. isSuccess only says a response came
 * without error; whether the face is live comes from the response's isLive.
 */
package liveness;

import android.graphics.Bitmap;

/**
 * A liveness request's outcome: its id, the server's response and the frames sent.
 */
public class LivenessResult {
    public final String id;
    public final LivenessResponse response;
    public final Bitmap[] images;

    public LivenessResult(String id, LivenessResponse response, Bitmap[] images) {
        this.id = id;
        this.response = response;
        this.images = images;
    }

    public boolean isSuccess() {
        return response != null && response.exception == null;
    }

    public LivenessResponse getResult() {
        return response;
    }
}
