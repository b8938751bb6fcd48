/*
 * Shows a splash ad built by AdFactory inside the container and reports each stage of its
 * lifecycle. Calling release first clears the window through the base class, then builds an
 * AdViewGroup holding a full-size RelativeLayout, asks AdFactory for a BaseAdView2 of type "6",
 * and registers this object as its AdCallback. From there the callbacks drive the flow. onDismiss
 * shows the view, and onStatusChanged adds the skip button and countdown and reports exposure.
 * onShow and onClick report failure and close, and onError routes clicks. Results go to the
 * IAdLoaderListener and out as local broadcasts.
 */
package app.vivo.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.AdCallback;
import app.ad.AdFactory;
import app.ad.view.BaseAdView2;
import app.bookshelf.listener.PushJumpHandler;

import com.vellelor.iReader.ui.activity.AdViewGroup;
import com.vellelor.iReader.ui.activity.ShowAdActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.module.idriver.ad.loader.IAdLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class VivoSplashAd extends BaseSplashAd implements AdCallback {

    public BaseAdView2 splashAd;
    /**
     * Set when a type-2 click is handled. The next onError call with non-empty data clears it and
     * returns without reporting, so that one call is swallowed.
     */
    public boolean clickPending = false;
    /**
     * Created only when addSkipButton shows a countdown; onSkipClicked cancels it if present.
     */
    public CountDownTimer countDownTimer;

    public VivoSplashAd(Activity activity, ViewGroup container, String placeId, IAdLoaderListener listener) {
        super(activity, container, placeId, listener);
    }

    /**
     * 跳过按钮点击监听
     *
     * @param view
     */
    private void onSkipClicked(View view) {
        // The broadcast is sent before the countdown stops. When no countdown was started, a skip
        // tap only broadcasts and logs the skip event, and the listener is not called here.
        LOG.D("ad2_Log_output", "mCountDownTextView clicked");
        sendActionBroadcast("action_empty_show_dyna_splash");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //跳过广告
        BEvent.event("splash_click_skip");
    }



    @Override
    public void onShow() {
        // This callback is handled as a load failure: it dismisses the ad view, reports load_fail
        // with code -1, and passes -1 to the listener's onAdFailed. splashAd must already have
        // been set by release, or this line throws.
        LOG.D("ad2_Log_output", " initAdListener onLoadAdFailed");
        splashAd.onDismiss();
        //书城打底广告加载失败
        reportEvent(true, adSourceName, pageNameAlt, "load_fail", "-1", "书城打底广告加载失败", "");
        if (listener != null) {
            listener.onAdFailed(-1, "书城打底广告加载失败");
        }
    }

    @Override
    public void onDismiss() {
        LOG.D("ad2_Log_output", " initAdListener onLoadAdSuccess");
        // show is called only when shouldShowNow returns false; a true result does nothing here.
        if (!splashAd.shouldShowNow()) {
            splashAd.show();
        }
    }

    @Override
    public void onStatusChanged(int showTime) {
        // This callback is treated as the ad being on screen. It notifies the listener, adds the
        // skip button for showTime milliseconds, calls AdManager.updateAdShowTime, and then
        // reports an expose event and a logic load event.
        LOG.D("ad2_Log_output", " initAdListener onShowAd showTime: " + showTime);
        if (listener != null) {
            listener.onAdShow();
        }
        addSkipButton(showTime, activity, container);
        AdManager.updateAdShowTime();
        reportEvent(false, adSourceName, pageNameAlt, "expose", "", "", "");
        reportEvent(true , adSourceName, pageNameAlt, "load", "", "", "");
    }

    @Override
    public void release() {
        // The base clearing runs first. Then the view tree is built: container holds adContainer,
        // which holds adDisplay, each filling its parent. The ad is requested into adDisplay
        // afterwards.
        super.release();
        AdViewGroup adContainer = new AdViewGroup(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout adDisplay = new RelativeLayout(activity);
        adContainer.addView(adDisplay, layoutParams);
        RelativeLayout.LayoutParams params = createFullLayoutParams();
        container.addView(adContainer, params);
        adContainer.setLayoutParams(createFullLayoutParams());
        reportEvent(true , adSourceName, pageNameAlt, "request", "", "", "");

        // Without a view there is nothing to register callbacks on. A null result is therefore
        // reported right away as load_fail with code -1 and sent to the listener's onAdFailed.
        splashAd = (BaseAdView2) AdFactory.create(activity, "6", adDisplay);
        if (splashAd != null) {
            splashAd.setListener(this);
            // setListener comes before showIfReady so that callbacks raised from it reach this
            // object. The return value is only logged.
            if (splashAd.showIfReady()) {
                LOG.D("ad2_Log_output", " 加载书城打底广告");
            }
        } else {
            LOG.D("ad2_Log_output", " mAdSplash 为空，书城广告获取失败");
            //书城广告加载失败
            reportEvent(true , adSourceName, pageNameAlt, "load_fail", "-1", "书城广告为空，书城广告获取失败", "");
            if (listener != null) {
                listener.onAdFailed(-1, "书城打底广告加载失败");
            }
        }
    }

    @Override
    public void onClick() {
        // This callback is handled as the ad being closed. It reports close and sends
        // action_empty_show_dyna_splash, the same broadcast the skip button sends.
        LOG.D("ad2_Log_output", " initAdListener onCloseAd");
        //书城广告关闭
        reportEvent(true , adSourceName, pageNameAlt, "close", "", "", "");
        sendActionBroadcast("action_empty_show_dyna_splash");
    }

    @Override
    public void onError(int clickType, String data) {
        LOG.D("ad2_Log_output", " initAdListener onClickAd");
        // Empty data ends handling with nothing reported. This check comes before the clickPending
        // check, so an empty-data call does not consume the pending flag.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (clickPending) {
            clickPending = false;
            return;
        }
        try {
            LOG.D("ad2_Log_output", " 书城打底 onADClicked");
            // Every click that gets this far reports an "ad" event before branching on clickType.
            reportEvent(true, adSourceName, pageNameAlt, "ad", "", "", "");
            switch (clickType) {
                // Type 2 opens the target named in data through PushJumpHandler. The intent
                // carries action "2", the data, and needStartBookShelf, which is false only when
                // APP.welcomeActivity is a ShowAdActivity. This branch notifies the listener
                // itself and returns early, so the shared broadcasts below are not sent except
                // action_remove_show_dyna_splash.
                case 2:
                    clickPending = true;
                    LOG.D("ad2_Log_output", "VivoThridAdManagerAdView onClickAd 1");
                    sendActionBroadcast("action_empty_ad_click_splash");

                    sendActionBroadcast("action_remove_app_show_bookshelf");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", String.valueOf(clickType));
                    bundle.putString("data", data);
                    boolean needStartBookShelf = true;
                    if (APP.welcomeActivity instanceof ShowAdActivity) {
                        needStartBookShelf = false;
                    }
                    LOG.D("ad2_Log_output", " WelcomeAdView  onClickAd needStartBookShelf: " + needStartBookShelf);
                    bundle.putBoolean("needStartBookShelf", needStartBookShelf);
                    intent.putExtras(bundle);
                    intent.setData(Uri.parse("splash://welcome"));
                    if (listener != null) {
                        listener.onAdClick();
                    }

                    PushJumpHandler.handleIntentJump(activity, intent);

                    sendActionBroadcast("action_remove_show_dyna_splash");
                    // Data naming ClubPlayerActivity uses the push_bottom transition pair; any
                    // other target uses the push_left pair.
                    if (data.contains("ClubPlayerActivity")) {
                        Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.push_bottom_exit);
                    } else {
                        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    return;
                case 1:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    Intent jumpIntent = new Intent(activity, ActivityBookShelf.class);
                    Bundle jumpBundle = new Bundle();
                    jumpBundle.putString("action", String.valueOf(clickType));
                    jumpBundle.putString("data", data);
                    jumpIntent.putExtras(jumpBundle);
                    jumpIntent.setData(Uri.parse("splash://welcome"));
                    break;
                default:
                    break;
            }
            // Every clickType other than 2, including unknown ones, ends here: both splash
            // broadcasts are sent and the listener gets onAdClick.
            sendActionBroadcast("action_remove_show_dyna_splash");
            sendActionBroadcast("action_empty_show_dyna_splash");
            if (listener != null) {
                listener.onAdClick();
            }
        } catch (Exception ex) {
            // Any exception in the click handling is logged and swallowed, so a failure partway
            // through can leave later broadcasts or the listener call unsent.
            LOG.e(ex);
        }
    }

    public final void addSkipButton(int showTime, Activity activity, ViewGroup container) {
        boolean showCountdown;
        // A countdown appears only when showTime is at least 3000 ms and not equal to 9999999. For
        // example, 5000 gives the label "跳过 5" with a timer, while 2000 gives a plain "跳过" and no
        // timer.
        showCountdown = showTime >= 3000 && showTime != 9999999;
        LOG.D("ad2_Log_output", "getShowTime:" + showTime);
        TextView skipView = new TextView(activity);
        skipView.setBackgroundResource(R.drawable.bg_welcome_countdown_background);
        skipView.setTextColor(activity.getResources().getColor(R.color.colorTextDark));
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(12f);
        skipView.setText(showCountdown ? "跳过 " + showTime / 1000 : "跳过");
        skipView.setOnClickListener(this::onSkipClicked);
        skipView.setPadding(Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5),
                Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the button to the container's right edge, 30 dp from the top and 15 dp from the
        // right, with both converted to pixels through the application context.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 30);
        params.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        container.addView(skipView, params);
        if (showCountdown) {
            // Ticks every 500 ms and rounds the remaining time up to whole seconds: 4300 ms shows
            // 5 and 3700 ms shows 4. onFinish only logs, so the last label stays.
            countDownTimer = new CountDownTimer(showTime, 500) {
                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    LOG.D("ad2_Log_output", "CountDownTimer onTick:" + millisUntilFinished);
                    skipView.setText("跳过 " + (int) Math.ceil(millisUntilFinished / 1000f));
                }

                @Override
                public void onFinish() {
                    LOG.D("ad2_Log_output", "CountDownTimer onFinish");
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 发送广播
     *
     * @param action 广播action
     */
    public final void sendActionBroadcast(String action) {
        // The intent has only an action set and is sent through PluginRely as a local broadcast,
        // so receivers match on the action string alone.
        Intent intent = new Intent();
        intent.setAction(action);
        PluginRely.sendLocalBroadCast(intent);
    }

    /**
     * Returns a new instance on each call; release uses it twice.
     */
    public final RelativeLayout.LayoutParams createFullLayoutParams() {
        return new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
