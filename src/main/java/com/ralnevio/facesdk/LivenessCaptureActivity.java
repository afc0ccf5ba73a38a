/*
 * Runs a two-stage face liveness capture on top of the base capture screen. A first face detection
 * starts a smooth zoom, and a later frame is copied into faceImage as the liveness image. A second
 * detection then sends that image and the current frame to DefaultFaceService, whose response
 * becomes a LivenessResult passed to notifyResult. Timeout, pause, back and cancel all go through
 * stopLiveness or cancelProcess, which build a status-only result on a worker thread and post the
 * follow-up to the handler. Whether faceImage is null decides which stage a detection belongs to,
 * and the flags livenessActive, smoothZoomActive and resultPending track progress between handler
 * callbacks.
 */
package com.ralnevio.facesdk;

import util.Logger;

import facecapture.BaseCaptureActivity;
import facecapture.StringIds;
import facecapture.FaceSdkManager;
import facecapture.ViewIds;

import ui.CaptureFragment;
import ui.DefaultCaptureFragment;

import result.LivenessResult;
import outcome.LivenessOutcome;
import status.LivenessStatus;
import recording.VideoRecorder;
import capture.CapturedImage;
import decoder.ImageDecoder;
import session.SdkSessionState;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralnevio.facesdk.service.DefaultFaceService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class which processes capture screen UI and liveness validation process.
 */
public final class LivenessCaptureActivity extends BaseCaptureActivity implements CaptureFragment.Listener {

    /**
     * Static, so onCreate's values are shared by every instance; versionName has the form "name
     * (code)", e.g. "1.2 (34)".
     */
    public static String packageName, versionName;

    /**
     * Set in onCreate to the configured fragment class, or to DefaultCaptureFragment if that class
     * is missing or cannot be built.
     */
    public CaptureFragment livenessFragment;

    /**
     * Counter of frames received while smooth zoom is active. The face image used for
     * liveness validation is taken after a fixed count of frames has been skipped.
     */
    public int frameCounter = 0;

    /**
     * Current process result.
     */
    public LivenessResult livenessResult;

    /**
     * Byte sequence of image used to detect liveness.
     */
    public byte[] faceImage;

    /**
     * Current location if location received from {@link LocationManager}.
     */
    public static Location lastLocation;

    /**
     * Flag of active smooth zoom stage before the liveness frame is taken.
     */
    public boolean smoothZoomActive;

    /**
     * Service instance which performs liveness check requests.
     */
    public DefaultFaceService sessionService;

    /**
     * Face id from {@link #faceTracker} related to currently shown {@link #faceImage}.
     */
    public Integer lastFaceId;

    /**
     * Flag of active liveness validation stage.
     */
    public boolean livenessActive;

    /**
     * Flag indicating that result is calculated and UI has to be updated.
     */
    public boolean resultPending;

    @Override
    public float getDetectionScale() {
        return 0.95f;
    }

    @Override
    public float getTargetRatio() {
        // 0.7 while waiting for the first detection, 0.75 once the liveness image has been taken.
        return faceImage == null ? 0.7f : 0.75f;
    }

    @Override
    public void applyFaceAreaSize() {
        // Uses the same 34 expected face size as onCameraStarted, giving the smaller first-stage
        // face area.
        faceAreaView.setFaceAreaSize(calculateZoom(34.0f));
    }

