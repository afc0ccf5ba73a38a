/*
 * Runs the capture screen's camera and turns preview frames into a capture. onCreate reads the SDK
 * config, opens the front camera and wires the views; onResume starts the preview, whose frames go
 * to onFrame. onFrame runs the detector through FaceTracker and, once exactly one face is wide
 * enough, sets busy and hands the frame to the subclass; busy stays set until onCameraStarted
 * clears it. Close or back records state 1 and stops recording, which uploads the video with that
 * state; onDestroy stops recording again and releases the camera.
 */
package facecapture;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;

import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.service.BasicService;
import com.ralnevio.facesdk.service.FaceServiceContract;
import com.ralnevio.facesdk.service.VideoUploader;

import config.SdkConfig;

import detection.DetectorFactory;

import face.DetectedFace;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import liveness.LivenessResult;

import recording.VideoRecorder;

import util.Logger;

/**
 * Base of the capture screen: camera preview, face detection in the preview frames, the face area
 * and the controls. A face filling the face area is handed to {@link #onFaceCaptured(byte[])}.
 */
public abstract class BaseCaptureActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and released in onDestroy; its preview runs from onResume to onPause.
     */
    public Camera camera;
    public FaceAreaView faceAreaView;
    public final CameraConfig cameraConfig = new CameraConfig();
    public CaptureOverlay overlay;
    public FaceTracker faceTracker;
    public SdkConfig config;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Preview frames are not searched for faces while set. */
    public boolean busy;
    /** Set by a subclass while a further capture is awaited. */
    public boolean faceDetectionPending;
    /** Set once {@link #finish()} is called. */
    public boolean finished;
    /** Why the session ended, the reason of the video upload: 0 default, 1 aborted, 2 timeout, 3 inactive. */
    public int state;
    /**
     * A fresh UUID per screen; every request options object and the video upload carry it.
     */
    public String requestId;
    /**
     * Sent as the try id; read by requestOptions at the moment it is called.
     */
    public int retryCount;
    public VideoRecorder videoRecorder;

    /** Share of the face area width a face must fill to be captured is scaled by this. */
    public abstract float getDetectionScale();

    /** Share of the face area width a face must fill to be captured. */
    public abstract float getTargetRatio();

    /** Sizes {@link #faceAreaView} for a new session. */
    public abstract void applyFaceAreaSize();

    public abstract void restartSession();

    public abstract void onFaceCaptured(byte[] data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facesdk_capture);
        // startLiveness must have stored the config first, since its debug flag is read below when
        // the detector is made.
        config = FaceSdkManager.getInstance().config;
        requestId = UUID.randomUUID().toString();
        faceAreaView = findViewById(ViewIds.faceArea);
        overlay = new CaptureOverlay(findViewById(ViewIds.hint), faceAreaView);
        findViewById(ViewIds.closeButton).setOnClickListener(v -> onCloseClicked());
        faceTracker = new FaceTracker(DetectorFactory.createFaceDetector(this, config.isDebugMode()));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        cameraConfig.screenWidth = metrics.widthPixels;
        cameraConfig.screenHeight = metrics.heightPixels;

        // With no front camera, camera 0 is used and orientation stays 0; otherwise the first
        // front camera found wins.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                cameraConfig.orientation = info.orientation;
                break;
            }
        }
        camera = Camera.open(cameraId);
        // Counter-rotates the preview by the sensor orientation: 270 gives 90, 90 gives 270, and 0
        // gives 0 thanks to the modulo.
        camera.setDisplayOrientation((360 - cameraConfig.orientation) % 360);
        ((SurfaceView) findViewById(ViewIds.surface)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The preview is attached only once the surface exists; an error is only
                    // logged.
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    Logger.error(e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Camera.Parameters params = camera.getParameters();
        // The preview size comes from cameraConfig, so it must be set there before resuming;
        // onFrame reads frames with the same size.
        params.setPreviewSize(cameraConfig.previewWidth, cameraConfig.previewHeight);
        camera.setParameters(params);
        // Zoom support and the horizontal view angle are stored in cameraConfig again on every
        // resume.
        cameraConfig.zoomSupported = params.isZoomSupported();
        cameraConfig.fieldOfView = params.getHorizontalViewAngle();
        // The camera was opened on the main thread, so its frames reach onFrame there as well, in
        // step with the other handlers.
        camera.setPreviewCallback((data, cam) -> onFrame(data));
        camera.startPreview();
        // Each resume counts as a new session, so the face area is sized again.
        onCameraStarted(true);
    }

    /**
     * Called when the camera preview runs.
     *
     * @param zoomOnSession whether the face area is sized for a new session.
     */
    public void onCameraStarted(boolean zoomOnSession) {
        if (zoomOnSession) applyFaceAreaSize();
        faceAreaView.setActive(true);
        overlay.setAnimationEnabled(true);
        // Clearing busy lets onFrame search frames again after a capture or a pause.
        busy = false;
    }

    /**
     * Searches a preview frame (NV21) for a face that fills the face area.
     */
    public void onFrame(byte[] data) {
        // Frames are skipped while a capture is handled or the camera is paused.
        if (busy) return;
        List<DetectedFace> faces = faceTracker.track(data, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
        // Ratio of the longer screen side to the longer preview side, mapping preview pixels to
        // screen pixels in either orientation; e.g. a 1920-pixel-high screen and a 640x480 preview
        // give 3.
        float toScreen = (float) Math.max(cameraConfig.getScreenWidth(), cameraConfig.getScreenHeight())
                / Math.max(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
        // Needs exactly one face; e.g. a 200-pixel face times 3 is 600, captured when the area is
        // 800 wide and ratio times scale is 0.7, as the threshold is then 560.
        boolean captured = faces.size() == 1
                && faces.get(0).width * toScreen >= faceAreaView.faceAreaSize * getTargetRatio() * getDetectionScale();
        // The oval turns green or back to white on every searched frame.
        faceAreaView.setFaceIntoFrame(captured);
        if (captured) {
            // Set before the hand-off, so the following frames are skipped until onCameraStarted
            // clears it.
            busy = true;
            onFaceCaptured(data);
        }
    }

    /** Stops searching frames for faces and hides the overlay until the session restarts. */
    public void pauseCamera() {
        busy = true;
        findViewById(ViewIds.overlayContainer).setVisibility(View.INVISIBLE);
    }

    public void showFragmentContainer() {
        findViewById(ViewIds.fragmentContainer).setVisibility(View.VISIBLE);
    }

    public void onCloseClicked() {
        abort();
    }

    /** Back ends the session like the close button; the subclass delivers the result and finishes. */
    @Override
    public void onBackPressed() {
        abort();
    }

    private void abort() {
        // State 1 must be set before stopRecording, which reads it when it builds the upload.
        state = 1;
        stopRecording();
    }

    /** Starts {@link #videoRecorder} once the current main-thread task is done. */
    public void startRecording() {
        handler.post(() -> {
            if (videoRecorder != null) videoRecorder.start();
        });
    }

    /** Stops {@link #videoRecorder} and uploads its file off the main thread, tagged with {@link #state}. */
    public void stopRecording() {
        // Returns at once when nothing records; as the recorder is cleared at the end, an abort
        // followed by onDestroy uploads the file only once.
        if (videoRecorder == null) return;
        videoRecorder.stop();
        // The URL the screen was started with wins over the SDK default.
        String url = getIntent().hasExtra("serviceUrl") ? getIntent().getStringExtra("serviceUrl") : FaceSdkManager.getInstance().defaultServiceUrl;
        BasicService service = new BasicService(new BasicService.Config(url));
        // A new single-thread executor per upload; shutdown lets the queued upload finish but
        // accepts no further task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // An upload yields no liveness result, so its delivery callback does nothing.
        executor.execute(new VideoUploader(service, videoRecorder.path, state, false, requestOptions(r -> { })));
        executor.shutdown();
        videoRecorder = null;
    }

    /**
     * Options of a request to the face service for this session and attempt.
     *
     * @param delivery receives the result of a liveness request on the main thread.
     */
    public FaceServiceContract.RequestOptions requestOptions(Consumer<LivenessResult> delivery) {
        // Id and try id are copied now, so a later change to retryCount leaves options already
        // handed out unchanged.
        String id = requestId;
        int tryId = retryCount;
        return new FaceServiceContract.RequestOptions() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getId() {
                return id;
            }

            @Override
            public int getTryId() {
                return tryId;
            }

            @Override
            public void deliver(LivenessResult result) {
                delivery.accept(result);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is removed before the preview stops, so no frame reaches onFrame after a
        // pause.
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recording stops before the camera is released; after an abort this does nothing, as the
        // recorder is already cleared.
        stopRecording();
        camera.release();
    }
}
