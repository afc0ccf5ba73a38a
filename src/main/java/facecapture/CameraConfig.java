/*
 * Holds screen and camera measurements shared by the capture screen: BaseCaptureActivity writes
 * the package-private fields directly, and readers use the getters. Every value is zero until
 * written, except distance, which starts at 40.
 */
package facecapture;

/**
 * Sizes and properties of the screen and the camera, filled by {@link BaseCaptureActivity}.
 */
public class CameraConfig {
    /**
     * zoomMode stays 0 unless set, so by default the user brings the face closer.
     */
    int screenWidth, screenHeight, previewWidth, previewHeight, orientation, zoomMode;
    float fieldOfView;
    /** Expected distance of the face from the camera, in cm. */
    float distance = 40f;
    boolean zoomSupported;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * The one public way to set the preview size; onResume passes it on to the camera.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Horizontal view angle of the camera in degrees. */
    public float getFieldOfView() {
        return fieldOfView;
    }

    public float getDistance() {
        return distance;
    }

    /** 0: the user brings the face closer to fill the face area; 1: the camera zooms. */
    public int getZoomMode() {
        return zoomMode;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    /** Rotation of the camera image in degrees. */
    public int getOrientation() {
        return orientation;
    }
}
