/*
 * Defines the abstract reporting interface for ad events and returns an implementation through
 * getInstance, which delegates to ReportSDKImp. Its methods cover exposure, click areas, deep
 * links, downloads, video progress, hybrid page outcomes, dislikes, request failures and feed-ad
 * events. Most take a HashMap<String, String> of extra values, while every reportTTFeedAd method
 * takes a NativeResponseExt and no map. View-based exposure tracking is started with
 * adTrackExposure and stopped with adTrackStop.
 */
package com.vivo.reportsdk;

import android.content.Context;
import android.view.View;

import com.vivo.adsdk.ads.group.tt.nativead.NativeResponseExt;
import com.vivo.adsdk.common.model.ADModel;

import java.util.HashMap;
import java.util.List;

public abstract class ReportSDK {
    public static final String DP_URL = "dp_url";
    public static final String IS_TOPVIEW_FEEDS = "is_topviewfeeds";
    public static final String MATERIAL_ID = "materialId";
    public static final String SUB_PUUID = "subPuuid";
    public static final String TAG = "ReportSDK";
    public static final String TOP_VIEW_PART = "topViewPart";
    public static final String URL = "url";

    /**
     * Passed to adReportVideoProgress. Declaration order runs from P00 to P44, so ordinal() and
     * compareTo follow it, and reordering the constants changes any such comparison.
     */
    public enum VideoProgress {
        P00,
        P14,
        P12,
        P34,
        P44
    }

    public abstract void adReoprtDownload(int i, String str, HashMap<String, String> hashMap);

    /**
     * adReportClickArea has four overloads: with or without a second int, and with or without a
     * trailing long. reportCustomH5Click repeats the trailing-long pattern, so an implementation
     * must cover each form.
     */
    public abstract void adReportClickArea(int i, int i2, String str, HashMap<String, String> hashMap);

    public abstract void adReportClickArea(int i, int i2, String str, HashMap<String, String> hashMap, long j);

    public abstract void adReportClickArea(int i, String str, HashMap<String, String> hashMap);

    public abstract void adReportClickArea(int i, String str, HashMap<String, String> hashMap, long j);

    public abstract void adReportDeepLink(int i, int i2, String str, String str2, HashMap<String, String> hashMap);

    /**
     * Exposure can be reported from a full ADModel or from a String alone.
     */
    public abstract void adReportExposure(ADModel adModel, HashMap<String, String> hashMap);

    public abstract void adReportExposure(String str, HashMap<String, String> hashMap);

    public abstract void adReportVideoProgress(int i, VideoProgress videoProgress, String str, HashMap<String, String> hashMap);

    /**
     * The form with an ExposureEventListener lets the caller receive onExposureSuccess,
     * onExposureFailed, onTrack and onStop. The shorter overload takes no listener.
     */
    public abstract void adTrackExposure(Context context, View view, String str, ExposureEventListener exposureEventListener, HashMap<String, String> hashMap);

    public abstract void adTrackExposure(Context context, View view, String str, HashMap<String, String> hashMap);

    /**
     * Only the View is passed, so an implementation can identify the tracking to stop by that View
     * alone.
     */
    public abstract void adTrackStop(View view);

    public abstract void init();

    public abstract void openUrlInWebView(Context context, String str, HashMap<String, String> hashMap);

    public abstract void reportAdRequestFailed(String str, String str2, int i, HashMap<String, String> hashMap);

    public abstract void reportAppointmentThirdPartEvent(int i, ADModel adModel, HashMap<String, String> hashMap);

    public abstract void reportCustomH5Click(int i, String str, HashMap<String, String> hashMap);

    public abstract void reportCustomH5Click(int i, String str, HashMap<String, String> hashMap, long j);

    public abstract void reportCustomH5Exposure(String str, HashMap<String, String> hashMap);

    public abstract void reportDeeplink(ADModel adModel, HashMap<String, String> hashMap, String str);

    public abstract void reportDeskTopThirdPartEvent(ADModel adModel, HashMap<String, String> hashMap);

    public abstract void reportDislikeAd(String str, List<String> list, HashMap<String, String> hashMap);

    public abstract void reportHybridFaild(String str, HashMap<String, String> hashMap);

    public abstract void reportHybridSuccess(String str, HashMap<String, String> hashMap);

    public abstract void reportHybridTimeOut(String str, HashMap<String, String> hashMap);

    /**
     * Each reportTTFeedAd method identifies the ad by its NativeResponseExt alone. The ints, longs
     * and strings after it differ per event.
     */
    public abstract void reportTTFeedAdClick(NativeResponseExt nativeResponseExt, int i, int i2, int i3, String str);

    public abstract void reportTTFeedAdDislike(NativeResponseExt nativeResponseExt, String str);

    public abstract void reportTTFeedAdDownloadPause(NativeResponseExt nativeResponseExt, int i, String str, double d);

    public abstract void reportTTFeedAdDownloadResult(NativeResponseExt nativeResponseExt, int i, String str, int i2, String str2);

    public abstract void reportTTFeedAdDownloadStart(NativeResponseExt nativeResponseExt, int i, String str);

    public abstract void reportTTFeedAdExpose(NativeResponseExt nativeResponseExt);

    public abstract void reportTTFeedAdInstall(NativeResponseExt nativeResponseExt, int i, String str);

    public abstract void reportTTFeedAdRequest(NativeResponseExt nativeResponseExt, int i, String str);

    public abstract void reportTTFeedAdResponse(NativeResponseExt nativeResponseExt, long j, int i, int i2, String str, String str2);

    public abstract void reportTTFeedAdVideoBreak(NativeResponseExt nativeResponseExt, int i, int i2, long j, long j2);

    public abstract void reportTTFeedAdVideoFinish(NativeResponseExt nativeResponseExt, int i, int i2);

    public abstract void reportTTFeedAdVideoLoad(NativeResponseExt nativeResponseExt, int i, int i2, String str, int i3);

    public abstract void reportTTFeedAdVideoPause(NativeResponseExt nativeResponseExt, int i, int i2);

    public abstract void reportTTFeedAdVideoPlay(NativeResponseExt nativeResponseExt, int i, int i2, int i3);

    /**
     * Unlike the reportTTFeedAd methods, this one takes six strings, an int and a map instead of a
     * NativeResponseExt.
     */
    public abstract void reportVivoFeedAdExpose(String str, String str2, String str3, String str4, String str5, int i, String str6, HashMap<String, String> hashMap);

    /**
     * The synchronized modifier and the inner block both lock ReportSDK.class. Monitors are
     * reentrant, so the same thread reacquires the nested lock without blocking. The object
     * returned is whatever ReportSDKImp.getInstance gives.
     */
    public static synchronized ReportSDK getInstance() {
        ReportSDK instance;
        synchronized (ReportSDK.class) {
            instance = ReportSDKImp.getInstance();
        }
        return instance;
    }
}
