/*
 * Mutable session holder: the listener that gets the final LivenessResult, and a busy flag, both
 * read and set directly as public fields.
 */
package session;

import result.LivenessResult;

/**
 * State of the SDK's current capture session.
 */
public class SdkSessionState {

    public interface Listener {
        void onResult(LivenessResult result);
    }

    public Listener listener;
    public boolean busy;
}
