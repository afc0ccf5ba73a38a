/*
 * Robolectric tests for AlertSoundModule as the running React context exposes it. They cover when
 * a played sound emits its finished event, how looping playback raises and then restores the alarm
 * stream volume, and what an unknown sound key does. Events are counted from the JS log lines the
 * emitter writes.
 */
package com.bralelor.alertsound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.melvaria.MainApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlertSoundModuleTest {

  /**
   * getApplication returns the application Robolectric built for the test, so its React host is
   * already set up.
   */
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
  private AlertSoundModule module;

  @Before
  public void setUp() {
    // Robolectric plays any data source as 100 ms of sound.
    ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    // Fetches the module instance the app registered instead of constructing one, so the tests see
    // its real wiring.
    module = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(AlertSoundModule.class);
    // Alarm volume starts at 2 so the tests can tell a raised volume from a restored one.
    audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
  }

  private long finishedEvents() {
    // Each emitted event logs one line under ReactNativeJS, so counting exact matches of the
    // finished event gives how many times it fired.
    return ShadowLog.getLogsForTag("ReactNativeJS").stream()
        .filter(log -> log.msg.equals("RCTDeviceEventEmitter.emit[SpeedyAlertSound:finished, null]")).count();
  }

  @Test
  public void playedSoundEmitsFinishedWhenItEnds() {
    module.play("notification", false);
    assertEquals(0, finishedEvents());
    assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    // With 100 ms of sound, 200 ms of idle main looper is enough for playback to end and the event
    // to post.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(1, finishedEvents());
  }

  @Test
  public void loopRaisesAlarmVolumeUntilStopWhichEmitsNothing() {
    module.play("aviso_timbre", true);
    // A looping play pushes the alarm stream to its maximum at once.
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    module.stop();
    // stop puts the volume back to the 2 set in setUp and, unlike a natural end, emits no finished
    // event.
    assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    assertEquals(0, finishedEvents());
  }

  @Test
  public void unknownAssetKeyEmitsFinishedAtOnce() {
    module.play("no_such_sound", false);
    // No idling is needed, because an unknown key reports finished synchronously.
    assertEquals(1, finishedEvents());
  }
}
