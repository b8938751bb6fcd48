/*
 * Runs on the UI thread once retention-pop data has been fetched for a tab click. It either shows
 * the retention dialog or switches to the tab that was clicked.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;

class RetentionPopRunnable implements Runnable {
    private final TabClickListener listener;
    private final EvaRetentionPopInfo info;
    private final int position;

    public RetentionPopRunnable(TabClickListener listener, EvaRetentionPopInfo info, int position) {
        this.listener = listener;
        this.info = info;
        this.position = position;
    }

    @Override
    public void run() {
        // Interception is checked again at run time because it can change while the request is
        // pending; null info also falls back to switching.
        if (info != null && !EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()) {
            EvaRetentionPopManager.INSTANCE.showDialog(info);
        } else {
            MainTabFragment.callSwitchTab(listener.fragment, position);
        }
    }
}
