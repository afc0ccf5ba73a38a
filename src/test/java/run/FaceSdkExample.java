/*
 * Runs the face SDK end to end: a local FaceServer, the liveness screen fed synthetic camera
 * frames, then a match request. Both callbacks set the shared done flag that await polls, so done
 * is cleared before the second request.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import com.ralnevio.facesdk.LivenessCaptureActivity;
import com.ralnevio.facesdk.service.DefaultFaceService;
import config.SdkConfig;
import facecapture.FaceSdkManager;
import faceserver.FaceServer;
import image.ImageUtil;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import request.MatchRequest;

/** A host app: liveness screen at a face server, a face coming closer, then a match request. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSdkExample {
    private boolean done;

    @Test
    public void run() throws Exception {
        // FaceServer XOR-decodes /api/liveness/3d bodies with this property's bytes, so it is set
        // before the SDK can post.
        System.setProperty("dsxh.key", "example-key");
        FaceServer server = FaceServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Camera.Parameters params = Camera.open(0).getParameters();
        params.set("zoom-supported", "true");
        params.set("horizontal-view-angle", "60");

        FaceSdkManager.getInstance().startLiveness(app, new SdkConfig(), result -> {
            System.out.println("Liveness: " + result.getOutcome() + ", request " + result.requestId);
            done = true;
        }, server.url());
        // Robolectric only records the intent startLiveness sent, so the activity is built and set
        // up from it here.
        Camera camera = Robolectric.buildActivity(LivenessCaptureActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get().camera;
        // Bright blocks 600 and 1200 pixels wide in a 1280-wide frame: the face coming closer.
        byte[] far = frame(340, 940), close = frame(40, 1240);
        // Eleven far frames then one close one, idling the main looper after each so posted work
        // runs.
        for (int i = 0; i < 12; i++) {
            shadowOf(camera).invokePreviewCallback(i < 11 ? far : close);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await();

        byte[] jpeg = ImageUtil.compressToJpeg(ImageUtil.createBitmap(close, 1280, 960, 0), 90);
        done = false;
        // Both sides are the same JPEG, so FaceServer's brightness comparison gives similarity
        // 1.0, above its 0.9 threshold.
        new DefaultFaceService(server.url(), false).executeAsync(new MatchRequest(jpeg, jpeg), r -> {
            System.out.println("Match: " + r.matched + ", similarity " + r.similarity + ", error " + r.exception);
            done = true;
        });
        await();
        server.stop();
    }

    private void await() throws InterruptedException {
        // At most 3000 polls 10 ms apart, about 30 seconds, then it returns even if done is still
        // false.
        for (int i = 0; i < 3000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static byte[] frame(int left, int right) {
        // 1280x960 NV21: the luma plane, then half as much chroma.
        byte[] nv21 = new byte[1280 * 960 * 3 / 2];
        Arrays.fill(nv21, 0, 1280 * 960, (byte) 30);
        Arrays.fill(nv21, 1280 * 960, nv21.length, (byte) 128);
        for (int y = 100; y < 860; y++)
            Arrays.fill(nv21, y * 1280 + left, y * 1280 + right, (byte) 220);
        return nv21;
    }
}
