/*
 * Handles taps on the continue-reading float's close icon. Rapid repeat taps are dropped;
 * otherwise the float stops scrolling and a close event is reported.
 */
package app.promo;

import android.view.View;

import com.torbedor.iReader.tools.Util;

class CloseClickListener implements View.OnClickListener {
    private final ReadContinueFloatTask task;

    CloseClickListener(ReadContinueFloatTask task) {
        this.task = task;
    }

    public void onClick(View v) {
        if (Util.inQuickClick()) {
            return;
        }
        task.tabFragment.mFloatView.setScrolling(false);
        task.manager.reportCloseEvent();
    }
}
