/*
 * Hosts a bookshelf-top ad view obtained through AdProxy and sends it commands as Bundles through
 * transact, keyed by "transact_command". The constructor builds the ad view and reads its height.
 * loadAd, refreshGoldIfNeeded and destroyAd then act on that same adView. When no proxy or view is
 * available, adView stays null and adHeight stays 0.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.ab.EvaWelfareAB;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.sign.SignController;

import app.stat.EventReporter;

public class BookShelfTopView extends FrameLayout {
    public final static String TAG = "BookShelfTopView_MAIN";

    public IAdView adView;

    // 广告高度
    public int adHeight;

    public TopViewListener listener;

    public BookShelfTopView(@NonNull Context context) {
        this(context, null);
    }

    public BookShelfTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdView();
    }

    public final void initAdView() {
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            // The context is cast to Activity, so this view must be created with an Activity
            // context or construction throws ClassCastException.
            adView = adProxy.getAdView("BOOKSHELF_TOP_self", (Activity) getContext(), null);
            if (adView != null) {
                addView((View) adView);

                Bundle bundle = new Bundle();
                bundle.putString("transact_command", "get_height");
                // The height comes from the ad view itself; with no response, adHeight keeps its
                // default of 0.
                BaseBundle response = adView.transact(bundle, null);
                if (response != null) {
                    adHeight = response.getInt("view_height");
                }
            }
        }
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void loadAd(Callback arg) {
        AdUtil.loadAd(adView, arg);
    }

    public void onVisibilityChange(int visibility) {
    }

    public void onResume() {
    }

    public void destroyAd() {
        if (adView != null) {
            adView.onDestroy();
        }
    }

    public void refreshGoldIfNeeded() {
        // Gold data is pushed only when an ad view exists, free mode is on and the user is in the
        // welfare experiment group.
        if (adView != null && FreeControl.getInstance().isCurrentFreeMode() && EvaWelfareAB.getInstance().isExperimentGroup()) {
            // Today's read time falls back to 0 when the sign result or its dayTime is missing.
            int readTimes = SignController.getInstance().getRecResultValue() != null && SignController.getInstance().getRecResultValue().dayTime != null ?
                    SignController.getInstance().getRecResultValue().dayTime.readTime : 0;
            sendGoldCommand(readTimes, EvaWelfareHelper.getInstance().getToBeReceivedGold());
        }
    }

    public final void sendGoldCommand(int readTimes, int goldReward) {
        Bundle extras = new Bundle();
        extras.putString("transact_command", "command_refresh_gold_amount_and_readtime");
        extras.putInt("value_today_readtime", readTimes);
        extras.putInt("value_current_gold_amount", goldReward);

        // adView is used without a null check, so callers must make sure it exists, as
        // refreshGoldIfNeeded does.
        adView.transact(extras, null);

        // The reported label depends on read time: zero reports the earn-money label, and any
        // other value reports the claim-reward label.
        EventReporter.reportBookshelfGet(readTimes == 0 ? "去赚钱" : "去领奖");
    }

    public interface TopViewListener {
        void onAction();
    }

    public void setTopViewListener(TopViewListener listener) {
        this.listener = listener;
    }
}
