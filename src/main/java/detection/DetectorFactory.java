/*
 * Builds the detectors the capture screen uses; each call returns a new adapter instance, and
 * BaseCaptureActivity wraps the face detector in a FaceTracker.
 */
package detection;

import android.content.Context;

import com.ralnevio.facesdk.detector.huawei.HuaweiFaceDetectorAdapter;
import com.ralnevio.facesdk.detector.huawei.HuaweiLandmarkDetector;

/**
 * Creates the SDK's detectors (Huawei Vision, driven by reflection).
 */
public final class DetectorFactory {

    public static FaceDetector createFaceDetector(Context context, boolean debug) {
        return new HuaweiFaceDetectorAdapter();
    }

    public static LandmarkDetector createLandmarkDetector(Context context, boolean debug) {
        return new HuaweiLandmarkDetector();
    }
}
