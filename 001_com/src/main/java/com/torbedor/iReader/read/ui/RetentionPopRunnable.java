/*
 * Chooses between showing a retention dialog and finishing the fragment. The dialog is shown only
 * when info is present and EvaRetentionPopManager is not intercepting retention pops.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;

public class RetentionPopRunnable implements Runnable {

    public final RalvoLiaFragment fragment;
    public final EvaRetentionPopInfo info;

    public RetentionPopRunnable(RalvoLiaFragment fragment, EvaRetentionPopInfo info) {
        this.fragment = fragment;
        this.info = info;
    }


    @Override
    public void run() {
        if (info != null && !EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()) {
            EvaRetentionPopManager.INSTANCE.showDialog(info);
        } else {
            // A null info also ends up here, so the fragment finishes without a dialog.
            fragment.finish();
        }
    }
}
