/*
 * Records camera video, with microphone audio if asked, to an MPEG-4 file using MediaRecorder on
 * the activity's camera. start unlocks that camera and hands it to a new recorder. stop releases
 * the recorder and locks the camera again, and the callback hears each change. The activity must
 * be a BaseCaptureActivity whose camera is open.
 */
package recording;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;

import facecapture.BaseCaptureActivity;

import java.io.IOException;

import util.Logger;

/**
 * Records the capture screen's camera to an mp4 file between {@link #start()} and {@link #stop()}.
 */
public class VideoRecorder {

    public interface Callback {
        void onRecording(boolean on);
    }

    public final String path;
    private final Activity activity;
    private final boolean audio;
    private Callback callback;
    /**
     * Non-null only while recording; stop reads null as nothing to end.
     */
    private MediaRecorder recorder;

    public VideoRecorder(Activity activity, boolean audio, String path) {
        this.activity = activity;
        this.audio = audio;
        this.path = path;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        Camera camera = ((BaseCaptureActivity) activity).camera;
        // The camera must be unlocked before MediaRecorder can take it over.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs its sources set before the output format and its encoders after it,
        // so this order can't be shuffled.
        if (audio) recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (audio) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Logger.error(e);
            recorder.release();
            recorder = null;
            // After a failed prepare the camera is locked again so the preview keeps it, and the
            // callback is not told.
            camera.lock();
            return;
        }
        recorder.start();
        callback.onRecording(true);
    }

    public void stop() {
        // Calling stop with no recording running, or calling it twice, does nothing.
        if (recorder == null) return;
        recorder.stop();
        recorder.release();
        recorder = null;
        ((BaseCaptureActivity) activity).camera.lock();
        callback.onRecording(false);
    }
}
