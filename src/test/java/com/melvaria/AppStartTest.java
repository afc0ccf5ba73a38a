/*
 * Robolectric tests of what application startup leaves behind. They check the notification channel
 * groups and channels with their importance, sounds, audio usage and lock screen settings, and
 * that a superseded channel is deleted. They also check the native modules and bundle settings
 * handed to React Native, and the string a shared resource id names. Each test reads the state
 * left by the onCreate that Robolectric runs when it creates the application.
 */
package com.melvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import app.notifications.ResourceIds;

import com.bralelor.alertsound.AlertSoundModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

  private Uri raw(String name) {
    // Resolves a raw resource name to its numeric id and puts that id after the package, the URI
    // form a channel stores for its sound.
    return Uri.parse("android.resource://com.melvaria/" + app.getResources().getIdentifier(name, "raw", "com.melvaria"));
  }

  @Test
  public void startCreatesGroupsAndChannels() {
    // The counts are exact, so adding or removing a group or channel at startup breaks this test.
    assertEquals(3, manager.getNotificationChannelGroups().size());
    assertEquals("Soporte", manager.getNotificationChannelGroup("support").getName());
    assertEquals(12, manager.getNotificationChannels().size());

    // The main order channel must be high importance, play the notification sound with alarm
    // usage, bypass Do Not Disturb and show in full on the lock screen.
    NotificationChannel main = manager.getNotificationChannel("Royo-Delivery-v4");
    assertEquals(NotificationManager.IMPORTANCE_HIGH, main.getImportance());
    assertEquals("orders", main.getGroup());
    assertEquals(raw("notification"), main.getSound());
    assertEquals(AudioAttributes.USAGE_ALARM, main.getAudioAttributes().getUsage());
    assertTrue(main.canBypassDnd());
    assertEquals(Notification.VISIBILITY_PUBLIC, main.getLockscreenVisibility());

    // The in-app variant of the order channel has no sound.
    assertNull(manager.getNotificationChannel("Royo-Delivery-inapp").getSound());

    // The chat channel is the quieter one: default importance, notification usage and no Do Not
    // Disturb bypass.
    NotificationChannel chat = manager.getNotificationChannel("dispatch-chat-v2");
    assertEquals("Mensajes de soporte", chat.getName());
    assertEquals(NotificationManager.IMPORTANCE_DEFAULT, chat.getImportance());
    assertEquals(raw("default_notification"), chat.getSound());
    assertEquals(AudioAttributes.USAGE_NOTIFICATION, chat.getAudioAttributes().getUsage());
    assertFalse(chat.canBypassDnd());
    assertEquals(raw("aviso_timbre"), manager.getNotificationChannel("broadcast-messages-v3").getSound());
  }

  @Test
  public void startDeletesTheLegacyChannel() {
    // The legacy channel is created after startup has already run, and onCreate is then called
    // again, so the test shows that onCreate deletes it whenever it is present.
    manager.createNotificationChannel(new NotificationChannel("Royo-Delivery-v3", "old", NotificationManager.IMPORTANCE_HIGH));
    app.onCreate();
    assertTrue(shadowOf(manager).isChannelDeleted("Royo-Delivery-v3"));
  }

  @Test
  public void hostHandsReactNativeTheAppModules() {
    // The module must be registered with the current React context.
    assertNotNull(app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
        .getNativeModule(AlertSoundModule.class));
    // The ReactNative log line pins the bundle asset, the main module name and developer support
    // being off.
    assertTrue(ShadowLog.getLogsForTag("ReactNative").stream().anyMatch(
        log -> log.msg.equals("bundle assets://index.android.bundle, main module index, developer support false")));
  }

  @Test
  public void sharedResourceIdNamesTheDispatchText() {
    // ResourceIds.resourceId must point at the dispatch-confirmation string resource.
    assertEquals("Confirmar despacho con extra", app.getString(ResourceIds.resourceId));
  }
}