    /**
     * Calculate target size of face area view on face capture process theoretically
     * to precise apply it later during liveness validation process.
     *
     * @param expectedFaceSize known expected face size will be multiplied.
     * @return face area view target size.
     */
    public final float calculateZoom(float expectedFaceSize) {
        // Long side of the screen over the long side of the preview, so the result is in screen
        // units; a 1920x1080 screen with a 1280x960 preview gives 1.5.
        float previewRatio = (float) Math.max(cameraConfig.getScreenWidth(), cameraConfig.getScreenHeight()) / Math.max(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
        int previewWidth = cameraConfig.getPreviewWidth();
        float angle = cameraConfig.getFieldOfView();
        float distance = cameraConfig.getDistance();
        float averagedFaceSize = 23f;
        // The view width at the distance is 2·d·tan(fov/2), so distance cancels and only fov,
        // preview width and expectedFaceSize matter; with 1280 px, 60° and 34 this is
        // 1280·(23/34)/1.1547 ≈ 750, or ≈ 1125 after the 1.5 ratio.
        float targetWidth = previewWidth * (distance * averagedFaceSize / expectedFaceSize) / (float) (Math.tan(angle / 180d * Math.PI / 2d) * 2d * distance);
        return previewRatio * targetWidth;
    }

    /**
     * Finishes session and notify related instance of callback about result using calculated
     * liveness result object.
     *
     * @param result result to deliver.
     */
    public final void notifyResult(LivenessResult result) {
        // Several paths (the service response, the timeout, cancel, the zoom dialog) can end here,
        // so this guard makes sure a result is delivered at most once per activity.
        if (finished) {
            Logger.debug("Notify with results to already finished activity");
            return;
        }
        String error = result.getError() == null ? "no error" : result.getError().getMessage();
        Logger.debug("Notify with results, liveness: " + result.getOutcome() + ", error: " + error);
        SdkSessionState session = FaceSdkManager.getInstance();
        // The listener is cleared and busy reset after the call, so a later notify cannot reach
        // the same listener again.
        if (session.listener != null) {
            session.listener.onResult(result);
        }
        session.listener = null;
        session.busy = false;
        finish();
    }

    @Override
    public void onFrame(byte[] data) {
        // Post-increment compares before adding, so frames at counts 0 to 8 are skipped and the
        // tenth frame after zoom starts is copied; the count only grows while smoothZoomActive
        // because of short-circuiting.
        if (smoothZoomActive && frameCounter++ > 8) {
            // Copied so the stored image does not share the array passed in for this frame.
            faceImage = Arrays.copyOf(data, data.length);
            smoothZoomActive = false;
            busy = false;
            faceDetectionPending = true;
            frameCounter = 0;
        }
        // Every frame still goes to the base class, including the one just copied.
        super.onFrame(data);
    }

    @Override
    public void onCameraStarted(boolean zoomOnSession) {
        // Clears faceImage before the base class starts, so a restarted camera always begins at
        // the first stage.
        resetSession();
        super.onCameraStarted(zoomOnSession);
        faceAreaView.setFaceAreaSize(calculateZoom(34.0f));
        if (cameraConfig.getZoomMode() == 1) {
            overlay.setHintVisibility(View.INVISIBLE);
        }
        // Without zoom the second stage cannot run. Controls are hidden, busy is set, and a
        // ZOOM_NOT_SUPPORTED result is built in advance. A non-cancelable dialog's OK button
        // delivers that result and finishes.
        if (!cameraConfig.isZoomSupported()) {
            ViewGroup view = findViewById(ViewIds.controlsContainer);
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            busy = true;
            LivenessOutcome liveness = new LivenessOutcome(LivenessStatus.ZOOM_NOT_SUPPORTED);
            livenessResult = new LivenessResult();
            livenessResult.liveness = liveness;
            livenessResult.requestId = requestId;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("The device's camera doesn't support zoom. Liveness validation cannot be performed.");
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, ((dialog, which) -> notifyResult(livenessResult)));
            builder.create().show();
        }
    }

    @Override
    public void onCloseClicked() {
        Logger.debug("Click on close button");
        super.onCloseClicked();
        cancelProcess();
    }

