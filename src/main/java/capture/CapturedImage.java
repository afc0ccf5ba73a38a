/*
 * Holds one camera frame: the NV21 array as passed in, not copied, with its width, height and
 * rotation.
 */
package capture;

/**
 * A camera frame in NV21 with its size and rotation in degrees.
 */
public class CapturedImage {
    public final byte[] data;
    public final int width, height, rotation;

    public CapturedImage(int width, int height, int rotation, byte[] data) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.data = data;
    }
}
