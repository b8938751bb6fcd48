/*
 * Builds a MessagingStyle.Message from text, a long timestamp and a Person sender, each passed to
 * the constructor unchanged.
 */
package notification;

import android.app.Notification;
import android.app.Person;

public final class MessagingStyleMessageFactoryTwo {
    public static Notification.MessagingStyle.Message create(CharSequence text, long timestamp, Person sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }
}
