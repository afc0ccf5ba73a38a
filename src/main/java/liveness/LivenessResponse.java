/*
 * Holds either a liveness verdict or the error that stopped the request. The empty constructor
 * leaves both null, so isLive is false while LivenessResult.isSuccess still holds. getImage and
 * getImageId always return null.
 */
package liveness;

import enums.LivenessStatus;

import exception.FaceException;

/**
 * The server's answer to a liveness request, or the error that kept it from coming.
 */
public class LivenessResponse {
    public FaceException exception;
    public LivenessStatus liveness;

    public LivenessResponse() {
    }

    public LivenessResponse(FaceException exception) {
        this.exception = exception;
    }

    public boolean isLive() {
        return liveness == LivenessStatus.PASSED;
    }

    /** The NV21 frame the server picked; the liveness reply carries none. */
    public byte[] getImage() {
        return null;
    }

    /** The id of the image the server kept; the liveness reply carries none. */
    public String getImageId() {
        return null;
    }
}
