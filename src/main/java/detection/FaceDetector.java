/*
 * Contract for finding faces in an encoded image; FaceTracker passes NV21 camera frames with their
 * size.
 */
package detection;

import face.DetectedFace;

import java.nio.ByteBuffer;
import java.util.List;

public interface FaceDetector {
    void release();
    boolean isReleased();
    List<DetectedFace> detect(ByteBuffer encodedImage, int imageFormat, int imageWidth, int imageHeight);
}
