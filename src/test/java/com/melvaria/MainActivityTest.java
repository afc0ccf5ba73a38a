/*
 * Robolectric tests for how MainActivity honors a lock screen arm, which AlertSoundModule stores
 * as a timestamp in shared preferences. A fresh arm makes the activity show over the lock screen
 * and turn the screen on, and is removed once used. The flags drop after two minutes, and a
 * three-minute-old arm is discarded without being used. Stopping the activity undoes the flags.
 */
package com.melvaria;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralelor.alertsound.AlertSoundModule;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  private AlertSoundModule module() {
    return app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(AlertSoundModule.class);
  }

  private boolean armed() {
    // Armed means the timestamp key is present, whatever its value.
    return app.getSharedPreferences(AlertSoundModule.PREFS, Context.MODE_PRIVATE).contains(AlertSoundModule.KEY_LOCK_SCREEN_ARMED_AT);
  }

  @Test
  public void armFromTheModuleShowsOverTheLockScreenForTwoMinutes() {
    module().armShowWhenLocked();
    // create() runs onCreate, where the arm is read and consumed.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
    ShadowActivity shadow = shadowOf(activity);
    assertTrue(shadow.getShowWhenLocked());
    assertTrue(shadow.getTurnScreenOn());
    assertFalse(armed());
    // Creating the activity also runs StartupHooks, which shows up under its log tag.
    assertTrue(ShadowLog.getLogsForTag("StartupHooks").size() > 0);

    // After two minutes of main-looper time the activity has cleared both flags on its own.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
    assertFalse(shadow.getShowWhenLocked());
    assertFalse(shadow.getTurnScreenOn());
  }

  @Test
  public void staleArmIsClearedAndIgnored() {
    app.getSharedPreferences(AlertSoundModule.PREFS, Context.MODE_PRIVATE).edit()
        .putLong(AlertSoundModule.KEY_LOCK_SCREEN_ARMED_AT, System.currentTimeMillis() - 3 * 60 * 1000L).commit();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
    assertFalse(shadowOf(activity).getShowWhenLocked());
    assertFalse(armed());
  }

  @Test
  public void newIntentConsumesAnArmAndStopUndoesItWhenUnlocked() {
    // The activity is already created and started before the arm is set, so only the new intent
    // can pick it up.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
    MainActivity activity = controller.get();
    assertFalse(shadowOf(activity).getShowWhenLocked());
    module().armShowWhenLocked();
    controller.newIntent(new Intent());
    assertTrue(shadowOf(activity).getShowWhenLocked());
    // With the device unlocked, stop clears the flags again.
    controller.stop();
    assertFalse(shadowOf(activity).getShowWhenLocked());
  }
}
