/*
 * Passes an NV21 frame straight to ImageUtil.createBitmap, which decodes it and turns it by
 * orientation degrees.
 */
package decoder;

import android.graphics.Bitmap;

import image.ImageUtil;

public final class ImageDecoder {

    /** Decodes an NV21 frame into an upright ARGB bitmap. */
    public static Bitmap decode(byte[] nv21, int width, int height, int orientation) {
        return ImageUtil.createBitmap(nv21, width, height, orientation);
    }
}
