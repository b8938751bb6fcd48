/*
 * Handles taps on the continue-reading float's body. Rapid repeat taps are dropped; otherwise the
 * saved record is opened, scrolling stops and the click is reported.
 */
package app.promo;

import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.Util;

class ReadClickListener implements View.OnClickListener {
    private final ReadContinueFloatTask task;

    ReadClickListener(ReadContinueFloatTask task) {
        this.task = task;
    }

    public void onClick(View v) {
        if (Util.inQuickClick()) {
            return;
        }
        // Clearing the no-click day lets TodayRecommendManager choose continue-reading mode again.
        SPHelperTemp.getInstance().setString("SP_KEY_READ_CONTINUE_NO_CLICK_DAY", "");
        task.manager.openItem(task.tabFragment, task.manager.readHistoryInfo);
        task.tabFragment.mFloatView.setScrolling(false);
        task.manager.reportContinueClick();
    }
}
