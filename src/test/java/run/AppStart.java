/*
 * Boots the app's launcher activity through its lifecycle with Android logging on stdout, then
 * prints every notification channel group and channel that startup registered.
 */
package run;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way Android does: Robolectric creates the manifest's application, then this
 * starts the launcher activity that the manifest names, and prints what they created.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Null when the manifest declares no launcher activity, which would make the next lines fail.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // Only logs written during activity setup reach stdout; clearing it afterwards keeps the
    // channel listing unmixed.
    ShadowLog.stream = System.out;
    // setup drives the activity through create, start and resume; asSubclass rejects a class that
    // isn't an Activity.
    Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    ShadowLog.stream = null;
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.getNotificationChannelGroups().forEach(g -> System.out.println("group " + g.getId() + ": " + g.getName()));
    for (NotificationChannel c : manager.getNotificationChannels()) {
      System.out.println("channel " + c.getId() + ": " + c.getName() + ", group " + c.getGroup() + ", importance "
          + c.getImportance() + ", sound " + c.getSound() + (c.canBypassDnd() ? ", bypasses DND" : ""));
    }
  }
}
