/*
 * Creates a Notification.MessagingStyle whose user is the given Person, passed straight through.
 */
package notification;

import android.app.Notification;
import android.app.Person;

public final class MessagingStyleFactoryTwo {
    public static Notification.MessagingStyle create(Person user) {
        return new Notification.MessagingStyle(user);
    }
}
