/*
 * Eager singleton that starts the liveness screen and holds what it needs. startLiveness stores
 * the config and listener before launching LivenessCaptureActivity, whose onCreate reads the
 * config back through getInstance. defaultServiceUrl is the fallback both here and in
 * BaseCaptureActivity.stopRecording.
 */
package facecapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnevio.facesdk.LivenessCaptureActivity;

import config.SdkConfig;
import session.SdkSessionState;

/**
 * The SDK's entry point: starts the liveness capture screen and keeps its session.
 */
public class FaceSdkManager extends SdkSessionState {
    private static final FaceSdkManager instance = new FaceSdkManager();

    /** Service URL used when the caller gives none. */
    public String defaultServiceUrl;
    public SdkConfig config;

    public static FaceSdkManager getInstance() {
        return instance;
    }

    public String getVersion() {
        return "1.0.0";
    }

    /**
     * Starts the liveness capture screen; {@code listener} receives its result.
     */
    public void startLiveness(Context context, SdkConfig config, Listener listener, String serviceUrl) {
        busy = true;
        this.config = config;
        this.listener = listener;
        Intent intent = new Intent(context, LivenessCaptureActivity.class);
        // A null serviceUrl puts the default into the extra.
        intent.putExtra("serviceUrl", serviceUrl != null ? serviceUrl : defaultServiceUrl);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
