/*
 * Loads feed ads for one or more positions in a single background request and passes at most one
 * outcome to the listener. loadAd clears the notified flag and hands off to fetchAdInfo.
 * fetchAdInfo checks the network, arms a main-thread timeout, waits on the request Future, then
 * parses and filters the models and wraps each one in a VFeedAdResponse. Three sources can end a
 * load: the worker thread, the timeout on the main looper, and the request's failure callback.
 * Each of them goes through the notified flag, so only the first reaches the listener. Positions
 * that receive no ad are reported separately from those that do.
 */
package com.vivo.adsdk.ads.group.feed.vivo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.feed.FeedAdListener;
import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.adsdk.ads.info.InfoAdSettings;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.net.request.AdStringRequest;
import com.vivo.adsdk.common.parser.InfoAdParser;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.ic.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAdLoader {
    private static final String TAG = "InfoAd";

    private Context context;
    private FeedAdParams adParams;
    private FeedAdListener listener;
    private IActionSwitch switchAction;
    private IActionDismiss dismissAction;
    /**
     * Runs on the main looper loadTimeout ms after being armed, unless fetchAdInfo removes it
     * first. It reports each requested position, then ends the load with error 13.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            List<String> posIdList = adParams.getPositionIdList();
            for (int i = 0; i < posIdList.size(); i++) {
                DataReportUtil.sdk2media(posIdList.get(i), adParams.getSceneId(), reportId, "0", "5", "");
            }
            notifyNoAd(new AdError(13, "get Ad Timeout"));
        }
    };
    /**
     * Bound to the main looper, so timeoutTask runs on the UI thread while the request and parsing
     * run on the worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overall limit for a load, in ms; the constructor may replace it from position config.
     */
    private int loadTimeout = 1500;
    /**
     * Limit for the blocking Future.get in fetchAdInfo. Both limits default to 1500, so with the
     * defaults the two timers race. If a position config raises loadTimeout to 3000, the get times
     * out first at 1500 and the load ends with error 31 instead of 13.
     */
    private int queryTimeout = 1500;
    private String reportId;
    /**
     * Set by the first outcome of a load and cleared by loadAd. compareAndSet keeps a late
     * timeout, callback failure or worker result from reaching the listener a second time.
     */
    private final AtomicBoolean notified = new AtomicBoolean(false);

    public InfoAdLoader(Context context, FeedAdParams adParams, FeedAdListener listener, IActionDismiss dimissAction,
                        IActionSwitch switchAction) {
        this.context = context;
        this.adParams = adParams;
        this.listener = listener;
        this.dismissAction = dimissAction;
        this.switchAction = switchAction;
        // Uses the first position whose config has a positive max load time and stops there. For
        // positions [A, B, C], where A has no config, B has 3000 and C has 2000, loadTimeout
        // becomes 3000. If no position qualifies, the 1500 default stays.
        List<String> posIdList = adParams.getPositionIdList();
        for (int i = 0; i < posIdList.size(); i++) {
            PositionConfig positionConfig
                = VivoADSdkConfig.getInstance().getPositionConfigFromID(posIdList.get(i));
            if (positionConfig != null && positionConfig.getMaxLoadTime() > 0) {
                setLoadTimeout(positionConfig.getMaxLoadTime());
                break;
            }
        }
    }

    private void reportSdkToSsp() {
        DataReportUtil.sdk2Ssp(adParams.getPositionListAsString(), reportId);
    }

    public void setLoadTimeout(int loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void loadAd() {
        // Reset before each load so a reused loader can notify again.
        notified.set(false);
        fetchAdInfo(new InfoAdSettings(this.adParams.getMediaId(), this.adParams.getPositionListAsString()));
    }

    private void fetchAdInfo(final InfoAdSettings adInfoSettings) {
        ThreadUtils.adInfoExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No connection, or a 2G or 3G network, ends the load at once with error 11.
                    // This happens before the timeout is armed, so no timeoutTask is pending on
                    // this path.
                    if (NetUtils.isConnectNull(context)
                        || Utils.is2G(context) || Utils.is3G(context)) {
                        VOpenLog.d(TAG, "Not satisfied");
                        List<String> posIdList = adParams.getPositionIdList();
                        for (int i = 0; i < posIdList.size(); i++) {
                            DataReportUtil.sdk2media(posIdList.get(i), adParams.getSceneId(), reportId, "0", "4", "");
                        }
                        notifyNoAd(new AdError(11, "Not satisfied"));
                        return;
                    }
                    // Armed before the report and the request, so the overall limit covers them as
                    // well.
                    mainHandler.postDelayed(timeoutTask, loadTimeout);
                    reportSdkToSsp();
                    // This blocks the worker thread for at most queryTimeout ms. A
                    // TimeoutException falls through to the generic catch, which also
                    // removes timeoutTask.
                    String response = requestAdInfo(adInfoSettings, adInfoSettings.getAdType()).
                        get(queryTimeout, TimeUnit.MILLISECONDS);
                    // Removed as soon as a response arrives, so a late timeout cannot fire once
                    // parsing starts. JSON and parse errors below therefore need no removal.
                    mainHandler.removeCallbacks(timeoutTask);
                    List<ADModel> modelList = new InfoAdParser(adInfoSettings.getAdType(), adInfoSettings.isCheck()).doParseData(new JSONObject(response));

                    if (null == modelList || modelList.size() == 0) {
                        List<String> posIdList = adParams.getPositionIdList();
                        for (int i = 0; i < posIdList.size(); i++) {
                            DataReportUtil.sdk2media(posIdList.get(i), adParams.getSceneId(), reportId, "0", "6", "");
                        }
                        notifyNoAd(new AdError(2, "no AD"));
                        VOpenLog.d(TAG, "return ad list is empty");
                        return;
                    } else {
                        // Drop ads that have validity intervals but are outside them
                        List<ADModel> validModelList = new ArrayList<ADModel>();
                        // Ads with no validity intervals always pass; ads with intervals pass only
                        // while isWithinValidityPeriod is true.
                        for (ADModel model : modelList) {
                            if (model.getADIntervalList() == null
                                || model.getADIntervalList().isEmpty()
                                || model.isWithinValidityPeriod()) {
                                    validModelList.add(model);
                            } else {
                                VOpenLog.d(TAG, "The ad is valid period");
                            }
                        }
                        modelList = validModelList;
                    }

                    // Reached when every returned ad was outside its validity period. Unlike the
                    // empty-response case, no per-position media report is sent here.
                    if (modelList.size() == 0) {
                        notifyNoAd(new AdError(2, "no AD"));
                        VOpenLog.d(TAG, "fit ad list is empty");
                        return;
                    }

                    // Order follows ADModel's own ordering, and the listener receives the
                    // responses in that order.
                    Collections.sort(modelList);
                    List<IFeedAdResponse> adResponseList = new ArrayList<IFeedAdResponse>();
                    // Copy of the requested positions; each position that got an ad is removed,
                    // which leaves the unfilled ones. For [A, B, C] with two ads both for A, the
                    // first remove drops A and the second finds nothing, so B and C are reported
                    // as unfilled.
                    List<String> needReportMediaList = new ArrayList<String>(adParams.getPositionIdList());
                    for (int i = 0; i < modelList.size(); i++) {
                        ADModel model = modelList.get(i);
                        DataReportUtil.ssp2Sdk(reportId, model.getPositionID(), model,"1", "");
                        adResponseList.add(new VFeedAdResponse(context, modelList.get(i), adParams, reportId, dismissAction,
                                switchAction));
                        needReportMediaList.remove(model.getPositionID());
                    }
                    for (int i = 0; i < needReportMediaList.size(); i++) {
                        DataReportUtil.ssp2Sdk(reportId, needReportMediaList.get(i), null, "0", "6");
                        DataReportUtil.sdk2media(needReportMediaList.get(i), adParams.getSceneId(), reportId, "0", "6", "");
                    }
                    // If the timeout or a request failure already ended the load, the parsed ads
                    // are dropped here.
                    if (listener != null && notified.compareAndSet(false, true)) {
                        listener.onADLoaded(adResponseList);
                    }
                } catch (VivoAdParseError error) {
                    // The reason is the data-load error code as text, or empty when the error
                    // carries none. It is reported against adParams.getPositionId only, not
                    // against each position.
                    String reason = "";
                    AdErrorCode dataError = error.getDataLoadError();
                    if (dataError != null) {
                        reason += dataError.getErrorCode();
                    }

                    DataReportUtil.ssp2Sdk(reportId, adParams.getPositionId(), null, "0", reason);
                    notifyNoAd(new AdError(31, "parse ad error"));
                } catch (JSONException e) {
                    List<String> posIdList = adParams.getPositionIdList();
                    for (int i = 0; i < posIdList.size(); i++) {
                        DataReportUtil.sdk2media(posIdList.get(i), adParams.getSceneId(), reportId, "0", "7", "");
                    }

                    notifyNoAd(new AdError(31, "ad info error"));
                } catch (Exception e) {
                    VADLog.d(TAG, "get AdQueryTimeout", e);
                    mainHandler.removeCallbacks(timeoutTask);
                    notifyNoAd(new AdError(31, "load ad error"));
                }
            }
        });
    }

    /**
     * Returns a Future for the blocking get in fetchAdInfo. onFailed also calls notifyNoAd with
     * error 14; only the first outcome of a load reaches the listener.
     */
    private Future<String> requestAdInfo(InfoAdSettings adInfoSettings, int adType) {
        // Request parameters come from the settings and adParams, and the URL is chosen by ad
        // type.
        return AdStringRequest.from().
                setExt(adInfoSettings.getExt()).
                setAdType(adType).
                setPositionId(adInfoSettings.getPositionID()).
                setNeedAppStoreVersionCode(adInfoSettings.isNeedAppStoreVersionCode()).
                setSupportNewDislike(adParams.getSupportNewDislike()).requestGet().addParams(adParams.getExtraArgs()).setUrl(RequestTaskUtils.getRequestUrl(adType)).
                    setRequestCallback(new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            VOpenLog.d(TAG, "request ad success");
                        }

                        @Override
                        public void onFailed(int errorCode, long netCost) {
                            VOpenLog.e(TAG, "get ReadTimeAd from server fail!! error code = " + errorCode);
                            notifyNoAd(new AdError(14, "request error"));
                        }
                    }).submit();
    }

    /**
     * Public, so it can be called from the worker thread, the main-thread timeout, or the request
     * callback. Only the first outcome of a load is passed to the listener.
     */
    public void notifyNoAd(AdError adError) {
        if (listener != null && notified.compareAndSet(false, true)) {
            listener.onNoAD(adError);
        }
    }

}
