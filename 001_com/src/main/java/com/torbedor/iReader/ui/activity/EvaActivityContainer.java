/*
 * Hosts a single EvaWebFragment, built from the launching intent's extras, inside a bare
 * FrameLayout, and reads boolean extras (each defaulting to true) that set gesture support,
 * night-mode support, the finish animation and a portrait flag. A back press on a page whose URL
 * starts with the withdraw URL is held back when the retention manager is not intercepting. It
 * requests new-user task data instead, and the result is handed to RetentionPopTask on the UI
 * thread. That task either shows the retention dialog or completes the back press through
 * callSuperOnBackPressed. isStopped mirrors the onStart/onStop state.
 */
package com.torbedor.iReader.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.eva.bean.EvaRetentionPopInfo;
import com.torbedor.iReader.eva.evaWelfare.EvaRetentionPopManager;
import com.torbedor.iReader.eva.evaWelfare.ui.EvaWebFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.web.business.business.WelfareFragment;

public class EvaActivityContainer extends ActivityBase {


    /**
     * Intent extra keys read once in onCreate; a missing extra leaves the flag at true.
     */
    public static final String ENABLE_GESTURE_EXTRA = "isEnableGesture";
    public static final String PORTRAIT_EXTRA = "isPortrait";

    // 是否支持夜间模式 default[true]
    public static final String FULL_SCREEN_CONTENT_EXTRA = "isFullScreenContent";
    public static final String SHOW_FINISH_ANIM_EXTRA = "isShowFinishAnim";

    /**
     * Defaults to true when the launching intent carries no "isFromLogin" extra.
     */
    public boolean isFromLogin;
    public boolean isEnableGesture = true;
    public boolean isEnabled = true;
    public boolean isShowFinishAnim = true;

    public boolean isStopped;

    public boolean isFullScreenContent = true;

    public boolean isPortrait = true;

    @Override
    public boolean isEnableGuesture() {
        return isEnableGesture;
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish() so that it replaces the exit animation
        // for this finish.
        super.finish();
        if (!isShowFinishAnim) {
            Util.overridePendingTransition(this, 0, 0);
        } else {
            Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public boolean isSupportNight() {
        return isFullScreenContent;
    }

    /**
     * 我要赚钱页面内离开提现页面或者点击返回键时需要判断是否有弹窗展示
     */
    public boolean isWithdrawPageShowing() {
        // TextUtils.isEmpty also covers a null mUrl, so startsWith is reached only on a non-empty
        // URL.
        return getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() instanceof EvaWebFragment
                && !TextUtils.isEmpty(((EvaWebFragment) getCoverFragmentManager().getTopFragment()).mUrl)
                && ((EvaWebFragment) getCoverFragmentManager().getTopFragment()).mUrl.startsWith(WelfareFragment.Companion.getWithDrawUrl());
    }

    @Override
    public void onBackPressed() {
        if (!EvaRetentionPopManager.INSTANCE.isInterceptRetentionPop() && isWithdrawPageShowing()) {
            // The back press is not consumed here; showRetentionPop decides later whether to show
            // the dialog or go back.
            EvaRetentionPopManager.INSTANCE.requestNewUserTaskData(this::showRetentionPop);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        isShowFinishAnim = getIntent().getBooleanExtra(SHOW_FINISH_ANIM_EXTRA, true);
        isFullScreenContent = getIntent().getBooleanExtra(FULL_SCREEN_CONTENT_EXTRA, true);
        isPortrait = getIntent().getBooleanExtra(PORTRAIT_EXTRA, true);
        isEnableGesture = getIntent().getBooleanExtra(ENABLE_GESTURE_EXTRA, true);

        FrameLayout rootView = new FrameLayout(this);
        setContentView(rootView);
        // A null fragment means nothing can be shown, so the activity finishes at once, still with
        // the configured exit animation.
        EvaWebFragment fragment = EvaWebFragment.newInstance(getIntent().getExtras());

        if (fragment == null) {
            finish();
        } else {
            getCoverFragmentManager().startFragment(fragment, rootView);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs ActivityBase's back handling directly, skipping this class's override so the retention
     * check is not triggered again.
     */
    public void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    private void showRetentionPop(EvaRetentionPopInfo info) {
        // The task re-checks interception and null info itself, so the request callback only has
        // to post it.
        PluginRely.runOnUiThread(new RetentionPopTask(this, info));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
