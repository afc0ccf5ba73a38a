/*
 * End-to-end Robolectric tests of the liveness capture screen against a local FaceServer. Each
 * test starts capture through FaceSdkManager, builds the activity from the intent it launched,
 * feeds synthetic camera frames and advances the main looper. It then reads the single
 * LivenessResult the listener received. The cases are a server-decided success and refusal, cancel
 * by button and by back, a timeout with one retry, and a camera without zoom.
 */
package com.ralnevio.facesdk;

import static com.ralnevio.facesdk.service.FaceSdkTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import config.SdkConfig;
import enums.ErrorCode;
import exception.FaceException;
import facecapture.FaceSdkManager;
import facecapture.ViewIds;
import faceserver.FaceServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import result.LivenessResult;
import status.LivenessStatus;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivenessCaptureTest {
    /**
     * Both frames are 1280×960 with a bright box centered at (640, 480): FAR's box is 600×560 and
     * CLOSE's is 1200×840, so CLOSE reads as the same face nearer the camera.
     */
    private static final byte[] FAR = frame(1280, 960, 340, 200, 940, 760), CLOSE = frame(1280, 960, 40, 60, 1240, 900);
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<LivenessResult> results = new ArrayList<>();
    private FaceServer server;
    /**
     * When false, start strips the serviceUrl extra, so the activity must fall back to the
     * manager's default URL.
     */
    private boolean urlExtra = true;

    @Before
    public void setUp() throws Exception {
        System.setProperty("dsxh.key", "k3y!");
        server = FaceServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LivenessCaptureActivity start(SdkConfig config, boolean zoom) {
        // The camera parameters are set before startLiveness, so the activity sees the requested
        // zoom support and a 60-degree horizontal view angle.
        Camera.Parameters params = Camera.open(0).getParameters();
        params.set("zoom-supported", String.valueOf(zoom));
        params.set("horizontal-view-angle", "60");
        FaceSdkManager.getInstance().startLiveness(app, config, results::add, server.url());
        // startLiveness only launches the activity. Robolectric records the intent, and setup()
        // then runs the activity from create through resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (!urlExtra) intent.removeExtra("serviceUrl");
        return Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup().get();
    }

    private static void feed(LivenessCaptureActivity activity, byte[] frame, int count) {
        for (int i = 0; i < count; i++)
            shadowOf(activity.camera).invokePreviewCallback(frame);
        idleFor(0);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 3000 times with 10 ms sleeps, about 30 s, running the main looper each
        // round so background work can post back. On timeout it returns quietly and leaves the
        // next assertion to fail.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idleFor(0);
            Thread.sleep(10);
        }
    }

    private LivenessStatus status() throws InterruptedException {
        until(() -> !results.isEmpty());
        // Exactly one result must have arrived; removing it lets the next session in the same test
        // start from an empty list.
        assertEquals(1, results.size());
        return results.remove(0).getOutcome().status;
    }

    private void showFace() {
        LivenessCaptureActivity activity = start(new SdkConfig(), true);
        // One FAR frame, ten more FAR frames, one CLOSE frame, then a second of idle time: the
        // far-then-close sequence each successful capture here feeds.
        feed(activity, FAR, 1);
        feed(activity, FAR, 10);
        feed(activity, CLOSE, 1);
        idleFor(1);
    }

    @Test
    public void serverDecidesLiveness() throws Exception {
        showFace();
        assertEquals(LivenessStatus.LIVENESS_ASSURED, status());

        // launched without a URL, the screen uses the default one, and the server's refusal reaches the listener
        urlExtra = false;
        FaceSdkManager.getInstance().defaultServiceUrl = server.url();
        // A reply with code 1 makes the liveness request fail: the listener gets a null outcome
        // and a FaceException with NO_LICENSE.
        server.reply = "{\"code\":1}";
        showFace();
        until(() -> !results.isEmpty());
        LivenessResult result = results.remove(0);
        assertNull(result.getOutcome());
        assertEquals(ErrorCode.NO_LICENSE, ((FaceException) result.getError()).getErrorCode());
    }

    @Test
    public void closeAndBackCancel() throws Exception {
        // The close button and the back key each end a session with CANCELLED.
        start(new SdkConfig(), true).findViewById(ViewIds.closeButton).performClick();
        assertEquals(LivenessStatus.CANCELLED, status());
        start(new SdkConfig(), true).onBackPressed();
        assertEquals(LivenessStatus.CANCELLED, status());
    }

    @Test
    public void timeoutRetriesThenEnds() throws Exception {
        SdkConfig config = new SdkConfig();
        // One retry is allowed, so the first timeout shows the timeout text and the second timeout
        // ends the session.
        config.maxRetryCount = 1;
        LivenessCaptureActivity activity = start(config, true);
        feed(activity, FAR, 1);
        // A single FAR frame followed by 20 s without frames lets the capture time out.
        idleFor(20);
        TextView title = activity.findViewById(R.id.facesdk_title);
        until(() -> title.getText().toString().equals(activity.getString(R.string.facesdk_timeout_title)));
        assertEquals(activity.getString(R.string.facesdk_timeout_message), ((TextView) activity.findViewById(R.id.facesdk_message)).getText().toString());
        idleFor(1);
        // The retry sees a single CLOSE frame and then 20 s of silence; with the retry used up,
        // the session ends with PROCESSING_TIMEOUT.
        feed(activity, CLOSE, 1);
        idleFor(20);
        assertEquals(LivenessStatus.PROCESSING_TIMEOUT, status());
    }

    @Test
    public void zoomNotSupportedDialog() throws Exception {
        start(new SdkConfig(), false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LivenessStatus.ZOOM_NOT_SUPPORTED, status());
    }
}
