/*
 * Registers the app's notification channel groups and channels with the system NotificationManager
 * on API 26 and later. createChannels first deletes legacy channel IDs, then registers each
 * channel built by buildChannel, which applies the shared group, vibration, light and sound
 * settings. createChannel is a shorthand that registers a channel with notification audio usage.
 * The two pickup-request channels are built directly so they can use alarm audio usage and get
 * lock-screen and Do-Not-Disturb settings before registration.
 */
package app.notifications;

import app.channels.ChannelFactory;
import app.channels.ChannelGroups;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public abstract class NotificationChannels {

    /**
     * IDs of channels deleted on every call to createChannels, before the current channels are
     * registered.
     */
    private static final String[] LEGACY_CHANNEL_IDS = {"Royo-Delivery-v3"};

    /**
     * Builds a channel without registering it. A null soundResName makes the channel silent. A
     * name with no matching raw resource leaves the system default sound in place.
     */
    private static NotificationChannel buildChannel(Context context, String channelId, String channelName,
                                                    String groupId, String soundResName, int importance,
                                                    int audioUsage) {
        NotificationChannel channel = ChannelFactory.create(channelId, channelName, importance);
        channel.setGroup(groupId);
        channel.enableVibration(true);
        // Values are alternating off/on durations in milliseconds: wait 300, then vibrate 500.
        channel.setVibrationPattern(new long[]{300, 500});
        channel.enableLights(true);
        if (soundResName == null) {
            channel.setSound(null, null);
            return channel;
        }
        // Resolves the raw resource by name at run time and returns 0 when no such resource exists
        // in the package.
        int resId = context.getResources().getIdentifier(soundResName, "raw", context.getPackageName());
        if (resId == 0) {
            return channel; // raw resource missing: keep the default sound
        }
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        // The usage comes from the caller: alarm for the pickup channels, and notification for
        // every channel registered through createChannel.
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(audioUsage)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channel.setSound(sound, attrs);
        return channel;
    }

    /**
     * Registers a channel with notification audio usage, for channels that need no settings beyond
     * those buildChannel applies.
     */
    private static void createChannel(Context context, NotificationManager manager, String channelId,
                                      String channelName, String groupId, String soundResName, int importance) {
        manager.createNotificationChannel(buildChannel(context, channelId, channelName, groupId,
                soundResName, importance, AudioAttributes.USAGE_NOTIFICATION));
    }

    public static void createChannels(Context context) {
        // Channels and groups exist only from API 26, so older versions register nothing.
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Groups are registered before the channels below, each of which names one of these three
        // group IDs.
        notificationManager.createNotificationChannelGroup(ChannelGroups.create("orders", "Órdenes"));
        notificationManager.createNotificationChannelGroup(ChannelGroups.create("support", "Soporte"));
        notificationManager.createNotificationChannelGroup(ChannelGroups.create("broadcast", "Avisos"));

        for (String id : LEGACY_CHANNEL_IDS) {
            notificationManager.deleteNotificationChannel(id);
        }

        // Main channel for new pickup requests. Bypasses Do-Not-Disturb and shows on the lock
        // screen.
        NotificationChannel newMain = buildChannel(context, "Royo-Delivery-v4", "Solicitudes de recogida",
                "orders", "notification", NotificationManager.IMPORTANCE_HIGH, AudioAttributes.USAGE_ALARM);
        // These are set on the object before the create call so that the channel is registered
        // with them.
        newMain.setBypassDnd(true);
        newMain.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(newMain);

        // Silent channel for requests arriving while the app is open.
        NotificationChannel inApp = buildChannel(context, "Royo-Delivery-inapp", "Solicitudes con la app abierta",
                "orders", null, NotificationManager.IMPORTANCE_HIGH, AudioAttributes.USAGE_ALARM);
        // A null sound name makes this channel silent, though it keeps high importance, vibration
        // and lights from buildChannel.
        inApp.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(inApp);

        // The remaining order channels share the "notification" sound at high importance and
        // notification usage.
        createChannel(context, notificationManager, "sound-channel-id", "Órdenes modificadas", "orders", "notification", NotificationManager.IMPORTANCE_HIGH);
        createChannel(context, notificationManager, "Royo-Delivery", "Aviso antes de la recogida", "orders", "notification", NotificationManager.IMPORTANCE_HIGH);
        createChannel(context, notificationManager, "default", "Órdenes", "orders", "notification", NotificationManager.IMPORTANCE_HIGH);

        // Support channels use default importance, and the current broadcast channel uses its own
        // sound at high importance.
        createChannel(context, notificationManager, "dispatch-chat-v2", "Mensajes de soporte", "support", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(context, notificationManager, "default-channel-id-v2", "Mensajes", "support", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(context, notificationManager, "broadcast-messages-v3", "Avisos", "broadcast", "aviso_timbre", NotificationManager.IMPORTANCE_HIGH);

        // Older support and broadcast IDs are still registered alongside their current versions
        // rather than deleted.
        createChannel(context, notificationManager, "dispatch-chat", "Mensajes de soporte (anterior)", "support", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(context, notificationManager, "default-channel-id", "Mensajes (anterior)", "support", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(context, notificationManager, "broadcast-messages", "Avisos generales (anterior)", "broadcast", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(context, notificationManager, "broadcast-messages-v2", "Avisos generales (anterior)", "broadcast", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
