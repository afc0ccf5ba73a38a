/*
 * Drives two views over the preview: the hint's visibility and an endless alpha pulse on the face
 * area.
 */
package facecapture;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The hint and the pulse of the face area shown over the camera preview.
 */
public class CaptureOverlay {
    private final View hint, faceArea;

    public CaptureOverlay(View hint, View faceArea) {
        this.hint = hint;
        this.faceArea = faceArea;
    }

    public void setHintVisibility(int visibility) {
        hint.setVisibility(visibility);
    }

    public void setAnimationEnabled(boolean enabled) {
        // Any running pulse is cleared first, so repeated calls never stack animations, and false
        // just stops it.
        stopAnimation();
        if (enabled) {
            Animation pulse = new AlphaAnimation(1f, 0.4f);
            // Fades from full to 40% alpha over 800 ms and back again, a 1.6 s cycle that never
            // ends.
            pulse.setDuration(800);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            faceArea.startAnimation(pulse);
        }
    }

    public void stopAnimation() {
        faceArea.clearAnimation();
    }
}
