/*
 * Constructs a NotificationChannelGroup from an id and a display name, both passed through
 * unchanged.
 */
package notification;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupFactory {
    public static NotificationChannelGroup create(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
