/*
 * Immutable pair of a point and a landmark type, set once in the constructor.
 */
package face;

import android.graphics.PointF;

/**
 * A face landmark: its point in the image and its type (0..11, as the liveness request names them).
 */
public class FaceLandmark {
    public final PointF point;
    public final int type;

    public FaceLandmark(PointF point, int type) {
        this.point = point;
        this.type = type;
    }
}
