package com.vivo.adsdk.common.util;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.Request;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the SDK's reports. Monitor reports (ReporterInfo, stored with their ad) go to their URL with
 * the event's details appended; a delivered report is marked done in the database, a failed one
 * keeps its retry count there and is sent again on a later start. Event reports (a URL and params)
 * are posted once.
 */
public class ReportUtils {
    private static final String TAG = "ReportUtils";
    /** A report is given up after this many failed sends. */
    public static final int MAX_RETRY_TIME = 3;

    /** The report URL with the event's details as query params; defaults are left out. */
    public static String buildReportUrl(ReporterInfo info) {
        String url = info.getReportUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ts", String.valueOf(info.getReportTimeStamp()));
        if (info.getTouchX() != 0 || info.getTouchY() != 0) {
            params.put("x", String.valueOf(info.getTouchX()));
            params.put("y", String.valueOf(info.getTouchY()));
        }
        if (info.getClickArea() >= 0) {
            params.put("clickArea", String.valueOf(info.getClickArea()));
        }
        if (info.getPlayDuration() > 0) {
            params.put("playMode", String.valueOf(info.getPlayMode()));
            params.put("playProgress", String.valueOf(info.getPlayProgress()));
            params.put("playDuration", String.valueOf(info.getPlayDuration()));
        }
        if (!TextUtils.isEmpty(info.getTopViewPart())) {
            params.put("topViewPart", info.getTopViewPart());
        }
        if (!TextUtils.isEmpty(info.getSubPuuid())) {
            params.put("subPuuid", info.getSubPuuid());
        }
        if (!TextUtils.isEmpty(info.getMaterialId())) {
            params.put("materialId", info.getMaterialId());
        }
        if (!TextUtils.isEmpty(info.getMainToken())) {
            params.put("mainToken", info.getMainToken());
        }
        if (info.getRetryTime() > 0) {
            params.put("retry", String.valueOf(info.getRetryTime()));
        }
        return url + (url.contains("?") ? "&" : "?") + Request.encodeParams(params);
    }

    public static void sendReporter(ReporterInfo info) {
        sendReporter(info, false);
    }

    private static void sendReporter(final ReporterInfo info, final boolean visiable) {
        if (info == null || TextUtils.isEmpty(info.getReportUrl())) {
            return;
        }
        ReportRequest.from().setUrl(buildReportUrl(info)).requestGet()
                .setRequestCallback(new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean delivered) {
                        if (Boolean.TRUE.equals(delivered)) {
                            AdDataManager.getInstance().markReportSucc(info.getReportUrlRowID(), visiable);
                            info.notifyPlatformAdShowSuc();
                        } else {
                            onFailed(102, 0);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, long costTime) {
                        VADLog.w(TAG, "report failed " + errorCode + ": " + info.getReportUrl());
                        AdDataManager.getInstance().markReportFailed(info.getReportUrlRowID(), info.getRetryTime() + 1, visiable);
                    }
                }).submit();
    }

    /** Sends the reports, the most important level first. */
    public static void sendReporterInQueue(List<ReporterInfo> infos) {
        sendInQueue(infos, false);
    }

    /**
     * The show reports of a splash ad; the first level-1 (platform) report tells the given listener
     * when it is delivered.
     */
    public static void sendReporterInQueue(List<ReporterInfo> infos, ReporterInfo.OnPlatformAdShowReportSucListener listener,
                                           String source, String positionId, int viewStatus) {
        if (infos == null) {
            return;
        }
        VADLog.d(TAG, "splash show reports of " + positionId + " (" + source + ", view " + viewStatus + ")");
        for (ReporterInfo info : infos) {
            if (info != null && info.getLevel() == 1) {
                info.setOnPlatformAdShowReportSucListener(listener);
                break;
            }
        }
        sendInQueue(infos, false);
    }

    /**
     * The click reports of an interactive splash ad's button: the click monitors of the ad with the
     * button's action as click area and download-or-deeplink as button status.
     */
    public static void sendReporterInteraction(ADModel adModel, int viewStatus, int downloadOrDeep, int actionType,
                                               ReporterInfo.OnPlatformAdShowReportSucListener listener, long clickTime) {
        if (adModel == null) {
            return;
        }
        List<ReporterInfo> infos = adModel.getReporterRequestFromUrlType(3, ADModel.isTopView(adModel.getFileTag()) ? 1 : 0, clickTime);
        if (infos == null) {
            return;
        }
        for (ReporterInfo info : infos) {
            info.setClickArea(actionType);
            info.setBtnStatus(downloadOrDeep);
            info.setSubPuuid(adModel.getPositionID());
            info.setMaterialId(adModel.getMaterialIdOfScreen());
        }
        sendReporterInQueue(infos, listener, "interaction", adModel.getPositionID(), viewStatus);
    }

    public static void sendVisiableReportersInQueue(List<ReporterInfo> infos) {
        sendInQueue(infos, true);
    }

    private static void sendInQueue(List<ReporterInfo> infos, boolean visiable) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<ReporterInfo> queue = new ArrayList<>(infos);
        Collections.sort(queue);
        for (ReporterInfo info : queue) {
            sendReporter(info, visiable);
        }
    }

    /** Posts one event report with the common params. */
    public static void sendReporter(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReportRequest.from().setAppendGeneralInfo(true).setUrl(url).requestPost()
                .addPostParams(params)
                .setRequestCallback(new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean delivered) {
                    }

                    @Override
                    public void onFailed(int errorCode, long costTime) {
                        VADLog.w(TAG, "event report failed " + errorCode);
                    }
                }).submit();
    }

    public static void sendNewThreadReporter(final String url, final Map<String, String> params) {
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                sendReporter(url, params);
            }
        });
    }

    /** Tells the ad's dislike URL which reasons ("id:type,...") the user picked. */
    public static void sendDislikeAd(String dislikeUrl, String feedBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dislikes", feedBack == null ? "" : feedBack);
        sendReporter(dislikeUrl, params);
    }

    /** The outcome of showing a splash ad: result "1" shown, "0" not shown with the reason. */
    public static void sendRealTimeSplashADShowResult(ADModel adModel, String result, int reason, String reqId,
            long elapsedTime, String hot) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cfrom", "213");
        params.put("result", result);
        params.put("reason", String.valueOf(reason));
        params.put("reqId", reqId == null ? "" : reqId);
        params.put("costTime", String.valueOf(elapsedTime));
        params.put("isHot", hot);
        if (adModel != null) {
            params.put("puuid", adModel.getPositionID());
            params.put("uuid", adModel.getAdUUID());
            params.put("token", adModel.getToken());
        }
        sendReporter(ViVoADRequestUrl.REPORT_SPLASH_RESULT_URL, params);
    }
}
