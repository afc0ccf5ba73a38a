/*
 * Bitmap helpers for camera frames: createBitmap decodes NV21 to ARGB pixel by pixel and rotates
 * the result, scale resizes it, and compressToJpeg encodes it to JPEG bytes in memory.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public final class ImageUtil {

    /** Decodes an NV21 frame into an ARGB bitmap turned by {@code rotation} degrees. */
    public static Bitmap createBitmap(byte[] nv21, int width, int height, int rotation) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                // NV21 holds full-size luma, then interleaved V and U shared by each 2x2 block;
                // e.g. with width 4 and height 2, pixel (3,1) reads luma at 7 and V, U at 10 and
                // 11.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                // Each channel is rounded and clamped to 0..255 before it is packed with full
                // alpha.
                int r = clamp(lum + 1.402f * v), g = clamp(lum - 0.344f * u - 0.714f * v), b = clamp(lum + 1.772f * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // Multiples of 360, including 0, skip the extra rotated copy.
        if (rotation % 360 == 0)
            return bmp;
        Matrix m = new Matrix();
        m.postRotate(rotation);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, m, true);
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }

    public static Bitmap scale(Bitmap bmp, float scale) {
        return Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
    }

    public static byte[] compressToJpeg(Bitmap bmp, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
