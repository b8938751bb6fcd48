/*
 * Wraps the Notification.Action.Builder constructor, passing icon, title and pending intent
 * through unchanged and returning a new builder each call.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class ActionBuilderFactory {
    public static Notification.Action.Builder create(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }
}
