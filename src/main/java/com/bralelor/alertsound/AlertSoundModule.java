/*
 * Plays a bundled raw sound on the alarm audio stream for JavaScript callers, and records a
 * timestamp that MainActivity later reads to decide whether it may show over the lock screen. play
 * looks up the resource by name and builds a MediaPlayer with alarm attributes. For looping
 * playback it raises the alarm volume, then takes transient audio focus and starts. Completion and
 * playback errors go through releasePlayer and then emit a finished event, and a failed start also
 * ends with that event. abandonFocus and restoreAlarmVolume are reached only through
 * releasePlayer, which stops and frees the player, so player, focusRequest and savedAlarmVolume
 * are cleared together.
 */
package com.bralelor.alertsound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AlertSoundModule extends ReactContextBaseJavaModule {

  /**
   * Serves both as the module name seen from JavaScript and as the log tag.
   */
  public static final String NAME = "SpeedyAlertSound";
  /**
   * Emitted with a null payload when playback completes, fails, or cannot start.
   */
  private static final String EVENT_FINISHED = "SpeedyAlertSound:finished";

  /**
   * MainActivity opens the same preferences file, reads this key and removes it.
   */
  public static final String PREFS = "speedy_alert_sound";
  public static final String KEY_LOCK_SCREEN_ARMED_AT = "lockScreenArmedAt";

  private MediaPlayer player;
  private AudioFocusRequest focusRequest;
  /**
   * -1 means no level is saved; any other value is the alarm volume to put back on release.
   */
  private int savedAlarmVolume = -1;

  public AlertSoundModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * No-op stubs so a JavaScript NativeEventEmitter can subscribe; events are sent whether or not
   * anyone listens.
   */
  @ReactMethod
  public void addListener(String eventName) {}

  @ReactMethod
  public void removeListeners(double count) {}

  /**
   * Stores the current time in milliseconds; MainActivity honours it only if it is less than two
   * minutes old and deletes it on the first read.
   */
  @ReactMethod
  public void armShowWhenLocked() {
    ReactApplicationContext ctx = getReactApplicationContext();
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .edit()
        .putLong(KEY_LOCK_SCREEN_ARMED_AT, System.currentTimeMillis())
        .apply();
  }

  @ReactMethod
  public void play(String assetKey, boolean loop) {
    // Tears down any previous sound, with its focus and volume, so at most one player is held at a
    // time.
    releasePlayer();

    ReactApplicationContext ctx = getReactApplicationContext();
    // getIdentifier returns 0 when no raw resource with this name exists, e.g. an assetKey with no
    // matching res/raw file.
    int resId = ctx.getResources().getIdentifier(assetKey, "raw", ctx.getPackageName());
    if (resId == 0) {
      Log.e(NAME, "recurso res/raw/" + assetKey + " no encontrado");
      // JavaScript still gets the finished event, so a caller waiting on it is not left hanging.
      emitFinished();
      return;
    }

    AudioAttributes attrs = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_ALARM)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();

    try {
      // create returns an already prepared player, or null if preparation failed.
      MediaPlayer mp = MediaPlayer.create(ctx, resId, attrs, AudioManager.AUDIO_SESSION_ID_GENERATE);
      if (mp == null) {
        Log.e(NAME, "MediaPlayer.create devolvio null para " + assetKey);
        emitFinished();
        return;
      }
      mp.setLooping(loop);
      // Completion only fires for non-looping sounds; a looping one runs until stop or teardown.
      mp.setOnCompletionListener(finished -> {
        releasePlayer();
        emitFinished();
      });
      mp.setOnErrorListener((mediaPlayer, what, extra) -> {
        Log.e(NAME, "error de reproduccion what=" + what + " extra=" + extra);
        releasePlayer();
        emitFinished();
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener and emit twice.
        return true;
      });
      // Stored before volume and focus changes so the catch block's releasePlayer can undo them if
      // start throws.
      player = mp;
      if (loop) raiseAlarmVolume();
      requestFocus(attrs);
      mp.start();
      Log.i(NAME, "reproduciendo " + assetKey + " en canal de alarma");
    } catch (Exception e) {
      Log.e(NAME, "no se pudo reproducir " + assetKey, e);
      releasePlayer();
      emitFinished();
    }
  }

  @ReactMethod
  public void stop() {
    releasePlayer();
  }

  private void raiseAlarmVolume() {
    AudioManager am = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (am == null) return;
    try {
      int current = am.getStreamVolume(AudioManager.STREAM_ALARM);
      int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
      // Example: current 3, max 7 saves 3 and sets 7; release later writes 3 back. The level is
      // saved even when already at max.
      if (savedAlarmVolume < 0) savedAlarmVolume = current;
      if (current < max) {
        // Flags 0 changes the volume without showing the system volume UI.
        am.setStreamVolume(AudioManager.STREAM_ALARM, max, 0);
      }
    } catch (Exception e) {
      Log.w(NAME, "no se pudo subir el volumen de alarma", e);
    }
  }

  private void restoreAlarmVolume() {
    if (savedAlarmVolume < 0) return;
    AudioManager am = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (am != null) {
      try {
        am.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
      } catch (Exception e) {
        Log.w(NAME, "no se pudo restaurar el volumen de alarma", e);
      }
    }
    // Cleared even when AudioManager is unavailable, so the next raise records a fresh level.
    savedAlarmVolume = -1;
  }

  @Override
  public void onCatalystInstanceDestroy() {
    releasePlayer();
  }

  private synchronized void releasePlayer() {
    // Returning early on null makes repeat calls harmless, e.g. stop after the sound already
    // completed.
    if (player == null) return;
    try {
      // Stopping can throw IllegalStateException in an error state; it is ignored so release still
      // runs.
      if (player.isPlaying()) player.stop();
    } catch (IllegalStateException ignored) {}
    try {
      player.release();
    } catch (Exception ignored) {}
    player = null;
    abandonFocus();
    restoreAlarmVolume();
  }

  @SuppressWarnings("deprecation")
  private void requestFocus(AudioAttributes attrs) {
    AudioManager am = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (am == null) return;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Transient focus asks other audio to pause or duck briefly; the request is kept because
        // the API 26+ abandon call needs the same object.
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(attrs)
            .build();
        am.requestAudioFocus(focusRequest);
      } else {
        // Older releases use the stream-based call with a null listener, matching the null passed
        // to abandonAudioFocus.
        am.requestAudioFocus(null, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
      }
    } catch (Exception e) {
      Log.w(NAME, "no se pudo obtener el foco de audio", e);
    }
  }

  private void abandonFocus() {
    AudioManager am = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (am == null) return;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (focusRequest != null) {
          am.abandonAudioFocusRequest(focusRequest);
          focusRequest = null;
        }
      } else {
        am.abandonAudioFocus(null);
      }
    } catch (Exception ignored) {}
  }

  private void emitFinished() {
    ReactApplicationContext ctx = getReactApplicationContext();
    // Skips emitting when no JavaScript runtime is active, such as after the bridge is torn down.
    if (!ctx.hasActiveReactInstance()) return;
    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
       .emit(EVENT_FINISHED, null);
  }
}
