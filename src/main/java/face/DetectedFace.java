/*
 * Immutable record of one detected face, filled once by a detector. FaceTracker keeps its
 * trackingId, and BaseCaptureActivity treats width as preview pixels, multiplying it by the
 * screen-to-preview ratio before comparing it with the face area.
 */
package face;

import android.graphics.PointF;

import java.util.List;

/**
 * A face found in an image; {@code coordinatePoint} is the top-left corner of its box in pixels.
 */
public class DetectedFace {
    /**
     * Copied into FaceTracker.faceIds on every tracked frame.
     */
    public final int trackingId;
    public final PointF coordinatePoint;
    public final float width, height;
    public final float rotationAngleY, rotationAngleZ;
    public final List<FaceLandmark> landmarks;
    public final float leftEyeOpenProbability, rightEyeOpenProbability, smilingProbability;

    public DetectedFace(int trackingId, PointF coordinatePoint, float width, float height, float rotationAngleY,
                        float rotationAngleZ, List<FaceLandmark> landmarks, float leftEyeOpenProbability,
                        float rightEyeOpenProbability, float smilingProbability) {
        this.trackingId = trackingId;
        this.coordinatePoint = coordinatePoint;
        this.width = width;
        this.height = height;
        this.rotationAngleY = rotationAngleY;
        this.rotationAngleZ = rotationAngleZ;
        this.landmarks = landmarks;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.smilingProbability = smilingProbability;
    }
}
