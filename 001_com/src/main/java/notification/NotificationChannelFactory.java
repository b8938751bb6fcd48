/*
 * Constructs a NotificationChannel from id, display name and importance level, passing each
 * through unchanged.
 */
package notification;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
