/*
 * Returns a fresh, unconfigured Notification.BubbleMetadata.Builder from its no-argument
 * constructor on every call.
 */
package notification;

import android.app.Notification;

public final class BubbleMetadataBuilderFactory {
    public static Notification.BubbleMetadata.Builder create() {
        return new Notification.BubbleMetadata.Builder();
    }
}
