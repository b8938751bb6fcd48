/*
 * Hosts a splash advertisement inside a full-screen RelativeLayout and reports what happens to a
 * caller-supplied Handler through empty messages. Construction builds an inner ad container sized
 * by createAdLayoutParams and reads the night-mode flag. loadAd then asks AdFactory for an ad
 * view, attaches the AdCallback built by initAdListener and starts it. The callbacks add a skip
 * button with an optional countdown, report show and click events, fill the intent field for some
 * click actions, and post message 22, the same message dismissAd sends, to hand control back. A
 * translucent black mask drawn in dispatchDraw darkens the whole view when night mode is on.
 */
package com.vellelor.iReader.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ad.AdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.ad.AdCallback;
import app.ad.AdFactory;

import app.ad.view.BaseAdView2;

import ad.schedule.AdScheduleManager;

import java.util.Map;

import app.bookshelf.listener.PushJumpHandler;

public class WelcomeAdView extends RelativeLayout implements ISplashView {
    /**
     * Receives every result message; it is replaced by attach, and initViews creates one when no
     * Handler was passed in.
     */
    public Handler handler = null;
    public Context context;
    public RelativeLayout adContainer;//广告内容区域
    public TextView skipTextView;//跳过按钮
    /**
     * Non-null only after showSkipButton ran with a countdown; the skip click cancels it.
     */
    public CountDownTimer countDownTimer;//倒计时定时器
    /**
     * Set only by onError for actions 1 and 100 to 105 and returned by getIntent; it stays null
     * for any other action.
     */
    public Intent intent;
    /**
     * Set by onError for action 2 and cleared by the next onError call, which that call then
     * ignores.
     */
    public boolean clickedAd = false;//表示是否点击过广告
    public boolean adDismissed = false;
    public BaseAdView2 splashAd;
    public AdCallback adListener;
    public Activity activity;
    /**
     * Starts as colour 0, fully transparent, so the night mask is invisible until startNightAnim
     * raises its alpha.
     */
    public Paint maskPaint;
    /**
     * Read once in initViews from the EnableNight preference, so later changes to that preference
     * are not seen by this instance.
     */
    public boolean nightMode;
    public RelativeLayout adRoot;
    public final boolean isSplashCacheEnabled() {
        return false;
    }

