/*
 * Builds a new Notification.BubbleMetadata.Builder from a pending intent and an icon, returning
 * the builder itself rather than finished metadata.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class BubbleMetadataFactory {
    public static Notification.BubbleMetadata.Builder create(PendingIntent intent, Icon icon) {
        return new Notification.BubbleMetadata.Builder(intent, icon);
    }
}
