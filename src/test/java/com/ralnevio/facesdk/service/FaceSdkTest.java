/*
 * Robolectric tests of the face service layer against a local FaceServer. They cover asynchronous
 * matching delivered on the caller's looper, liveness decided from the server's reply and its
 * mapping to error codes on failure, video upload followed by deletion, and the detectors' results
 * on synthetic frames. frame builds those NV21 images and is shared with LivenessCaptureTest.
 * Helpers poll the main looper for results and check that no executor thread outlives its call.
 */
package com.ralnevio.facesdk.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.Looper;

import capture.CapturedImage;
import com.ralnevio.facesdk.detector.huawei.ReflectiveHuaweiDetector;
import detection.DetectorFactory;
import detection.FaceDetector;
import enums.ErrorCode;
import exception.RequestException;
import face.DetectedFace;
import face.FaceLandmark;
import faceserver.FaceServer;
import image.ImageUtil;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import liveness.LivenessResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import request.MatchRequest;
import response.MatchResponse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSdkTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AtomicReference<LivenessResult> delivered = new AtomicReference<>();
    private FaceServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("dsxh.key", "k3y!");
        server = FaceServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A dark NV21 frame with a bright box. */
    public static byte[] frame(int width, int height, int left, int top, int right, int bottom) {
        // NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane, so
        // 160×120 needs 19,200 + 9,600 = 28,800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, which keeps the image grayscale; the luma bytes are overwritten
        // next.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                nv21[y * width + x] = (byte) (x >= left && x < right && y >= top && y < bottom ? 220 : 30);
        return nv21;
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Waits up to 1000 rounds of 10 ms, about 10 s, running the main looper so posted
        // callbacks fire. getAndSet clears the reference for reuse, and null comes back on
        // timeout.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.getAndSet(null);
    }

    /** Fails when an executor thread started since {@code before} is still alive once its call is done. */
    private static void assertNoThreadLeft(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads that were alive before the test are ignored, and so are threads not named
            // pool-, the default name Executors gives its threads.
            if (before.contains(t) || !t.getName().startsWith("pool-")) continue;
            // Each new pool thread gets up to 2 s to finish before it is reported by name.
            t.join(2000);
            assertFalse(t.getName(), t.isAlive());
        }
    }

    private FaceServiceContract.RequestOptions options(String id, int tryId) {
        return new FaceServiceContract.RequestOptions() {
            public boolean isEnabled() { return true; }
            public String getId() { return id; }
            public int getTryId() { return tryId; }
            // Stores what the service delivers so await can pick it up.
            public void deliver(LivenessResult result) { delivered.set(result); }
        };
    }

    @Test
    public void matchIsDeliveredOnCallerLooper() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        byte[] jpeg = ImageUtil.compressToJpeg(ImageUtil.createBitmap(frame(160, 120, 40, 30, 120, 90), 160, 120, 0), 90);
        AtomicReference<MatchResponse> got = new AtomicReference<>();
        DefaultFaceService service = new DefaultFaceService(server.url(), false);
        // The callback keeps the response only when it runs on the main looper, so delivery on any
        // other thread leaves null and the checks below fail.
        service.executeAsync(new MatchRequest(jpeg, jpeg), r -> got.set(Looper.myLooper() == Looper.getMainLooper() ? r : null));
        MatchResponse response = await(got);
        assertNull(response.exception);
        assertTrue(response.matched);
        // Matching an image against itself must give a match with similarity exactly 1.0.
        assertEquals(1.0, response.similarity, 1e-9);

        // A request with no second image must come back with a RequestException.
        service.executeAsync(new MatchRequest(jpeg, null), got::set);
        assertTrue(await(got).exception instanceof RequestException);
        // Both calls are done, so their executor threads must have ended too.
        assertNoThreadLeft(before);
    }

    private LivenessResult liveness() throws Exception {
        // The second frame's box, 100×90, is larger than the first's 60×50 and shares its center
        // (80, 60), as a face nearer the camera.
        new DefaultFaceService(server.url(), false).processAsync(ctx,
                new CapturedImage(160, 120, 90, frame(160, 120, 50, 35, 110, 85)),
                new CapturedImage(160, 120, 90, frame(160, 120, 30, 15, 130, 105)), 1280, options("req-1", 0));
        return await(delivered);
    }

    @Test
    public void livenessIsDecidedByServerFromBody() throws Exception {
        LivenessResult result = liveness();
        // The server's default reply judges the pair live.
        assertTrue(result.isSuccess());
        assertTrue(result.getResult().isLive());
    }

    @Test
    public void livenessErrors() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Replies and expected codes pair by index: code 1 gives NO_LICENSE and code 2 gives
        // PROCESSING_FAILED. A results object with no fields and an empty body both give
        // API_CALL_FAILED.
        String[] replies = {"{\"code\":1}", "{\"code\":2}", "{\"results\":{}}", ""};
        ErrorCode[] codes = {ErrorCode.NO_LICENSE, ErrorCode.PROCESSING_FAILED, ErrorCode.API_CALL_FAILED, ErrorCode.API_CALL_FAILED};
        for (int i = 0; i < replies.length; i++) {
            server.reply = replies[i];
            LivenessResult result = liveness();
            assertFalse(result.isSuccess());
            // The reply is the assertion message, so a failure names the reply that broke.
            assertEquals(replies[i], codes[i], result.getResult().exception.getErrorCode());
        }
        assertNoThreadLeft(before);
    }

    @Test
    public void videoIsUploadedThenDeleted() throws Exception {
        File video = File.createTempFile("FaceVideo", ".mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        BasicService service = new BasicService(new BasicService.Config(server.url()));
        new VideoUploader(service, video.getPath(), 2, false, options("req-1", 3)).run();
        // The upload is stored under its query: the timeout tag plus the request id and try id
        // from the options, here req-1 and 3.
        assertArrayEquals(new byte[] {1, 2, 3}, server.uploads.get("tag=liveness_timeout&id=req-1&try_id=3"));
        // The file is deleted after a successful upload.
        assertFalse(video.exists());

        // Run again on the deleted file, the uploader sends nothing, so the server still holds one
        // upload.
        new VideoUploader(service, video.getPath(), 2, false, options("req-1", 4)).run();
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void huaweiDetectorsFindTheBrightFace() {
        byte[] nv21 = frame(160, 120, 40, 30, 120, 90);
        FaceDetector detector = DetectorFactory.createFaceDetector(ctx, false);
        List<DetectedFace> faces = detector.detect(ByteBuffer.wrap(nv21), ImageFormat.NV21, 160, 120);
        assertEquals(1, faces.size());
        // The box from frame is reported exactly: corner (40, 30), width 80, height 60, with four
        // landmarks.
        assertEquals(new PointF(40, 30), faces.get(0).coordinatePoint);
        assertEquals(80, faces.get(0).width, 0);
        assertEquals(60, faces.get(0).height, 0);
        assertEquals(4, faces.get(0).landmarks.size());
        // An empty box gives an all-dark frame, which yields no faces.
        assertTrue(detector.detect(ByteBuffer.wrap(frame(160, 120, 0, 0, 0, 0)), ImageFormat.NV21, 160, 120).isEmpty());
        // After release the detector reports itself released.
        detector.release();
        assertTrue(detector.isReleased());

        List<FaceLandmark> landmarks = DetectorFactory.createLandmarkDetector(ctx, false)
                .detectLandmarks(ImageUtil.createBitmap(nv21, 160, 120, 0));
        assertEquals(4, landmarks.get(0).type);
        assertEquals(new PointF(64, 51), landmarks.get(0).point);

        // A class name that can't be found makes the reflective detector's constructor throw a
        // NullPointerException whose message starts with a fixed absence notice.
        Exception e = assertThrows(NullPointerException.class, () -> new ReflectiveHuaweiDetector("no.such.Class"));
        assertTrue(e.getMessage().startsWith("Huawei Vision is absent"));
    }
}