    public WelcomeAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WelcomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Sets activity and handler before initViews runs, so the handler given here is kept rather
     * than replaced; the other constructors leave activity null until attach is called.
     */
    public WelcomeAdView(Activity activity, Handler handler) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.handler = handler;
        initViews();
    }

    /**
     * 显示跳过按钮，显示时间足够长时附带倒计时
     **/
    public final void showSkipButton(final int showTime) {
        // The countdown appears only for 3000 ms or more, and not for 9999999. For example, 5000
        // gives the label "跳过 5" and a running timer, while 2000 gives a plain "跳过" label with no
        // timer.
        boolean isCountDownShow = showTime >= 3000 && showTime != 9999999;
        LOG.I("ad2_Log_output", "getShowTime:" + showTime);
        //如果不广告消息显示时间大于3秒，不显示倒计时
        skipTextView = new TextView(context);
        skipTextView.setBackgroundResource(R.drawable.bg_welcome_countdown_background);
        skipTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
        skipTextView.setGravity(Gravity.CENTER);
        skipTextView.setTextSize(12f);
        skipTextView.setText(isCountDownShow ? "跳过 " + (showTime / 1000) : "跳过");
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.D("ad2_Log_output", "mCountDownTextView clicked");
                // Dismisses first and then cancels the timer, so later ticks stop rewriting the
                // label.
                dismissAd();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                BEvent.event("splash_click_skip");
            }
        });
        skipTextView.setPadding(Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5),
                Util.dipToPixel2(IreaderApplication.getInstance(), 9), Util.dipToPixel2(IreaderApplication.getInstance(), 5));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 30);
        layoutParams.rightMargin = Util.dipToPixel2(IreaderApplication.getInstance(), 15);
        addView(skipTextView, layoutParams);
        if (isCountDownShow) {
            // Ticks every 500 ms and rounds the remaining time up, so 4300 ms left shows 5 and 100
            // ms left shows 1. onFinish only logs, so reaching zero does not dismiss the ad from
            // here.
            countDownTimer = new CountDownTimer(showTime, 500) {
                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    LOG.D("LOG", "CountDownTimer onTick:" + millisUntilFinished);
                    skipTextView.setText("跳过 " + (int) Math.ceil((millisUntilFinished / 1000f)));
                }

                @Override
                public void onFinish() {
                    LOG.D("LOG", "CountDownTimer onFinish");
                }
            };
            countDownTimer.start();
        }
    }


    @NonNull
    public final RelativeLayout.LayoutParams createAdLayoutParams() {
        RelativeLayout.LayoutParams adRootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom 112.5 dp stays outside the ad area, so this view's own background drawable
        // shows as a strip under the ad.
        adRootLayoutParams.bottomMargin = Util.dipToPixel(context, 112.5f);
        return adRootLayoutParams;
    }

    public final void initViews() {
        //根布局就是本身指向RelativeLayout，故高宽直接填满父容器
        ViewGroup.LayoutParams rootContainerLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootContainerLayoutParams);

        //开屏中广告布局的根布局，需要高度填充父容器的高度，宽度填充包装容器的宽度
        adRoot = new AdViewGroup(context);
        RelativeLayout.LayoutParams adRootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // adContainer is the view handed to AdFactory.create in loadAd; it fills adRoot, which is
        // itself inset from the bottom by createAdLayoutParams.
        adContainer = new RelativeLayout(context);
        adRoot.addView(adContainer, adRootLayoutParams);
        addView(adRoot, createAdLayoutParams());
        setBackgroundDrawable(IreaderApplication.getInstance().baseResources.getDrawable(R.drawable.slogen_backgroud));
        // Only the constructors without a Handler reach this with null. The new Handler binds to
        // the current thread's looper and is replaced if attach is called later.
        if (handler == null) {
            handler = new Handler();
        }
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0);
        if (isSplashCacheEnabled()) {
            AdScheduleManager.getInstance().switchToTestServer();
        }
        SharedPreferences sharedPreferences = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
        nightMode = sharedPreferences.getBoolean("EnableNight", false);
    }

    /**
     * load广告
     **/
    @Override
    public boolean loadAd() {
        // Teenager mode returns false before touching any view or sending any message.
        if (Account.getInstance().isTeenagerMode()) {
            return false;
        }
        if (context instanceof Activity) {
            ViewGroup decorViewGroup = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            //获取当前的android.R.id.content
            if (decorViewGroup.getChildCount() == 2) {
                View contentView = decorViewGroup.getChildAt(1);
                contentView.setVisibility(View.GONE);
            }
        }
        // Re-applies the bottom-inset layout to adRoot before the ad is requested.
        adRoot.setLayoutParams(createAdLayoutParams());
        boolean isCurrentFreeMode = FreeControl.getInstance().isCurrentFreeMode();
        // In free mode no ad is requested. Message 22 is sent unless the host is a ShowAdActivity,
        // and false is returned either way.
        if (isCurrentFreeMode) {
            if (!(context instanceof ShowAdActivity)) {
                handler.sendEmptyMessage(22);
            }
            return false;
        }
        // Passes the activity field, which only the Activity constructor or attach sets; the ad
        // renders into adContainer.
        splashAd = (BaseAdView2) AdFactory.create(activity, "6", adContainer);
        LOG.d("ad2_Log_output WelcomeAdView loadAd" + " mAdSplash: " + splashAd);
        if (splashAd != null) {
            // The callback is built before setListener so the ad gets a non-null listener. Message
            // 28 goes only to a WelcomeActivity host, before showIfReady. Returning true means an
            // ad object exists, not that it has been displayed.
            initAdListener();
            splashAd.setListener(adListener);
            if (context instanceof WelcomeActivity) {
                handler.sendEmptyMessage(28);
            }
            splashAd.showIfReady();
            return true;
        } else {
            //广告加载失败，也要加载主界面
            if (!(context instanceof ShowAdActivity)) {
                handler.sendEmptyMessage(22);
            }
        }
        return false;
    }

    public final void dismissAd() {
        //把当前的showad跳转到主界面，结束showad
        if (handler != null) {
            handler.sendEmptyMessage(22);
            LOG.D("LOG", "onCloseAd");
        }
    }

    @Override
    public void setAdTimeout(long timeout) {
    }

    public void attach(Activity activity, Handler handler) {
        // Unlike the Activity constructor, this runs after initViews, so it replaces any handler
        // initViews created; the views are not rebuilt.
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public boolean isClickedAdv() {
        return clickedAd;
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public void initAdManager() {
        APP.initAdManager();
    }

    @Override
    public void cancelAdlistener() {
        // Clearing the listener stops later ad callbacks from sending messages or changing the
        // intent and clickedAd fields.
        if (splashAd != null) {
            splashAd.setListener(null);
        }
    }

    /**
     * Builds the single AdCallback that loadAd attaches. Each callback reads splashAd, handler and
     * context when it fires, so splashAd must already be assigned.
     */
    public final void initAdListener() {
        adListener = new AdCallback() {
            @Override
            public void onShow() {
                LOG.d("ad2_Log_output initAdListener onLoadAdFailed");
                LOG.D("ad2_Log_output", "-------------------onLoadAdFailed-----------------");
                // Makes the container visible, calls the ad's onDismiss, then sends message 22 at
                // once.
                adContainer.setVisibility(View.VISIBLE);
                splashAd.onDismiss();
                handler.sendEmptyMessage(22);
            }

            @Override
            public void onDismiss() {
                LOG.d("ad2_Log_output initAdListener onLoadAdSuccess");
                LOG.D("ad2_Log_output", "-------------------onLoadAdSuccess-----------------");
                // Calls show only when shouldShowNow returns false.
                if (!splashAd.shouldShowNow()) {
                    splashAd.show();
                }
            }

            @Override
            public void onStatusChanged(int showTime) {
                LOG.d("ad2_Log_output initAdListener onShowAd" + " showTime: " + showTime);
                LOG.D("ad2_Log_output", "-------------------onShowAd-----------------");
                // Adds the skip button using the ad's showTime, then reports event 0 with the
                // device parameters plus the user id (p1) and the user name.
                showSkipButton(showTime);
                Map<String, String> dataMap = DeviceInfor.buildParamsMap(context.getApplicationContext());
                dataMap.put("p1", Account.getInstance().getUserId());
                dataMap.put("user", Account.getInstance().getUserName());
                splashAd.notifyEvent(0, dataMap);
                //广告展示计时
                AdManager.updateAdShowTime();
                // A failure while reporting is logged and routed to onClick, which sends message
                // 22. Message 27 is still sent afterwards to a WelcomeActivity host.
                try {
                    //通知上报
                    AdScheduleManager.getInstance().reportLog(context, 0, dataMap);
                } catch (Throwable e) {
                    LOG.e(e);
                    onClick();
                }
                if (context instanceof WelcomeActivity) {
                    handler.sendEmptyMessage(27);
                }
            }

            @Override
            public void onClick() {
                LOG.d("ad2_Log_output initAdListener onCloseAd");
                dismissAd();
            }

            @Override
            public void onError(int action, String params) {
                LOG.d("ad2_Log_output initAdListener onClickAd");
                // Null or empty params end the call with no report and no message.
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                // After an action-2 jump, the next call is swallowed once: the flag is cleared and
                // nothing is reported or sent.
                if (clickedAd) {
                    clickedAd = false;
                    return;
                }
                try {
                    Map<String, String> dataMap = DeviceInfor.buildParamsMap(context.getApplicationContext());
                    dataMap.put("p1", Account.getInstance().getUserId());
                    dataMap.put("user", Account.getInstance().getUserName());
                    splashAd.notifyEvent(1, dataMap);
                    AdScheduleManager.getInstance().reportLog(context, 1, dataMap);
                    // For example, action 101 builds a bookshelf intent carrying "101" and the
                    // params, stores it in the field, and then falls through to resend message 22.
                    // Action 7 builds nothing and only resends 22.
                    switch (action) {
                        case 1:
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                            intent = new Intent(activity, ActivityBookShelf.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("action", String.valueOf(action));
                            bundle.putString("data", params);
                            intent.putExtras(bundle);
                            Uri data = Uri.parse("splash://welcome");
                            intent.setData(data);
                            break;
                        case 2:
                            // Drops any pending message 15 and later any pending message 22, so
                            // the host does not move on while PushJumpHandler jumps. The local
                            // intent shadows the field, so getIntent does not return it.
                            clickedAd = true;
                            handler.removeMessages(15);
                            Intent intent = new Intent();
                            Bundle ipBundle = new Bundle();
                            ipBundle.putString("action", String.valueOf(action));
                            ipBundle.putString("data", params);
                            // This is false when APP.welcomeActivity is a ShowAdActivity and true
                            // for any other value, including null.
                            boolean needStartBookShelf = !(APP.welcomeActivity instanceof ShowAdActivity);
                            LOG.d("ad2_Log_output WelcomeAdView  onClickAd" + " needStartBookShelf: " + needStartBookShelf);
                            ipBundle.putBoolean("needStartBookShelf", needStartBookShelf);
                            intent.putExtras(ipBundle);
                            intent.setData(Uri.parse("splash://welcome"));
                            PushJumpHandler.handleIntentJump(activity, intent);
                            handler.removeMessages(22);
                            // Targets whose params contain ClubPlayerActivity slide in from the
                            // bottom; all others slide in from the side.
                            if (params.contains("ClubPlayerActivity")) {
                                Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.push_bottom_exit);
                            } else {
                                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                            }
                            return;
                        default:
                            break;
                    }
                    // Removing before sending leaves exactly one message 22 queued from this path.
                    handler.removeMessages(22);
                    handler.sendEmptyMessage(22);
                } catch (Exception e) {
                    LOG.e(e);
                    // Any exception while reporting or building the intent falls back to onClick,
                    // so the host still receives message 22.
                    onClick();
                }
            }
        };

    }

    @Override
    public void startNightAnim() {
        // Does nothing outside night mode. Otherwise it fades the mask from transparent to black
        // at alpha 153 (0.6 × 255) over 800 ms; an animated value of 0.5 gives round(76.5) = 77.
        if (!nightMode) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                maskPaint.setColor(Color.argb(Math.round(alpha * 255.0f * 0.6f), 0, 0, 0));
                // Schedules a redraw so dispatchDraw picks up the new paint colour; postInvalidate
                // may be called from any thread.
                postInvalidate();
            }
        });
        valueAnimator.start();

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the mask covers the ad and the skip button as well as the
        // background.
        super.dispatchDraw(canvas);
        if (nightMode) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }
}
