/*
 * Returns a new Notification.BubbleMetadata.Builder keyed by the given shortcut id string.
 */
package notification;

import android.app.Notification;

public final class BubbleMetadataFactoryTwo {
    public static Notification.BubbleMetadata.Builder create(String shortcutId) {
        return new Notification.BubbleMetadata.Builder(shortcutId);
    }
}
