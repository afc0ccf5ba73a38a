/*
 * Plain holder of the capture options the host app passes to FaceSdkManager.startLiveness, which
 * stores it where BaseCaptureActivity reads it. The fields are public, and each getter returns its
 * field unchanged.
 */
package config;

/**
 * Settings of a liveness capture session, set by the host app.
 */
public class SdkConfig {
    public Class<?> fragmentClass;
    public boolean locationEnabled;
    public boolean debugMode;
    public boolean videoRecordingEnabled;
    /** Attempts allowed after a timeout; 0 allows any count. */
    public int maxRetryCount;

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isVideoRecordingEnabled() {
        return videoRecordingEnabled;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }
}
