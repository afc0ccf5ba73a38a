/*
 * Aliases the SDK's timeout title and message string resources.
 */
package facecapture;

import com.ralnevio.facesdk.R;

public final class StringIds {
    public static final int timeoutTitle = R.string.facesdk_timeout_title;
    public static final int timeoutMessage = R.string.facesdk_timeout_message;
}
