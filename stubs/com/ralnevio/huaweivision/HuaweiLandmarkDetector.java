// Stand-in for the Huawei Vision landmark detector (a device ML service that can't be had here):
// the face is the box of the bright pixels; eyes, nose base and mouth are placed inside it.
package com.ralnevio.huaweivision;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.List;

public class HuaweiLandmarkDetector {

    public static class Landmark {
        public int type;
        public PointF point;

        Landmark(int type, int[] box, float fx, float fy) {
            this.type = type;
            this.point = new PointF(box[0] + (box[2] - box[0]) * fx, box[1] + (box[3] - box[1]) * fy);
        }
    }

    private boolean released;

    public List<Landmark> detectLandmarks(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++)
            px[i] = (Color.red(px[i]) + Color.green(px[i]) + Color.blue(px[i])) / 3;
        int[] box = brightBox(px, w, h);
        return box == null ? List.of() : place(box);
    }

    /** {left, top, right, bottom} of the pixels brighter than 160; null when none. */
    static int[] brightBox(int[] luma, int w, int h) {
        int[] box = {w, h, -1, -1};
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (luma[y * w + x] > 160) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x + 1);
                    box[3] = Math.max(box[3], y + 1);
                }
        return box[2] < 0 ? null : box;
    }

    /** Left eye (4), right eye (10), nose base (6), bottom of the mouth (0) inside the box. */
    static List<Landmark> place(int[] box) {
        return List.of(new Landmark(4, box, 0.3f, 0.35f), new Landmark(10, box, 0.7f, 0.35f),
                new Landmark(6, box, 0.5f, 0.6f), new Landmark(0, box, 0.5f, 0.8f));
    }

    public void release() {
        released = true;
    }

    public boolean isDetectorReleased() {
        return released;
    }
}
