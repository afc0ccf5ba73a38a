/*
 * Aliases the capture layout's view ids, so the facecapture classes find the preview, overlay,
 * controls, fragment container, surface, face area, hint and close button through one class.
 */
package facecapture;

import com.ralnevio.facesdk.R;

public final class ViewIds {
    public static final int previewContainer = R.id.facesdk_preview;
    public static final int overlayContainer = R.id.facesdk_overlay;
    public static final int controlsContainer = R.id.facesdk_controls;
    public static final int fragmentContainer = R.id.facesdk_fragment;
    public static final int surface = R.id.facesdk_surface;
    public static final int faceArea = R.id.facesdk_face_area;
    public static final int hint = R.id.facesdk_hint;
    public static final int closeButton = R.id.facesdk_close;
}
