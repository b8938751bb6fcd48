package com.vivo.reportsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.vivo.adsdk.ads.group.tt.nativead.NativeResponseExt;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VADLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The report SDK: every event is posted to the ad service's event endpoint as "event" plus the
 * ad's identity and the event's values; the caller's extra map is added as is.
 */
public class ReportSDKImp extends ReportSDK {
    private static final ReportSDKImp INSTANCE = new ReportSDKImp();

    private final Map<View, List<Runnable>> mPendingChecks = new WeakHashMap<>();

    public static ReportSDKImp getInstance() {
        return INSTANCE;
    }

    private static HashMap<String, String> params(String event, HashMap<String, String> extra) {
        HashMap<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("event", event);
        return params;
    }

    private static void put(HashMap<String, String> params, ADModel adModel) {
        if (adModel != null) {
            params.put("puuid", String.valueOf(adModel.getPositionID()));
            params.put("uuid", String.valueOf(adModel.getAdUUID()));
            params.put("token", String.valueOf(adModel.getToken()));
        }
    }

    private static void put(HashMap<String, String> params, NativeResponseExt ad) {
        if (ad != null) {
            params.put("puuid", String.valueOf(ad.getPositionId()));
            params.put("uuid", String.valueOf(ad.getAdId()));
            params.put("token", String.valueOf(ad.getToken()));
            params.put("reqId", String.valueOf(ad.getReqId()));
        }
    }

    private static void send(HashMap<String, String> params) {
        ReportUtils.sendReporter(ViVoADRequestUrl.REPORT_EVENT_URL, params);
    }

    private static void send(String event, HashMap<String, String> extra, Object... keyValues) {
        HashMap<String, String> params = params(event, extra);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        send(params);
    }

    private static void sendFor(String event, NativeResponseExt ad, Object... keyValues) {
        HashMap<String, String> params = params(event, null);
        put(params, ad);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        send(params);
    }

    /** Outcome of opening an ad's quick app: result 1 opened, else 0 with the reason code. */
    public static void reportRpkQuickLink(ADModel adModel, int dFrom, int result, int reason, String url) {
        HashMap<String, String> params = params("rpkQuickLink", null);
        put(params, adModel);
        params.put("dfrom", String.valueOf(dFrom));
        params.put("result", String.valueOf(result));
        params.put("reason", String.valueOf(reason));
        params.put("url", url == null ? "" : url);
        send(params);
    }

    @Override
    public void init() {
        VADLog.d(TAG, "report sdk ready");
    }

    @Override
    public void adReoprtDownload(int status, String adJson, HashMap<String, String> extra) {
        send("download", extra, "status", status, "ad", adJson);
    }

    @Override
    public void adReportClickArea(int clickArea, int btnType, String adJson, HashMap<String, String> extra) {
        adReportClickArea(clickArea, btnType, adJson, extra, System.currentTimeMillis());
    }

    @Override
    public void adReportClickArea(int clickArea, int btnType, String adJson, HashMap<String, String> extra, long time) {
        send("click", extra, "clickArea", clickArea, "btnType", btnType, "ad", adJson, "ts", time);
    }

    @Override
    public void adReportClickArea(int clickArea, String adJson, HashMap<String, String> extra) {
        adReportClickArea(clickArea, 0, adJson, extra, System.currentTimeMillis());
    }

    @Override
    public void adReportClickArea(int clickArea, String adJson, HashMap<String, String> extra, long time) {
        adReportClickArea(clickArea, 0, adJson, extra, time);
    }

    @Override
    public void adReportDeepLink(int status, int reason, String adJson, String deeplink, HashMap<String, String> extra) {
        send("deeplink", extra, "status", status, "reason", reason, "ad", adJson, ReportSDK.DP_URL, deeplink);
    }

    @Override
    public void adReportExposure(ADModel adModel, HashMap<String, String> extra) {
        HashMap<String, String> params = params("exposure", extra);
        put(params, adModel);
        send(params);
    }

