/*
 * Contract for finding the landmarks of a face in a bitmap.
 */
package detection;

import android.graphics.Bitmap;

import face.FaceLandmark;

import java.util.List;

public interface LandmarkDetector {
    void release();
    boolean isReleased();
    List<FaceLandmark> detectLandmarks(Bitmap image);
}
