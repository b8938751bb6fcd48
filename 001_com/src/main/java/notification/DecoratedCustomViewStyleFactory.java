/*
 * Returns a new Notification.DecoratedCustomViewStyle, created with no arguments, on each call.
 */
package notification;

import android.app.Notification;

public final class DecoratedCustomViewStyleFactory {
    public static Notification.DecoratedCustomViewStyle create() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
