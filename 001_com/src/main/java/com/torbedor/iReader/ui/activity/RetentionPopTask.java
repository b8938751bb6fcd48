/*
 * Finishes a back press that EvaActivityContainer deferred: it shows the retention dialog when
 * info arrived and interception is still off, and otherwise performs the ordinary back navigation.
 */
package com.torbedor.iReader.ui.activity;

import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;

public class RetentionPopTask implements Runnable {
    private final EvaActivityContainer container;
    private final EvaRetentionPopInfo info;

    public RetentionPopTask(EvaActivityContainer container, EvaRetentionPopInfo info) {
        this.container = container;
        this.info = info;
    }

    @Override
    public void run() {
        // Interception is checked again because it may have changed while the task data was being
        // requested.
        if (info != null && !EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()) {
            EvaRetentionPopManager.INSTANCE.showDialog(info);
        } else {
            container.callSuperOnBackPressed();
        }
    }
}
