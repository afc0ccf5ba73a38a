/*
 * Lets the React Native screen show over the lock screen and turn the display on, but only after
 * the alert-sound module recently stored an arm timestamp. On create and on each new intent the
 * arm is consumed; on Android 8.1 and later a valid arm sets both flags and schedules a task that
 * clears them two minutes later. Stopping the activity while the device is unlocked cancels that
 * task and clears the flags at once.
 */
package com.melvaria;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactActivity;
import com.bralelor.alertsound.AlertSoundModule;

import startup.StartupHooks;

public class MainActivity extends ReactActivity {

  /**
   * 2 × 60 × 1000 = 120000 ms, used both as how long an arm stays valid and how long the flags
   * stay set.
   */
  private static final long ARM_WINDOW_MS = 2 * 60 * 1000L;

  private final Handler handler = new Handler(Looper.getMainLooper());

  // The arm is read once and only counts if it was set within the arm window.
  private boolean consumeLockScreenArm() {
    SharedPreferences prefs = getSharedPreferences(AlertSoundModule.PREFS, Context.MODE_PRIVATE);
    long armedAt = prefs.getLong(AlertSoundModule.KEY_LOCK_SCREEN_ARMED_AT, 0L);
    // 0 is the default for a missing key, meaning nothing was armed.
    if (armedAt == 0L) return false;
    // Removed before the age check, so a stale arm is discarded too and never counts later.
    prefs.edit().remove(AlertSoundModule.KEY_LOCK_SCREEN_ARMED_AT).apply();
    // Example: armed at T, read at T+90000 gives true; read at T+130000 gives false.
    return (System.currentTimeMillis() - armedAt) < ARM_WINDOW_MS;
  }

  private void resetShowWhenLocked() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(false);
      setTurnScreenOn(false);
    }
  }

  /**
   * One shared Runnable instance so removeCallbacks can cancel the pending clear.
   */
  private final Runnable hideWhenLockedTask = this::resetShowWhenLocked;

  private void applyShowWhenLockedIfArmed(Intent intent) {
    if (!consumeLockScreenArm()) return;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true);
      setTurnScreenOn(true);

      // A new arm restarts the two-minute timer instead of leaving an earlier clear pending.
      handler.removeCallbacks(hideWhenLockedTask);
      handler.postDelayed(hideWhenLockedTask, ARM_WINDOW_MS);
    }
  }

  @Override
  protected String getMainComponentName() {
    return "MelvaRia";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    applyShowWhenLockedIfArmed(getIntent());
    StartupHooks.onActivityCreate(this);
    super.onCreate(null);
  }

  @Override
  public void onNewIntent(Intent intent) {
    applyShowWhenLockedIfArmed(intent);
    super.onNewIntent(intent);
  }

  @Override
  protected void onStop() {
    super.onStop();
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    // While the keyguard is still locked the flags stay until the timer clears them; otherwise the
    // flags are cleared immediately. A missing KeyguardManager counts as unlocked.
    if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
      handler.removeCallbacks(hideWhenLockedTask);
      hideWhenLockedTask.run();
    }
  }
}
