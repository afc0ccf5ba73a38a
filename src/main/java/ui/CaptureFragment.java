/*
 * Contract for the capture overlay. The hosting activity implements Listener to hear cancel
 * clicks, and the screen calls onCaptureFinished and then showResults with title and message text
 * ids.
 */
package ui;

import androidx.fragment.app.Fragment;

/**
 * The capture screen's UI shown over the preview while a capture is processed or after a timeout.
 */
public abstract class CaptureFragment extends Fragment {

    public interface Listener {
        void onCancelClicked();
    }

    public abstract void onCaptureFinished();

    public abstract void showResults(int[] textIds);
}
