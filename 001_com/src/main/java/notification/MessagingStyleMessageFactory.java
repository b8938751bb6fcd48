/*
 * Builds a MessagingStyle.Message from text, a long timestamp and a CharSequence sender, passing
 * each unchanged.
 */
package notification;

import android.app.Notification;

public final class MessagingStyleMessageFactory {
    public static Notification.MessagingStyle.Message create(CharSequence text, long timestamp, CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }
}
