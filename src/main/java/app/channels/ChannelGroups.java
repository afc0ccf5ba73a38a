/*
 * Creates a NotificationChannelGroup from the given id and name, with nothing else set.
 */
package app.channels;

import android.app.NotificationChannelGroup;

public abstract class ChannelGroups {

    public static NotificationChannelGroup create(String id, String name) {
        return new NotificationChannelGroup(id, name);
    }
}
