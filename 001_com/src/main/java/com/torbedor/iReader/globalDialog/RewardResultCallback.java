/*
 * Handles the result of a box reward-video request. A non-null success is posted to the main
 * handler, where it may show the reward dialog and then either restarts the floating view's
 * countdown or removes the view and cancels its countdown. Failures change nothing. The countdown
 * key ties the view to one CountdownManager timer, so a restart on that key replaces the earlier
 * timer.
 */
package com.torbedor.iReader.globalDialog;

import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.reward2.BoxRewardVideoBean;

public class RewardResultCallback implements BoxRewardVideoHelper.RewardCallback<BoxRewardVideoBean> {

    private final GlobalDialogMgr mgr;
    private final BaseFragment fragment;
    private final String countdownKey;

    public RewardResultCallback(GlobalDialogMgr mgr, BaseFragment fragment, String countdownKey) {
        this.mgr = mgr;
        this.fragment = fragment;
        this.countdownKey = countdownKey;
    }

    @Override
    public void onSuccess(BoxRewardVideoBean bean) {
        if (bean != null) {
            // Posting moves the UI work onto the main thread, and the CountdownTimer created there
            // also binds to the main thread's looper.
            IreaderApplication.getInstance().getMainHandler().post(() -> handleRewardResult(bean, fragment, countdownKey));
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // nothing to do here
    }

    private void handleRewardResult(BoxRewardVideoBean bean, BaseFragment fragment, String countdownKey) {
        // This check is separate from the hasChance branch, so a count of 0 can show the dialog
        // and still start or cancel the countdown.
        if (bean.count == 0) {
            mgr.showRewardVideoDialog(fragment, bean.giftMsg);
        }

        if (bean.hasChance) {
            // A count equal to 53003 only adds a toast; the countdown below still starts.
            if (53003 == bean.count) {
                PluginRely.showToast(APP.getAppContext().getString(R.string.draw_reward_not_reach));
            }

            TextView countdownTextView = fragment.mFloatView.findViewById(R.id.float_countdown);
            // The listener writes into the float_countdown view; countDownTime is multiplied by
            // 1000, so 30 becomes 30,000 ms.
            CountdownTextListener countdownListener = new CountdownTextListener(this, countdownTextView);
            // 开始倒计时
            CountdownManager.getInstance().startCountdownWithListener(countdownKey, bean.countDownTime * 1000, countdownListener);
        } else {
            mgr.removeFloatView(fragment);
            // The timer is cancelled as well so no later tick writes into the removed view.
            CountdownManager.getInstance().cancel(countdownKey);
        }
    }
}
