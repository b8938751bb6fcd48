/*
 * Wraps the given Intent in a new JobWorkItem and returns it.
 */
package notification;

import android.app.job.JobWorkItem;
import android.content.Intent;

public final class JobWorkItemFactory {
    public static JobWorkItem create(Intent intent) {
        return new JobWorkItem(intent);
    }
}
