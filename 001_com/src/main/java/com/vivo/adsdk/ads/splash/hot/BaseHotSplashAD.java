/*
 * Decides, during construction, whether a hot-start splash can be shown. It compares the time the
 * app spent in the background, and the time since the last hot splash, against intervals from
 * HotConfigSp, then takes the pre-rendered ad model and view from AdDataCache. On success it marks
 * the cache entry displayed and hands the view to the listener. It then sets up layout, skip
 * button and logo, stores the show time, and deletes the used ad from storage on a background
 * thread. Failures inside checkPreRenderAd end in onLoadFailed. reportParams collects report
 * fields along the way and is sent with the failure or show report.
 */
package com.vivo.adsdk.ads.splash.hot;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.cache.AdDataCache;
import com.vivo.adsdk.ads.config.HotConfigSp;
import com.vivo.adsdk.ads.splash.SplashClickableBaseAd;
import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialImageCache;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseHotSplashAD extends SplashClickableBaseAd {

    private HotSplashADSettings settings;
    private BaseAdView adView;
    /**
     * Set by checkPreRenderAd and passed unchanged into every hot splash report, whether the ad
     * fails or shows.
     */
    private long lastShowInterval = 0L;
    private long hangTimeInBackground = 0L;
    private boolean timeFit = false;
    private boolean appInForeground = false;
    private Map<String, String> reportParams;
    private HotSplashADListener listener;

    public BaseHotSplashAD(Activity context, HotSplashADSettings settings, String requestId, HotSplashADListener listener) {
        super(context, settings, requestId, true);
        setSplashADListener(listener);
        setLaunchType("");
        this.settings = settings;
        this.listener = listener;
        // Must exist before checkPreRenderAd runs, because that method and onLoadFailed write into
        // it; positionId is read only after the superclass constructor has run.
        reportParams = new HashMap<>();
        reportParams.put("puuid", positionId);
        reportParams.put("reqId", requestId);
        checkPreRenderAd(settings);
    }

    /**
     * Returns the instance's own map, so callers see later additions such as reason codes.
     */
    public static Map getReportParams(BaseHotSplashAD ad) {
        return ad.reportParams;
    }

    public static BaseAdView getAdView(BaseHotSplashAD ad) {
        return ad.adView;
    }

    /**
     * 计算倒计时时长
     */
    private int getCountDownDuration(ADModel adModel) {
        // Order of choice: the model's skip delay capped at the show duration, then the model's
        // skip delay, then the settings countdown, then the show duration. Example: skip delay 8
        // with show duration 5 gives 5; skip delay 0 with settings countdown 4 gives 4. The
        // settings value is not capped by the show duration.
        int countDownDuration = adModel.getSkipCountDownDelay();
        if (countDownDuration > getShowDuration(adModel)) {
            return getShowDuration(adModel);
        } else if (countDownDuration > 0) {
            return countDownDuration;
        } else if (settings.getCountDownTime() > 0) {
            return settings.getCountDownTime();
        }
        return getShowDuration(adModel);
    }

    /**
     * 计算展示时长
     */
    private int getShowDuration(ADModel adModel) {
        // Values are in seconds, since showSkipButton multiplies by 1000 for postDelayed; the
        // model value wins over settings, and 3 is the fallback.
        if (adModel.getShowTimeDelay() > 0) {
            return adModel.getShowTimeDelay();
        } else {
            if (settings.getAdShowTime() > 0) {
                return settings.getAdShowTime();
            }
        }
        return 3;
    }

    /**
     * Performance ads qualify only with DSP id "1" and file tag 1 or 5; any other ad qualifies
     * only when the play type is 0. This gates the full-screen logo in setupAdView.
     */
    private boolean isPerformanceAdValid(ADModel adModel) {
        if (adModel.isPerformanceAd()) {
            return TextUtils.equals(adModel.getDspId(), "1")
                    && (adModel.getFileTag() == 1 || adModel.getFileTag() == 5);
        }
        return getPlayType() == 0;
    }

    /**
     * 显示跳过按钮
     *
     * @param adModel 广告数据模型
     */
    private void showSkipButton(final ADModel adModel) {
        if (adModel == null) return;
        if (adView == null) return;

        final int showDuration = getShowDuration(adModel);
        // Example: show duration 5 and countdown 3 give a delay of 2, so the skip button appears
        // after 2 s and counts down 3; a delay of zero or less shows it at once.
        final int delay = showDuration - getCountDownDuration(adModel);

        adView.setShowTime(showDuration);
        VADLog.i("BaseHotSplashAD", "call show skip Buttion, delay = " + delay);
        if (delay > 0) {
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView.showSkipBtn(getCountDownDuration(adModel), adModel.getJumpButton() == 1);
                }
            }, delay * 1000);
        } else {
            adView.showSkipBtn(getCountDownDuration(adModel), adModel.getJumpButton() == 1);
        }
    }

    private void prepareVideo() {
        VADLog.i("BaseHotSplashAD", "setVideoDataInfo");
        // Only notifies the listener of player start, and only for video materials with a live
        // context; a thrown exception records reason 15 and reports load result 3.
        if (adModel == null) return;
        if (adModel.getMaterials() == null || adModel.getMaterials().size() < 1) return;
        boolean isVideoMD = adModel.isVideoMD();
        try {
            Context context = contextRef.get();
            VADLog.i("BaseHotSplashAD", "setVideoDataInfo set video path");
            if ((context != null) && isVideoMD) {
                if (listener != null) {
                    try {
                        listener.onAdPlayerStart(getPlayType());
                    } catch (Exception e2) {
                        VOpenLog.w("BaseHotSplashAD", "warn: " + e2.getMessage());
                    }
                }
            }
            VADLog.i("BaseHotSplashAD", "setVideoDataInfo set video path end");
        } catch (Exception e) {
            VADLog.e("BaseHotSplashAD", "setVideoDataInfo error : ", e);
            if (reportParams != null) {
                reportParams.put("reason", String.valueOf(15));
            }
            onLoadResult(3);
        }
    }

    public void hideOtherView2() {
        if (adView != null) {
            adView.hideOtherView();
        }
    }

    public static int getCountDownFor(BaseHotSplashAD ad, ADModel adModel) {
        return ad.getCountDownDuration(adModel);
    }


    @Override
    public void reportFail(int errorcode) {
        // Nothing is sent once failReported is set, or when the code maps to -1.
        if (!this.failReported) {
            int errorCode = VivoADErrorCode.transferErrorCode(errorcode);
            if (errorCode == -1) return;
            ReportUtils.sendRealTimeSplashADShowResult(this.adModel, "0", errorCode, getRequestId(), getElapsedTime(), "1");
        }
    }

    /**
     * Reason codes sent by onLoadFailed: 2 = not long enough in background, 1 = background long
     * enough but last show too recent, 3 = no cached model or already displayed, 5 = model without
     * view, 4 = model outside its validity period, 6 = exception. The first argument is 0 for
     * timing and exception cases and 1 for cache cases.
     */
    private void checkPreRenderAd(HotSplashADSettings settings) {
        try {
            long lastShowTime = HotConfigSp.getInstance().getLastShowTime();
            // Milliseconds since the last successful hot splash, which is stored further down by
            // setLastShowTime.
            lastShowInterval = System.currentTimeMillis() - lastShowTime;
            long quickStartInterval = HotConfigSp.getInstance().getQuickStartIntervalInMilli();
            long mediaHangInterval = HotConfigSp.getInstance().getMediaHangIntervalInMilli();
            hangTimeInBackground = VivoADSDKImp.getInstance().getHangTimeInBackground();
            VADLog.i("BaseHotSplashAD","quickStartInterval = "+quickStartInterval +"\n" +
                    "mediaHangInterval = "+mediaHangInterval);
            VADLog.i("BaseHotSplashAD", "check preRender ad , last show hot ad time is : " + lastShowTime
                    + "\napp has hang in background："
                    + hangTimeInBackground);
            StringBuilder sb = new StringBuilder();
            sb.append("check preRender ad , last show hot ad time is : ").append(lastShowTime).append("\n")
                    .append("app has hang in background：").append(hangTimeInBackground);
            // 应用需在后台停留足够久，且距上次展示超过快速启动间隔
            timeFit = hangTimeInBackground > mediaHangInterval && lastShowInterval > quickStartInterval;
            appInForeground = !VivoADSDKImp.getInstance().isAppBackground();
            // Both conditions must hold; the reason tells which one failed first, with background
            // time checked before show spacing.
            if (!timeFit) {
                VADLog.i("BaseHotSplashAD", "check ad failed, time is not fit");
                if (hangTimeInBackground <= mediaHangInterval) {
                    onLoadFailed(0, 2);
                } else {
                    onLoadFailed(0, 1);
                }
                return;
            }
            boolean isDisplayed = AdDataCache.getInstance().isDisplayed();
            ADModel adModel = AdDataCache.getInstance().getAdModel();
            BaseAdView adView = AdDataCache.getInstance().getAdView();
            if (adModel != null && reportParams != null) {
                reportParams.put("material_load_type", String.valueOf(2));
                if (adModel.getScreenButton() != null) {
                    // 1 when the cache is not yet ready, 2 otherwise.
                    reportParams.put("screen_button_load_type", String.valueOf(!AdDataCache.getInstance().isReady() ? 1 : 2));
                }
                if (reportParams != null) {
                    reportParams.put("", String.valueOf(adModel.getAdBidType()));
                }

            }
            VADLog.i("BaseHotSplashAD", "check ad get preRender ad : " + adModel);
            // A cached ad is used at most once, because a successful show sets the displayed flag
            // below.
            if (adModel == null || adView == null || isDisplayed) {
                VADLog.i("BaseHotSplashAD", "check ad failed, pre ad is null or not in valid time");
                if (reportParams != null) {
                    reportParams.put("last_sdk_req_id", HotConfigSp.getInstance().getLastSDKReqId());
                }
                // Reason 5 only when the model exists, the view is missing and the ad was not
                // shown yet; a missing model or an already displayed ad gives 3.
                if (adModel != null && !isDisplayed) {
                    onLoadFailed(1, 5);
                } else {
                    onLoadFailed(1, 3);
                }
                return;
            }
            if (reportParams != null) {
                reportParams.put("last_sdk_req_id", adModel.getReqId());
            }
            if (!adModel.isWithinValidityPeriod()) {
                onLoadFailed(1, 4);
                return;
            }
            this.adView = adView;
            // Routes view events such as onAdShow to this instance.
            this.adView.setADViewEventListener(this);
            this.adModel = adModel;

            prepareVideo();
            if (this.adView == null) {
                onLoadFailed(1, 5);
                return;
            }
            // Set before any listener callback, so a later instance cannot reuse the same cached
            // ad even if a callback throws.
            AdDataCache.getInstance().setDisplayed(true);
            if (listener != null) {
                try {
                    listener.onAdPlayerStart(getPlayType());
                    listener.onADScreen(this.adView, getPlayType(), this.adModel, ADModel.isTopView(this.adModel.getFileTag()));
                } catch (Exception e) {
                    VOpenLog.w("BaseHotSplashAD", "warn: " + e.getMessage());
                }
            }

            setupAdView(this.adView, adModel);

            if (this.adView != null) {
                try {
                    if (listener != null) {
                        listener.onHotSplashSuccess(this.adView);
                    }
                } catch (Exception e) {
                    VOpenLog.w("BaseHotSplashAD", "warn: " + e.getMessage());
                }
                // Feeds lastShowInterval for the next instance's spacing check.
                HotConfigSp.getInstance().setLastShowTime(System.currentTimeMillis());
                // Deletion runs off the UI thread. The adModel used here is the local copy taken
                // from the cache.
                ThreadUtils.commonNonUiExecute(new Runnable() {
                    @Override
                    public void run() {

                        // Performance ads add an entry {uuid, reason 1} to the
                        // perf_ad_cache_delete JSON array, keeping entries already there;
                        // unparsable existing text starts a fresh array. The stored splash row and
                        // its material images are then removed. Other ads are deleted by row id
                        // only.
                        if (adModel.isPerformanceAd()) {
                            if (reportParams != null) {
                                String cacheDelete = reportParams.get("perf_ad_cache_delete");
                                JSONArray jsonArray = null;
                                if (!TextUtils.isEmpty(cacheDelete)) {
                                    try {
                                        jsonArray = new JSONArray(cacheDelete);
                                    } catch (Exception e) {
                                        jsonArray = new JSONArray();
                                    }
                                } else {
                                    jsonArray = new JSONArray();
                                }
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("uuid", adModel.getAdUUID());
                                    object.put("reason", 1);
                                } catch (Exception e) {
                                }
                                jsonArray.put(object);
                                reportParams.put("perf_ad_cache_delete", jsonArray.toString());
                            }

                            AdDataManager.getInstance().deleteCacheSplashAdById(adModel.getADRowID());
                            MaterialImageCache.getInstance().clearMaterialCache(adModel);
                        } else {
                            long rowId = adModel.getADRowID();
                            AdDataManager.getInstance().deleteById(rowId);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in the check becomes reason 6 with error code 0.
            onLoadFailed(0, 6);
            VADLog.e("BaseHotSplashAD", "check ad error : ", e);
        }
    }

    /**
     * Notifies the listener, records the reason, sends the hot splash report with the timing
     * values, then passes the position, request id and errorCode on to BaseAD.preReqSplashAd.
     */
    private void onLoadFailed(Integer errorCode, int reason) {
        if (this.listener != null) {
            try {
                this.listener.onHotSplashFail();
            } catch (Exception e) {
                VOpenLog.w("BaseHotSplashAD", "warn: " + e.getMessage());
            }
        }
        if (reportParams != null) {
            reportParams.put("reason", String.valueOf(reason));
        }
        reportHotSplashAdShow(reportParams, "", hangTimeInBackground, lastShowInterval, timeFit, appInForeground);
        BaseAD.preReqSplashAd(this.positionId, "1", this, errorCode, getRequestId());
    }

    @Override
    public void onAdShow(boolean isAreaVisibleRatioV, int areaVisibleValue, boolean hasTrack, int adShowTrackValue, View view, boolean isPerformance) {
        // Sends the standard show event, then the hot splash report with the action button type.
        // The screen button load result (1 = failed, 0 = loaded) is added only when the screen
        // button config is usable.
        reportShowEvent("", this, isAreaVisibleRatioV, areaVisibleValue, hasTrack, adShowTrackValue, view, isPerformance);
        if (reportParams != null) {
            reportParams.put("actionType", String.valueOf(adView.getActionButtonType()));
            if (adModel.getScreenButton() != null && adModel.getScreenButton().isScreenButtonConfigUsable()) {
                reportParams.put("screen_button_load_result", String.valueOf(!adView.isScreenButtonLoadSuccess() ? 1 : 0));
            }
        }
        reportHotSplashAdShow(reportParams, "", hangTimeInBackground, lastShowInterval, timeFit, appInForeground);
    }

    private void setupAdView(BaseAdView adView, final ADModel adModel) {
        int adViewHeight = settings.getADViewHeight();
        // A custom height applies only when it is positive and the play type is 1; otherwise the
        // view keeps its own layout.
        if (adViewHeight > 0 && getPlayType() == 1) {
            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, adViewHeight));
        }
        finished = true;
        long showADTime = System.currentTimeMillis();
        ADModel model = AdDataCache.getInstance().getAdModel();
        // Reads the model from AdDataCache rather than the parameter; on the path from
        // checkPreRenderAd these are the same object.
        showSkipButton(model);

        if (adModel != null && isPerformanceAdValid(adModel)) {
            // The logo is set when either a bitmap or a drawable is configured and
            // isPerformanceAdValid accepts the ad.
            if (settings.getLogoImgBitmap() != null || settings.getLogoImgDrawable() != null) {
                adView.setFullScreenLogoView(settings.getLogoImgBitmap(), settings.getLogoImgDrawable());
            }
        }

    }
}
