/*
 * Returns a new Notification.Builder bound to the given context and channel id, both passed
 * unchanged.
 */
package notification;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilderFactory {
    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