    /**
     * Reset session data.
     */
    public final void resetSession() {
        // Setting faceImage to null returns onFaceCaptured to its first branch; frameCounter and
        // smoothZoomActive are left as they are.
        faceImage = null;
        faceDetectionPending = false;
        faceTracker.clear();
        lastFaceId = null;
        livenessResult = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1280 also appears as the size argument passed to processAsync in onFaceCaptured.
        cameraConfig.setPreviewSize(1280, 960);
        // Find and create fragment with UI related to Liveness Face Capture process.
        Class<?> fragmentClass = config.getFragmentClass();
        if (fragmentClass != null) {
            try {
                // Needs a public no-arg constructor; any reflective failure is logged and the
                // default fragment is used.
                livenessFragment = (CaptureFragment) fragmentClass.getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Logger.error(e);
            }
        }
        if (livenessFragment == null) {
            livenessFragment = new DefaultCaptureFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, livenessFragment).commit();

        // retrieving version name and package name
        Context context = getApplicationContext();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = context.getPackageName();
            versionName = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // if enabled in config, retrieving latest known location
        if (config.isLocationEnabled()) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // With enabledOnly false, the provider returned may be disabled, so the last known
            // location can be null and is then ignored.
            String locationProvider = locationManager.getBestProvider(new Criteria(), false);

            if (locationProvider != null) {
                // Either fine or coarse permission is enough to read the last known location.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
                    if (lastKnownLocation != null) {
                        // Only replaced when a fix exists, so an earlier static value survives a
                        // null lookup.
                        lastLocation = lastKnownLocation;
                    }
                }
            }
        }
        faceAreaView.livenessMode = true;
        Intent intent = getIntent();
        String serviceUrl = FaceSdkManager.getInstance().defaultServiceUrl;
        // An intent extra "serviceUrl" overrides the default URL held by FaceSdkManager.
        if (intent != null && intent.hasExtra("serviceUrl")) {
            serviceUrl = intent.getStringExtra("serviceUrl");
        }
        sessionService = new DefaultFaceService(serviceUrl, config.isDebugMode());
    }

    @Override
    public void restartSession() {
        Logger.debug("Restart liveness session");
        state = 0;
        overlay.setAnimationEnabled(true);
        resetSession();
        findViewById(ViewIds.previewContainer).setVisibility(View.VISIBLE);
        findViewById(ViewIds.overlayContainer).setVisibility(View.VISIBLE);
        faceAreaView.setActive(true);
        busy = false;
        findViewById(ViewIds.fragmentContainer).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFaceCaptured(byte[] data) {
        Logger.debug("face detection complete");
        // All UI and state changes run on the handler, which also serializes them with the timeout
        // task.
        handler.post(() -> {
            faceAreaView.setFaceIntoFrame(false);
            // A non-null faceImage means the zoom stage already captured the liveness frame, so
            // this detection is the second one.
            if (faceImage != null) {
                Logger.debug("face detection complete: 1x");
                faceDetectionPending = false;
                overlay.stopAnimation();
                handler.removeCallbacks(timeoutTask);
                livenessFragment.onCaptureFinished();
                showFragmentContainer();

                // Restart is scheduled even though the service response will later finish the
                // activity through notifyResult.
                handler.postDelayed(this::restartSession, 1000);

                // True only if exactly one face id is tracked and it equals the id recorded when
                // zoom began: [5] with lastFaceId 5 gives true, [5, 7] gives false.
                boolean faceNotChanged = faceTracker.faceIds.size() == 1 && faceTracker.faceIds.get(0).equals(lastFaceId);
                Logger.debug("Face not changed: " + faceNotChanged);
                CapturedImage liveness = new CapturedImage(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), cameraConfig.getOrientation(), faceImage);
                // The zoomed liveness frame is paired with the frame from this second detection
                // for comparison.
                CapturedImage compare = new CapturedImage(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), cameraConfig.getOrientation(), data);
                resultPending = true;
                sessionService.processAsync(getApplicationContext(), liveness, compare, 1280, requestOptions(response -> {
                    LivenessOutcome outcome = null;
                    if (response.isSuccess()) {
                        // A changed face gives FACE_NOT_MATCHED whatever isLive says; otherwise
                        // isLive picks ASSURED or NOT_ASSURED. A failed response leaves the
                        // outcome null.
                        outcome = new LivenessOutcome(!faceNotChanged ? LivenessStatus.FACE_NOT_MATCHED : response.getResult().isLive() ? LivenessStatus.LIVENESS_ASSURED : LivenessStatus.LIVENESS_NOT_ASSURED);
                    }
                    Bitmap[] images = null;
                    if (response.isSuccess() && response.getResult().getImage() != null) {
                        byte[] image = response.getResult().getImage();
                        images = new Bitmap[]{ImageDecoder.decode(image, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), cameraConfig.getOrientation())};
                    }
                    String imageId = response.isSuccess() && response.getResult().getImageId() != null ? response.getResult().getImageId() : null;
                    livenessResult = new LivenessResult();
                    livenessResult.liveness = outcome;
                    livenessResult.requestId = requestId;
                    livenessResult.imageId = imageId;
                    livenessResult.images = images;
                    // On failure the error comes from the result's exception, and the outcome,
                    // images and imageId stay null.
                    livenessResult.error = response.isSuccess() ? null : response.getResult().exception;
                    resultPending = false;
                    notifyResult(livenessResult);
                }));
                // Cleared after the request is built, so any later detection is treated as
                // first-stage again.
                faceImage = null;
                pauseCamera();
            } else {
                if (config.isVideoRecordingEnabled()) {
                    videoRecorder = new VideoRecorder(this, false, new File(getFilesDir(), "FaceVideo").getPath());
                    startRecording();
                    // Taken at this moment; the recording is stopped 5000 ms after it turns on
                    // only if no retry has bumped retryCount in the meantime.
                    int currentCount = retryCount;
                    if (videoRecorder != null) {
                        videoRecorder.setCallback(on -> {
                            if (on) {
                                handler.postDelayed(() -> {
                                    if (retryCount == currentCount) {
                                        stopRecording();
                                    }
                                }, 5000);
                            }
                        });
                    }
                }

                overlay.stopAnimation();
                overlay.setAnimationEnabled(false);
                Logger.debug("face detection complete: smooth zoom");
                // 16 instead of 34 gives an area 34/16 = 2.125 times larger, e.g. ≈ 1125 grows to
                // ≈ 2390 with the numbers above.
                faceAreaView.setFaceAreaSize(calculateZoom(16.0f));
                smoothZoomActive = true;
                busy = true;
                livenessActive = true;
                // The newest tracked id is remembered so the second detection can check that the
                // face has not changed.
                lastFaceId = faceTracker.faceIds.get(faceTracker.faceIds.size() - 1);

                // If the second detection has not come within 20 s, timeoutTask ends the attempt.
                handler.postDelayed(timeoutTask, 20000);

                handler.postDelayed(() -> faceAreaView.setActive(true), 1000);
            }
        });
    }

    /**
     * Stops liveness validation stage by timeout.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("Stop liveness by timeout");
            // State 2 marks a timeout stop, unlike 3 for a pause.
            state = 2;
            stopLiveness();
        }
    };

    /**
     * Stop process of liveness validation and show results by timeout.
     */
    public final void stopLiveness() {
        // livenessActive is cleared at once, so repeated calls from timeout and pause build only
        // one result.
        if (!livenessActive) return;
        Logger.debug("Stop liveness");
        busy = true;
        livenessActive = false;

        // The result is built on a worker thread, then showResultByTimeout runs on the handler.
        processInBackground(LivenessStatus.PROCESSING_TIMEOUT, this::showResultByTimeout);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!livenessActive) return;
        Logger.debug("Stop liveness by timeout");
        // Removes the scheduled timeout so it cannot fire a second stop after this one.
        handler.removeCallbacks(timeoutTask);
        state = 3;
        stopLiveness();
    }

    /**
     * Delivers the current result and finishes the process.
     */
    private void finishWithResult() {
        notifyResult(livenessResult);
    }

    private void showResultByTimeout() {
        pauseCamera();
        // canRetry uses up an attempt; if one remains, the timeout message is shown and the
        // session restarts, otherwise the timeout result is delivered.
        if (canRetry()) {
            Logger.debug("Show result by timeout");
            showLivenessResults(new int[]{StringIds.timeoutTitle, StringIds.timeoutMessage});
            handler.postDelayed(this::restartSession, 1000);
            return;
        }
        notifyResult(livenessResult);
    }

    /**
     * Show result of liveness process validation with {@code resIds} texts.
     *
     * @param resIds texts to be used for result.
     */
    public final void showLivenessResults(int[] resIds) {
        // A late timeout can arrive after finish, so showing results is skipped then.
        if (finished) {
            Logger.debug("Skip show liveness results when activity has finished");
            return;
        }
        resultPending = false;
        livenessFragment.showResults(resIds);
        showFragmentContainer();
    }

    /**
     * Builds the result with the given status on a background thread and posts the runnable
     * to the main thread afterwards.
     */
    public final void processInBackground(LivenessStatus status, Runnable runnable) {
        // A new single-thread executor is made on each call; shutdown after submitting lets the
        // queued task finish and then ends its thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> buildResultAndPost(status, runnable));
        executor.shutdown();
    }

    private void buildResultAndPost(LivenessStatus status, Runnable runnable) {
        // requestId and faceImage are each read once into locals, so the whole result uses the
        // same values.
        String reqId = requestId;
        LivenessOutcome outcome = new LivenessOutcome(status);
        byte[] image = faceImage;
        // The liveness frame is decoded into a single bitmap only when the zoom stage captured
        // one.
        Bitmap[] images = image != null ? new Bitmap[]{ImageDecoder.decode(image, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), cameraConfig.getOrientation())} : null;
        LivenessResult result = new LivenessResult();
        result.liveness = outcome;
        result.requestId = reqId;
        result.images = images;
        // Assigned before posting, so the posted runnable sees this result in livenessResult.
        livenessResult = result;
        handler.post(runnable);
    }

    /**
     * Cancel current session of liveness detection.
     */
    public final void cancelProcess() {
        Logger.debug("Cancel process");
        // Removing the pending timeout stops it from building a second result after cancel.
        handler.removeCallbacks(timeoutTask);
        resultPending = false;
        livenessActive = false;
        // A result already built (zoom unsupported, timeout) is delivered as is; otherwise a
        // CANCELLED result is built first and then delivered.
        if (livenessResult != null) {
            notifyResult(livenessResult);
        } else {
            processInBackground(LivenessStatus.CANCELLED, this::finishWithResult);
        }
    }

    /**
     * Calculate if user has remaining attempt count of liveness capture operation.
     *
     * @return true if there is more attempts to capture.
     */
    public final boolean canRetry() {
        boolean res = true;
        // Every call uses up an attempt, even when it returns false.
        ++retryCount;
        int maxRetryCount = config.getMaxRetryCount();
        // A max of zero or less means unlimited attempts; with max 2, calls return true, true,
        // then false.
        if (maxRetryCount > 0) {
            res = retryCount <= maxRetryCount;
        }
        Logger.debug("Do user has ability to retry: " + res);
        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // The tracker is released only if it exists.
        if (faceTracker != null) faceTracker.release();
    }

    @Override
    public void onCancelClicked() {
        Logger.debug("Click on cancel button");
        super.onCloseClicked();
        cancelProcess();
    }
}
