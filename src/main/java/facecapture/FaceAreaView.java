/*
 * The oval the face is placed in: a stroked oval drawable whose width BaseCaptureActivity compares
 * with detected face widths, whose stroke turns green on a capture frame and whose alpha marks it
 * active.
 */
package facecapture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The oval the user brings the face into.
 */
public class FaceAreaView extends View {
    public boolean livenessMode;
    /** Width of the area in screen pixels. */
    public float faceAreaSize;
    private final GradientDrawable shape = new GradientDrawable();

    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setShape(GradientDrawable.OVAL);
        setBackground(shape);
        // The oval starts with the white stroke.
        setFaceIntoFrame(false);
    }

    public void setFaceAreaSize(float size) {
        faceAreaSize = size;
        // Needs layout params, which an inflated view has; the height is 1.3 times the width,
        // truncated to whole pixels, e.g. 600 gives 780.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) size;
        params.height = (int) (size * 1.3f);
        setLayoutParams(params);
    }

    public void setActive(boolean active) {
        setAlpha(active ? 1f : 0.5f);
    }

    public void setFaceIntoFrame(boolean inFrame) {
        shape.setStroke(8, inFrame ? Color.GREEN : Color.WHITE);
    }
}
