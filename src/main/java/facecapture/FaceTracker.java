/*
 * Wraps a FaceDetector for NV21 frames: track runs detection and replaces faceIds with the
 * tracking ids of that frame's faces, so faceIds holds the last call's ids or nothing after clear.
 */
package facecapture;

import android.graphics.ImageFormat;

import detection.FaceDetector;

import face.DetectedFace;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Detects the faces of camera frames and keeps the tracking ids of the latest ones.
 */
public class FaceTracker {
    public final List<Integer> faceIds = new ArrayList<>();
    private final FaceDetector detector;

    public FaceTracker(FaceDetector detector) {
        this.detector = detector;
    }

    public List<DetectedFace> track(byte[] nv21, int width, int height) {
        // The frame array is wrapped, not copied.
        List<DetectedFace> faces = detector.detect(ByteBuffer.wrap(nv21), ImageFormat.NV21, width, height);
        faceIds.clear();
        for (DetectedFace face : faces) {
            faceIds.add(face.trackingId);
        }
        return faces;
    }

    public void clear() {
        faceIds.clear();
    }

    public void release() {
        detector.release();
    }
}
