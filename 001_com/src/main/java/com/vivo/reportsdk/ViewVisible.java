/*
 * Tracks whether an ad view becomes visible enough and reports its exposure once per tracker.
 * startTrack stops earlier trackers for the same view, and trackers whose view is gone. It then
 * adds this tracker to a shared synchronized list and schedules a handler tick. Each tick measures
 * the visible area, visibility and alpha, and reports once the thresholds hold. Ticks repeat every
 * timeInterval until exposure, timeout, loss of the view or removal from the list; stopTrack then
 * unregisters the tracker and fires onStop.
 */
package com.vivo.reportsdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ViewVisible {
    private static final String TAG = "ViewVisible";
    /**
     * Held weakly so tracking never keeps the view alive; once get() returns null the next tick
     * stops tracking.
     */
    private WeakReference<View> weakAdView;
    private int timeInterval;
    private int area;
    private long trackStartTime;
    /**
     * Added to trackStartTime and compared with Utility.currentUnixTimestamp(), so it must use
     * that timestamp's unit.
     */
    private int trackingTimeout;
    private ViewStatus viewStatus;
    private Context context;
    private boolean statusResult = false;
    /**
     * Lets the anonymous Handler reach this tracker for the list's contains/remove calls, because
     * inside the Handler "this" is the Handler.
     */
    private ViewVisible self;
    /**
     * Shared by all trackers; being in the list means still tracking, so removing an entry ends
     * its loop at its next tick.
     */
    private static List<ViewVisible> syncViewVisibleList = Collections.synchronizedList(new ArrayList<ViewVisible>());
    private ADModel adModel;
    // 用于控制很快曝光两次数据上报的情况
    private boolean finalVisibleResult = false;
    private HashMap<String, String> extra;

    public WeakReference<View> getWeakAdView() {
        return weakAdView;
    }

    public ViewVisible(Context context, View adView, ADModel adModel, HashMap extra) {
        this.context = context;
        this.weakAdView = new WeakReference<>(adView);
        this.timeInterval = ExposureConfig.intervalTime;
        this.area = ExposureConfig.viewabilityArea;
        // Config values are copied at construction, so later ExposureConfig changes do not affect
        // a tracker already built.
        this.trackStartTime = Utility.currentUnixTimestamp();
        this.trackingTimeout = ExposureConfig.trackerTimeout;
        this.adModel = adModel;
        this.self = this;
        this.extra = extra;
    }

    public ViewVisible(Context context, View adView, ADModel adModel, ExposureEventListener exposureEventListener,
                       HashMap<String, String> extra) {
        this.context = context;
        this.weakAdView = new WeakReference<>(adView);
        this.timeInterval = ExposureConfig.intervalTime;
        this.area = ExposureConfig.viewabilityArea;
        this.trackStartTime = Utility.currentUnixTimestamp();
        this.trackingTimeout = ExposureConfig.trackerTimeout;
        this.adModel = adModel;
        this.self = this;
        this.exposureEventListener = exposureEventListener;
        this.extra = extra;
    }

    private ExposureEventListener exposureEventListener;

    /**
     * Clamps the view's global visible rect to the screen, then sets percentage =
     * visibleWidth*visibleHeight*100/(measuredWidth*measuredHeight) with integer division; e.g. a
     * 200*100 view with a clamped 200*50 rect gives 10000*100/20000 = 50.
     */
    private void calculatePercentage(View adView) {
        if (null == adView) {
            return;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        int left = 0, right = 0, top = 0, bottom = 0;
        final int adViewHeight = adView.getMeasuredHeight();
        final int adViewWidth = adView.getMeasuredWidth();
        viewStatus.setOriginSize(adViewWidth + "*" + adViewHeight);
        Rect rect = new Rect();
        adView.getGlobalVisibleRect(rect);
        left = rect.left;
        right = rect.right;
        top = rect.top;
        bottom = rect.bottom;
        left = Math.max(left, 0);
        right = Math.max(right, 0);
        left = Math.min(left, screenWidth);
        right = Math.min(right, screenWidth);

        top = Math.max(top, 0);
        bottom = Math.max(bottom, 0);
        top = Math.min(top, screenHeight);
        bottom = Math.min(bottom, screenHeight);

        int firstScreenWidth = right - left;
        int firstScreenHeight = bottom - top;
        int[] location = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        adView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // A view whose screen position lies wholly off-screen counts as zero width; e.g. x=1100 on
        // a 1080-wide screen gives 0.
        if (x >= screenWidth || x + adViewWidth <= 0) {
            firstScreenWidth = 0;
        }
        if (y >= screenHeight || y + adViewHeight <= 0) {
            firstScreenHeight = 0;
        }

        viewStatus.setVisibleSize(firstScreenWidth + "*" + firstScreenHeight);
        int[] originPoint = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        adView.getLocationInWindow(originPoint);
        viewStatus.setOriginPoint(originPoint[0] + "*" + originPoint[1]);

        // A view not yet measured (size 0) gets 0% instead of dividing by zero.
        if (adViewHeight == 0 || adViewWidth == 0) {
            viewStatus.setPercentage(0);
        } else {
            viewStatus.setPercentage(firstScreenWidth * firstScreenHeight * 100 / (adViewWidth * adViewHeight));
        }
    }

    //添加曝光，则将之前重复的曝光移除
    public static void removePreViewability(View view) {
        if (null == view) {
            return;
        }
        // Matches are collected first because stopTrack removes entries from the list, which
        // cannot be done while iterating it.
        List<ViewVisible> removeList = new ArrayList<ViewVisible>();
        for (ViewVisible vv : syncViewVisibleList) {
            View tag = vv.getWeakAdView().get();
            if (tag != null) {
                if (view == tag) {
                    removeList.add(vv);
                }
            } else { //view已被回收的曝光一并移除
                removeList.add(vv);
            }
        }

        for (ViewVisible vv : removeList) {
            // stopTrack removes the entry from the shared list, drops any pending handler tick and
            // fires onStop.
            vv.stopTrack();
        }
    }

    private void setViewVisibleStatus() {
        // A fresh ViewStatus is built on each tick, so no measurement carries over from an earlier
        // tick.
        this.viewStatus = new ViewStatus();
        viewStatus.setCurrentTime(System.currentTimeMillis());
        View adView = weakAdView.get();
        if (adView == null) {
            return;
        }
        calculatePercentage(adView);
        float alpha = adView.getAlpha();
        viewStatus.setAlpha(alpha);
        //通过getVisibility来判断该view自身是否应该可以显示
        boolean isShown = adView.getVisibility() == View.VISIBLE && adView.isShown();
        viewStatus.setShown(isShown ? 1 : 0);
        //百分比、shown 是否在屏幕可视范围内
        statusResult = viewStatus.getPercentage() >= area && viewStatus.getShown() == 1 && viewStatus.getAlpha() > 0;
    }

    private boolean getViewVisibleStatus() {
        return statusResult;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so a
     * ViewVisible must be created on a looper thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any other pending tick, so at most one tick is queued per tracker.
                    handler.removeMessages(0);
                    // Once exposure is reported, later ticks skip measuring and reporting again.
                    if (!finalVisibleResult) {
                        setViewVisibleStatus();
                        if (getViewVisibleStatus()) {
                            VADLog.d(TAG, "checked " + getWeakAdView().get() + " Exposure");
                            ReportSDK.getInstance().adReportExposure(adModel, extra);
                            finalVisibleResult = true;
                            if (exposureEventListener != null) {
                                try {
                                    exposureEventListener.onExposureSuccess();
                                } catch (Exception e) {
                                    VOpenLog.w(TAG, "warn: " + e.getMessage());
                                }
                            }
                        }
                    }
                    // The loop continues only while the tracker is still listed, the timeout has
                    // not passed, the view still exists and no exposure has been reported;
                    // otherwise the tracker stops.
                    if (syncViewVisibleList.contains(self) &&
                            Utility.currentUnixTimestamp() <= trackStartTime + trackingTimeout &&
                            weakAdView.get() != null && !finalVisibleResult) {
                        if (exposureEventListener != null) {
                            try {
                                exposureEventListener.onTrack();
                            } catch (Exception e) {
                                VOpenLog.w(TAG, "warn: " + e.getMessage());
                            }
                        }
                        this.sendEmptyMessageDelayed(0, timeInterval);
                    } else {
                        VADLog.d(TAG, "in Handler stop track " + getWeakAdView().get() + " Exposure");
                        stopTrack();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reached from the handler's final tick or from removePreViewability; removing the pending
     * message stops any further tick.
     */
    private void stopTrack() {
        VADLog.d(TAG, "stopTrack " + getWeakAdView().get() + " Exposure");
        syncViewVisibleList.remove(self);   //跟踪监测结束
        handler.removeMessages(0);
        if (exposureEventListener != null) {
            try {
                exposureEventListener.onStop();
            } catch (Exception e) {
                VOpenLog.w(TAG, "warn: " + e.getMessage());
            }
        }
    }

    public void startTrack() {
        VADLog.d(TAG, "startTrack " + getWeakAdView().get() + " Exposure");
        // Clears earlier trackers for the view before adding this one, so only this tracker stays
        // active for it.
        removePreViewability(getWeakAdView().get());
        syncViewVisibleList.add(self);//监测开始，加入到链表中来
        // The first check happens after one timeInterval, not at once.
        handler.sendEmptyMessageDelayed(0, timeInterval);
    }
}