    @Override
    public void adReportExposure(String adJson, HashMap<String, String> extra) {
        send("exposure", extra, "ad", adJson);
    }

    @Override
    public void adReportVideoProgress(int duration, VideoProgress progress, String adJson, HashMap<String, String> extra) {
        send("videoProgress", extra, "progress", progress, "duration", duration, "ad", adJson);
    }

    /** Reports the exposure once the view is on screen; the listener hears the outcome. */
    @Override
    public void adTrackExposure(Context context, final View view, final String adJson,
            final ExposureEventListener listener, final HashMap<String, String> extra) {
        if (view == null) {
            if (listener != null) {
                listener.onExposureFailed();
            }
            return;
        }
        if (listener != null) {
            listener.onTrack();
        }
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                synchronized (mPendingChecks) {
                    List<Runnable> checks = mPendingChecks.get(view);
                    if (checks != null && checks.remove(this) && checks.isEmpty()) {
                        mPendingChecks.remove(view);
                    }
                }
                if (view.isShown()) {
                    adReportExposure(adJson, extra);
                    if (listener != null) {
                        listener.onExposureSuccess();
                    }
                } else if (listener != null) {
                    listener.onExposureFailed();
                }
            }
        };
        synchronized (mPendingChecks) {
            List<Runnable> checks = mPendingChecks.get(view);
            if (checks == null) {
                checks = new ArrayList<>();
                mPendingChecks.put(view, checks);
            }
            checks.add(check);
        }
        view.post(check);
    }

    @Override
    public void adTrackExposure(Context context, View view, String adJson, HashMap<String, String> extra) {
        adTrackExposure(context, view, adJson, null, extra);
    }

    /** Pending exposure checks of the view are dropped. */
    @Override
    public void adTrackStop(View view) {
        if (view != null) {
            List<Runnable> checks;
            synchronized (mPendingChecks) {
                checks = mPendingChecks.remove(view);
            }
            if (checks != null) {
                for (Runnable check : checks) {
                    view.removeCallbacks(check);
                }
            }
        }
    }

    @Override
    public void openUrlInWebView(Context context, String url, HashMap<String, String> extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            VADLog.w(TAG, "no viewer for " + url);
        }
    }

    @Override
    public void reportAdRequestFailed(String positionId, String reqId, int errorCode, HashMap<String, String> extra) {
        send("requestFailed", extra, "puuid", positionId, "reqId", reqId, "errorCode", errorCode);
    }

    @Override
    public void reportAppointmentThirdPartEvent(int type, ADModel adModel, HashMap<String, String> extra) {
        HashMap<String, String> params = params("appointment", extra);
        put(params, adModel);
        params.put("type", String.valueOf(type));
        send(params);
    }

    @Override
    public void reportCustomH5Click(int clickArea, String adJson, HashMap<String, String> extra) {
        reportCustomH5Click(clickArea, adJson, extra, System.currentTimeMillis());
    }

    @Override
    public void reportCustomH5Click(int clickArea, String adJson, HashMap<String, String> extra, long time) {
        send("h5Click", extra, "clickArea", clickArea, "ad", adJson, "ts", time);
    }

    @Override
    public void reportCustomH5Exposure(String adJson, HashMap<String, String> extra) {
        send("h5Exposure", extra, "ad", adJson);
    }

    @Override
    public void reportDeeplink(ADModel adModel, HashMap<String, String> extra, String result) {
        HashMap<String, String> params = params("deeplinkResult", extra);
        put(params, adModel);
        params.put("result", String.valueOf(result));
        send(params);
    }

    @Override
    public void reportDeskTopThirdPartEvent(ADModel adModel, HashMap<String, String> extra) {
        HashMap<String, String> params = params("desktop", extra);
        put(params, adModel);
        send(params);
    }

    @Override
    public void reportDislikeAd(String adJson, List<String> reasons, HashMap<String, String> extra) {
        send("dislike", extra, "ad", adJson, "reasons", reasons == null ? "" : TextUtils.join(",", reasons));
    }

    @Override
    public void reportHybridFaild(String adJson, HashMap<String, String> extra) {
        send("hybrid", extra, "result", "fail", "ad", adJson);
    }

    @Override
    public void reportHybridSuccess(String adJson, HashMap<String, String> extra) {
        send("hybrid", extra, "result", "success", "ad", adJson);
    }

    @Override
    public void reportHybridTimeOut(String adJson, HashMap<String, String> extra) {
        send("hybrid", extra, "result", "timeout", "ad", adJson);
    }

    @Override
    public void reportTTFeedAdClick(NativeResponseExt ad, int clickArea, int x, int y, String scene) {
        sendFor("ttClick", ad, "clickArea", clickArea, "x", x, "y", y, "scene", scene);
    }

    @Override
    public void reportTTFeedAdDislike(NativeResponseExt ad, String reason) {
        sendFor("ttDislike", ad, "reason", reason);
    }

    @Override
    public void reportTTFeedAdDownloadPause(NativeResponseExt ad, int status, String pkg, double progress) {
        sendFor("ttDownloadPause", ad, "status", status, "pkg", pkg, "progress", progress);
    }

    @Override
    public void reportTTFeedAdDownloadResult(NativeResponseExt ad, int status, String pkg, int result, String reason) {
        sendFor("ttDownloadResult", ad, "status", status, "pkg", pkg, "result", result, "reason", reason);
    }

    @Override
    public void reportTTFeedAdDownloadStart(NativeResponseExt ad, int status, String pkg) {
        sendFor("ttDownloadStart", ad, "status", status, "pkg", pkg);
    }

    @Override
    public void reportTTFeedAdExpose(NativeResponseExt ad) {
        sendFor("ttExpose", ad);
    }

    @Override
    public void reportTTFeedAdInstall(NativeResponseExt ad, int status, String pkg) {
        sendFor("ttInstall", ad, "status", status, "pkg", pkg);
    }

    @Override
    public void reportTTFeedAdRequest(NativeResponseExt ad, int count, String scene) {
        sendFor("ttRequest", ad, "count", count, "scene", scene);
    }

    @Override
    public void reportTTFeedAdResponse(NativeResponseExt ad, long cost, int result, int count, String reason, String scene) {
        sendFor("ttResponse", ad, "cost", cost, "result", result, "count", count, "reason", reason, "scene", scene);
    }

    @Override
    public void reportTTFeedAdVideoBreak(NativeResponseExt ad, int playMode, int reason, long position, long duration) {
        sendFor("ttVideoBreak", ad, "playMode", playMode, "reason", reason, "position", position, "duration", duration);
    }

    @Override
    public void reportTTFeedAdVideoFinish(NativeResponseExt ad, int playMode, int duration) {
        sendFor("ttVideoFinish", ad, "playMode", playMode, "duration", duration);
    }

    @Override
    public void reportTTFeedAdVideoLoad(NativeResponseExt ad, int result, int cost, String reason, int playMode) {
        sendFor("ttVideoLoad", ad, "result", result, "cost", cost, "reason", reason, "playMode", playMode);
    }

    @Override
    public void reportTTFeedAdVideoPause(NativeResponseExt ad, int playMode, int position) {
        sendFor("ttVideoPause", ad, "playMode", playMode, "position", position);
    }

    @Override
    public void reportTTFeedAdVideoPlay(NativeResponseExt ad, int playMode, int position, int duration) {
        sendFor("ttVideoPlay", ad, "playMode", playMode, "position", position, "duration", duration);
    }

    @Override
    public void reportVivoFeedAdExpose(String positionId, String adId, String token, String reqId, String materialId,
            int order, String scene, HashMap<String, String> extra) {
        send("feedExpose", extra, "puuid", positionId, "uuid", adId, "token", token, "reqId", reqId,
                "materialId", materialId, "order", order, "scene", scene);
    }
}
