/*
 * Constructs a RemoteAction from icon, title, content description and pending intent, in that
 * argument order, passing each unchanged to the constructor.
 */
package notification;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

public final class RemoteActionFactory {
    public static RemoteAction create(Icon icon, CharSequence title, CharSequence contentDescription, PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }
}
