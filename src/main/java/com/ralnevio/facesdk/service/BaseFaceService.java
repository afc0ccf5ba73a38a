/*
 * Runs match and liveness requests off the calling thread and delivers their results through a
 * Handler. Subclasses supply the Processor and RequestBuilder. Each call creates a fresh service
 * and a single-thread executor that handles one task. Results are posted to the caller's Looper
 * when it has one, and otherwise to the main Looper.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import capture.CapturedImage;

import image.ImageUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import liveness.LivenessResponse;
import liveness.LivenessResult;

import request.MatchRequest;

import response.MatchResponse;

public abstract class BaseFaceService implements FaceServiceContract {

    public interface Processor {
        MatchResponse run(MatchRequest request);
    }

    public interface RequestBuilder {
        LivenessResponse buildRequest(Context context, Bitmap image1, Bitmap image2, int targetHeight, String id, int tryId, boolean cft);
    }

    public abstract Processor createMatchService();
    public abstract RequestBuilder createLivenessService();

    public void executeAsync(final MatchRequest matchRequest, final ResultCallback callback) {
        final Processor matchService = createMatchService();
        // Looper.myLooper is null on a thread without a message loop, so calls from such a thread
        // get their callback on the main thread.
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                () -> {
                    // If run throws, the exception ends the task on the worker thread and the
                    // callback is never called.
                    MatchResponse result = matchService.run(matchRequest);
                    handler.post(() -> {
                        // A null callback is allowed: the match still runs and its result is
                        // dropped.
                        if(callback != null)
                            callback.onResult(result);
                    });
                }
        );
        // shutdown still lets the single queued task run to completion but refuses new ones, so
        // the worker thread exits after that task.
        executor.shutdown();
    }

    public void processAsync(final Context context, final CapturedImage image1, final CapturedImage image2, final int targetHeight, final RequestOptions opts) {
        final RequestBuilder livenessService = createLivenessService();
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(
                () -> buildResultAndDeliver(image1, image2, livenessService, context, targetHeight, opts, handler)
        );
        executor.shutdown();
    }

    /**
     * Runs on the worker thread. It decodes both captures into Bitmaps, builds the liveness
     * response synchronously, including any network call, and posts a LivenessResult with the id,
     * the response and both bitmaps to the handler.
     */
    public static void buildResultAndDeliver(CapturedImage image1, CapturedImage image2, final RequestBuilder livenessService,
                                             Context context, int targetHeight, RequestOptions opts, Handler handler) {
        Bitmap img1 = ImageUtil.createBitmap(image1.data, image1.width, image1.height, image1.rotation);
        Bitmap img2 = ImageUtil.createBitmap(image2.data, image2.width, image2.height, image2.rotation);

        // opts.isEnabled supplies the cft flag that the builder puts into the request.
        LivenessResponse response = livenessService.buildRequest(context, img1, img2, targetHeight, opts.getId(), opts.getTryId(), opts.isEnabled());
        Bitmap[] images = new Bitmap[] {img1, img2};
        LivenessResult result = new LivenessResult(opts.getId(), response, images);
        handler.post(() -> opts.deliver(result));
    }
}
