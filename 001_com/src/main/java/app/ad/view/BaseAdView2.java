/*
 * Base for an ad shown inside a container view of an activity. A subclass prepares its content in
 * isAdAvailable and displays it in show, and showIfReady ties the two together. A Handler built in
 * the constructor drives a timed check: scheduleCheck posts MSG_DELAY_CHECK, and when it fires the
 * listener's onClick is invoked. Any other message code is passed to onCustomMessage for
 * subclasses.
 */
package app.ad.view;

import admodel.AdPlacement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import app.ad.AdCallback;
import app.ad.BaseAd;

import java.util.Map;

public abstract class BaseAdView2 extends BaseAd {

    public static final int MSG_DELAY_CHECK = 100;
    /**
     * getDuration returns this when the material gives a duration of 0.
     */
    public static final int DEFAULT_DURATION = 9999999; // 无限时间

    public Activity activity;
    public Handler handler;
    public ViewGroup container;
    public String posId;

    public BaseAdView2(Activity act, String posId, ViewGroup ct, AdPlacement config) {
        super(config);
        this.posId = posId;
        this.activity = act;
        this.container = ct;

        // The no-argument Handler binds to the constructing thread's Looper, so the ad must be
        // built on a thread that has one, normally the main thread.
        initHandler();
    }

    @Override
    public void notifyEvent(int type, Map<String, String> params) {
        // Writes into the caller's map, replacing any values already under these keys, so params
        // must be non-null and mutable. The type entry is always "0".
        params.put("adid", getPlacementId());
        params.put("posid", getPlatformId());
        params.put("type", String.valueOf(0));
    }

    @Override
    public Context getContext() {
        return activity;
    }

    // 返回当前广告是否已成功加载
    public abstract boolean isAdAvailable();

    public abstract void show();


    /**
     * 返回当前是否应该立即播放。
     */
    public boolean shouldShowNow() {
        return true;
    }

    public boolean showIfReady() {

        // isAdAvailable runs on every attempt, so its side effects repeat. The result is true
        // whenever the ad is ready, even if shouldShowNow defers the actual show.
        if (placement == null || !isAdAvailable()) {
            return false;
        }

        if (shouldShowNow()) {
            show();
        }
        return true;
    }

    public int getDuration() {
        // Reads the duration from the material, so a value of 5 stays 5 while 0 becomes
        // DEFAULT_DURATION.
        int second = placement.getMaterial().getShowInfo().getDuration();
        return second == 0 ? DEFAULT_DURATION : second;
    }

    public void onCustomMessage(Message msg) {
    }


    public abstract void onDismiss();

    public void scheduleCheck(int delay) {
        // delay is in milliseconds, as sendEmptyMessageDelayed expects.
        handler.sendEmptyMessageDelayed(MSG_DELAY_CHECK, delay);
    }

    public final void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DELAY_CHECK:
                        // When the delay elapses the listener's onClick fires; with no listener
                        // the message is simply dropped.
                        if (getCallback(BaseAdView2.this) != null) {
                            getCallbackForHandler(BaseAdView2.this).onClick();
                        }

                        break;
                    default:
                        onCustomMessage(msg);
                        break;
                }
            }
        };

    }

    public static AdCallback getCallbackForHandler(BaseAdView2 view) {
        return view.listener;
    }
    public static AdCallback getCallback(BaseAdView2 view) {
        return view.listener;
    }

}
