/*
 * Default overlay built from the facesdk_fragment layout, with a title, a message and a cancel
 * button.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevio.facesdk.R;

public class DefaultCaptureFragment extends CaptureFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facesdk_fragment, container, false);
        // The host activity must implement CaptureFragment.Listener, otherwise the cast fails when
        // cancel is clicked.
        view.findViewById(R.id.facesdk_cancel).setOnClickListener(v -> ((Listener) requireActivity()).onCancelClicked());
        return view;
    }

    @Override
    public void onCaptureFinished() {
        text(R.id.facesdk_title).setText(R.string.facesdk_processing);
        text(R.id.facesdk_message).setText("");
    }

    @Override
    public void showResults(int[] textIds) {
        // textIds must hold at least two string resource ids: index 0 for the title and index 1
        // for the message.
        text(R.id.facesdk_title).setText(textIds[0]);
        text(R.id.facesdk_message).setText(textIds[1]);
    }

    /**
     * requireView throws if called before onCreateView or after the view is destroyed, so both
     * update methods need a live view.
     */
    private TextView text(int id) {
        return requireView().findViewById(id);
    }
}
