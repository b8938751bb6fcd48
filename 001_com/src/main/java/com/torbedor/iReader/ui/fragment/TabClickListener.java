/*
 * Handles bottom-tab clicks. It ignores repeats inside Util.inQuickClick(100) and reads the tab
 * index from the view tag. It switches tabs directly unless tab type 2 is selected, a different
 * tab was clicked and the manager is not intercepting. In that case it requests new-user task data
 * first. For example, selected 2 and clicked 0 sends a request, while selected 0 and clicked 2
 * switches at once.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

class TabClickListener implements View.OnClickListener {
    final MainTabFragment fragment;

    public TabClickListener(MainTabFragment activity) {
        super();
        this.fragment = activity;
    }

    @Override
    public void onClick(final View view) {
        if (Util.inQuickClick(100)) {
            return;
        }
        // The tag must be an Integer: a null tag fails on unboxing and any other type fails the
        // cast.
        final int position = (Integer) view.getTag();
        if (MainTabConfig.selectedTabType != 2
                || position == MainTabConfig.selectedTabType ||
                EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop()) {
            MainTabFragment.callSwitchTab(fragment, position);
        } else {
            // 先请求挽留弹窗数据，再决定弹窗或切换Tab
            EvaRetentionPopManager.INSTANCE.requestNewUserTaskData(
                    info -> TabClickListener.this.showRetentionPop(position, info));
        }
    }

    /**
     * Hands the show-or-switch decision to the UI thread through PluginRely.runOnUiThread.
     */
    private void showRetentionPop(final int position, final EvaRetentionPopInfo info) {
        PluginRely.runOnUiThread(new RetentionPopRunnable(this, info, position));
    }
}
