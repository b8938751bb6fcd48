/*
 * Loads, filters and reports ads for one ad position, and runs a splash-ad pre-request that fills
 * a local cache. On the instance side, the constructor captures position, listener, context and a
 * random request ID. fetchAD then blocks a background thread on the ad request and hands the
 * checked models to the overridable fetchADSuccess or fetchADFailure hooks on the UI thread. The
 * report methods build their maps through initRequestBaseParams and send them to fixed endpoints.
 * On the static side, preReqSplashAd schedules a PreReqRunnable whose PreReqCallback feeds
 * preReqSuccess, which downloads materials, stores performance ads and starts the background
 * hot-splash task.
 */
package com.vivo.adsdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.adsdk.ads.cache.BackgroundManager;
import com.vivo.adsdk.ads.config.HotConfigSp;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.ads.splash.SplashClickableBaseAd;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.absInterfaces.AbsShowAdInterface;
import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.imp.NetworkAdDisabler;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.marterial.MaterialImageCache;
import com.vivo.adsdk.common.marterial.MaterialManager;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.BackUrlInfo;
import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.AdInfoRequest;
import com.vivo.adsdk.common.parser.AdParser;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.SafeCallable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the ad-specific flow by overriding the fetch and material hooks and the
 * timeout getters, and they set mADModel so that the report methods without a model argument have
 * data.
 */
public abstract class BaseAD {
    private static final String TAG = "BaseAD";
    /**
     * Once set, reportFail returns early, so a failure is not sent to the listener after the ad
     * was shown.
     */
    protected volatile boolean mAdHasShown = false;

    /**
     * Current ad used by the report and deep-link methods that take no model; while it is null,
     * those report methods send nothing and getPackage returns an empty string.
     */
    protected ADModel mADModel;

    protected String mPosId;
    protected BaseADListener mADdListener;

    /**
     * Zero means loading has not been marked as started; getLoadTime then reports 0 instead of the
     * time since the epoch.
     */
    protected long mRealTimeAdStartLoadTime = 0;
    /**
     * Set by the first reportFail call that passes both checks; later calls return at the first
     * check, so the listener normally gets one onNoAD.
     */
    protected volatile boolean mHasReportFail = false;
    /**
     * Sent as reqId with every report built through initRequestBaseParams and passed to the
     * deep-link helpers; it is set once in the constructor.
     */
    protected String mRequestID;


    protected AbsShowAdInterface mShowAdInterface = new NetworkAdDisabler();
    /**
     * Chooses the click area sent with click reports (2 when true, 1 when false) and is also
     * passed on to deep-link handling.
     */
    protected boolean mIsBtnClick = false;

    private boolean mIsAutoDown = false;
    /**
     * Held weakly so this ad object does not keep the context alive; get() can return null after
     * collection, and that value is passed unchanged to the deep-link and app-store helpers.
     */
    protected WeakReference<Context> mContextReference;

    protected BackUrlInfo mBackUrlInfo;

    /**
     * The constructor must run before any fetch or report, because it fills the position ID,
     * request ID and context used by every request and report.
     */
    public BaseAD(Context context, AdPositionParams params, BaseADListener listener) {
        String mediaId = params.getMediaId();
        // The SDK is initialised only when a media ID is supplied, and always with the application
        // context, so an activity passed here is not kept by the SDK singleton.
        if (!TextUtils.isEmpty(mediaId)){
            VivoADSDK.getInstance().init(context.getApplicationContext(), mediaId);
        }
        mPosId = params.getPositionID();
        mBackUrlInfo = params.getBackUrlInfo();
        mADdListener = listener;
        mContextReference = new WeakReference<>(context);
        refreshUUID();
        // Material manager setup runs on every construction, so materials are ready before
        // fetchADMaterial or prepareADMaterials needs them.
        MaterialManager.getInstance(context).init();
    }

    private void refreshUUID(){
        mRequestID = MD5Util.getRandomID32();
    }

    /**
     * Rejects models that the later display path cannot use: a null material list always fails,
     * and each listed ad style must carry the field it relies on. Styles not listed pass once
     * materials are present.
     */
    private boolean checkADModel(ADModel model) {
        if (null == model.getMaterials()) {
            VADLog.e(TAG, "adStyle is materials, but url is null");
            return false;
        }

        // Style 1 passes when either a link URL is present or the web view type is positive; only
        // when both are missing is the model dropped.
        if (model.getAdStyle() == 1
                && TextUtils.isEmpty(model.getLinkUrl()) && model.getWebViewType()<=0) {
            VADLog.e(TAG, "adStyle is web, but url is null");
            return false;
        }

        if (model.getAdStyle() == 2 && model.getAppInfo() == null) {
            VADLog.e(TAG, "adStyle is app, but appinfo is null");
            return false;
        }

        if (model.getAdStyle() == 5 && model.getWebViewType()<=0) {
            VADLog.e(TAG, "adStyle is jsWeb, but url is null");
            return false;
        }

        if (model.getAdStyle() == 7 && TextUtils.isEmpty(model.getLinkUrl())) {
            VADLog.e(TAG, "adStyle is selfDefine, but url is null");
            return false;
        }
        return true;
    }


    /**
     * Runs on the ad-info executor and blocks that thread until the request future completes or
     * times out; all listener-facing results are posted back to the UI thread.
     */
    private void fetchAdData(final int adType) {
        final Future<List<ADModel>> fetchAdResultFuture = AdInfoRequest.from()
                .setBaseParser(new AdParser(adType))
                .setAdType(adType)
                .setPositionId(mPosId)
                .requestGet()
                .setUrl(RequestTaskUtils.getRequestUrl(adType))
                .setRequestCallback(new RequestCallback<List<ADModel>>() {
                    @Override
                    public void onFailed(final int errorCode, long requestTime) {
                        VADLog.d(TAG,"fetch AD Failure, errorCode:"+errorCode+", requestTime:"+Long.toString(requestTime));
                        final AdError adError = new AdError(14);
                        ThreadUtils.uiExecute(new Runnable() {
                            @Override
                            public void run() {
                                fetchADFailure(adError);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(List<ADModel> adModels) {
                        if (null != adModels) {
                            VADLog.d(TAG, "fetch AD Success, ads.size():"+adModels.size());
                        }
                    }
                }).submit();
        try {
            // Waits at most getFetchAdTimeOut() milliseconds (1000 unless overridden). A timeout
            // throws, and the catch below turns it into error 14 with the exception message. A
            // null result falls through with nothing posted from this block.
            final List<ADModel> result = fetchAdResultFuture.get(getFetchAdTimeOut(), TimeUnit.MILLISECONDS);
            if (null != result) {
                final List<ADModel> newList = new ArrayList<>();
                for (ADModel model : result) {
                    if (checkADModel(model) == true) {
                        newList.add(model);
                    }
                }
                // When every returned model fails checkADModel, the caller gets error 2 ("fetch no
                // ads") rather than an empty success list.
                if (newList.size() == 0){
                    ThreadUtils.uiExecute(new Runnable() {
                        @Override
                        public void run() {
                            fetchADFailure(new AdError(2,"fetch no ads"));
                        }
                    });
                } else {
                    // Sorts and delivers only the models that passed checkADModel. The sort order
                    // is ADModel's natural ordering.
                    Collections.sort(newList);
                    ThreadUtils.uiExecute(new Runnable() {
                        @Override
                        public void run() {
                            fetchADSuccess(newList);
                        }
                    });
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, "fetch AD result error, " + e.getLocalizedMessage());
            final AdError adError = new AdError(14, e.getLocalizedMessage());
            ThreadUtils.uiExecute(new Runnable() {
                @Override
                public void run() {
                    fetchADFailure(adError);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the outcome reaches fetchADSuccess or fetchADFailure later, on the UI
     * thread.
     */
    public void fetchAD(final int adType) {
        ThreadUtils.adInfoExecute(new Runnable() {
            @Override
            public void run() {
                fetchAdData(adType);
            }
        });
    }


    /**
     * Material download runs on the common executor through MaterialDownloadTask, which receives
     * this ad so it can report back through the material hooks.
     */
    public void fetchADMaterial(final boolean savePic,final ADModel model) {
        ThreadUtils.commonExecute(new MaterialDownloadTask(this,savePic,model));
    }

    /**
     * Overridable; 1000 ms by default.
     */
    public long getDownloadMaterialTimeOut() {
        return 1000l;
    }

    /**
     * Overridable wait in milliseconds used by fetchAdData; for example, returning 3000 lets a
     * slow request finish instead of failing with error 14 after one second.
     */
    public long getFetchAdTimeOut() {
        return 1000l;
    }

    public String getRequestId(){
        return mRequestID;
    }

    /**
     * Elapsed time since setStartLoadTime; for example, a start of 10000 and a current time of
     * 10350 gives 350. It stays 0 while no start time has been set.
     */
    public long getLoadTime() {
        return mRealTimeAdStartLoadTime == 0 ? 0 : System.currentTimeMillis() - mRealTimeAdStartLoadTime;
    }

    public boolean isAutoDown() {
        return mIsAutoDown;
    }

    public void setIsAutoDown(boolean value) {
        mIsAutoDown = value;
    }

    public void setStartLoadTime(long value) {
        mRealTimeAdStartLoadTime = value;
    }

    /**
     * Uses the current model, the button-click flag, the request ID, the auto-download flag and
     * the back-URL info from the construction parameters.
     */
    public void dealDeeplink(){
        DeepLinkUtil.dealDeeplink(mContextReference.get(),mADModel , null, mIsBtnClick, mRequestID,
                isAutoDown(),mBackUrlInfo);
    }

    public void reoprtDeepLink(int nType, String curUrl) {
        DeepLinkUtil.reoprtDeepLink(mADModel,nType,curUrl,mRequestID);
    }

    public void toAppStore(final ADModel model){
        CommonHelper.openAppStore(mContextReference.get(),model,mIsAutoDown);
    }

    /**
     * Returns an empty string rather than null when there is no model or no app info.
     */
    public String getPackage() {
        return mADModel == null || null == mADModel.getAppInfo() ? "" :mADModel.getAppInfo().getAppPackage();
    }

    /**
     * Click report with cfrom 212. The base parameters are added after the click-specific keys, so
     * uuid, muuid, token, puuid and reqId come from the current model and this ad. Install
     * referrer is added only when it is non-empty.
     */
    public void reportADClick(){
        if (null != mADModel) {

            HashMap<String,String> map = new HashMap<>();
            map.put("cfrom", "212");
            String clickarea = String.valueOf(mIsBtnClick ? 2 : 1);
            map.put("clickarea", clickarea);
            if(!TextUtils.isEmpty(mADModel.getLinkUrl())){
                map.put("url", mADModel.getLinkUrl());
            }

            initRequestBaseParams(map);
            String install_referrer = mADModel.getDecodeInstallReferrer();
            if(!TextUtils.isEmpty(install_referrer)){
                map.put("install_referrer", install_referrer);
            }
            ReportUtils.sendReporter("https://adlog.example/click", map);
        }
    }

    /**
     * The already-reported and already-shown checks run on the calling thread; the listener's
     * onNoAD runs on the UI thread, and any exception it throws is logged as a warning and not
     * rethrown.
     */
    public void reportFail(final int errCode){
        if (mHasReportFail == true){
            return;
        }
        if (mAdHasShown){
            return;
        }

        mHasReportFail = true;
        VADLog.d(TAG, "reportFail: errorCode: " + errCode);
        ThreadUtils.uiExecute(new Runnable() {
            @Override
            public void run() {
                if (null != mADdListener){
                    try {
                        mADdListener.onNoAD(new AdError(errCode));
                    } catch (Exception ex){
                        VOpenLog.w(TAG,"warn: "+ex.getMessage());
                    }

                }
            };
        });
    }

    /**
     * Show report with cfrom 211, sent only when a current model exists; install referrer is added
     * only when non-empty.
     */
    public void reportADShow(){
        if(mADModel != null){
            HashMap<String, String> originMap = new HashMap<>();
            originMap.put("cfrom", "211");
            initRequestBaseParams(originMap);
            if (null != mADModel) {
                String install_referrer = mADModel.getDecodeInstallReferrer();
                if(!TextUtils.isEmpty(install_referrer)){
                    originMap.put("install_referrer", install_referrer);
                }
            }

            ReportUtils.sendReporter("https://adlog.example/show",originMap);
        }
    }

    /**
     * Delegates with the current model, which may be null; the base parameters then carry only
     * puuid and reqId.
     */
    public void reportRequestResult(AdError error){
        reportRequestResult(mADModel,error);
    }

    public void initRequestBaseParams(HashMap<String, String> map){
        initRequestBaseParams(mADModel, map);
    }

    public void reoprtDeepLink(ADModel model, int nType, String curUrl){
        DeepLinkUtil.reoprtDeepLink(model,nType,curUrl,mRequestID);
    }

    /**
     * Uses the current model; see the overload below for the map it sends.
     */
    public void reportADOrMaterialRequestResult(String adContent, int reason) {
        reportADOrMaterialRequestResult(mADModel, adContent, reason);
    }

    /**
     * Request-result report with cfrom 112: the result string and numeric reason are combined with
     * the model's base parameters. It is sent even when the model is null.
     */
    public void reportADOrMaterialRequestResult(ADModel model, String adContent, int reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cfrom", "112");
        map.put("result", adContent);
        map.put("reason", reason + "");
        initRequestBaseParams(model, map);
        ReportUtils.sendReporter("https://adlog.example/ggjzmd", map);
    }

    /**
     * Empty hook; fetchAdData calls it on the UI thread with a non-empty list of models that
     * passed checkADModel, after sorting.
     */
    public void fetchADSuccess(List<ADModel> adModels){

    }

    /**
     * Empty hook; fetchAdData calls it on the UI thread with code 14 for request failures or
     * timeouts and code 2 when no model passes the checks.
     */
    public void fetchADFailure(AdError error){

    }

    /**
     * Only error codes 0, 13, 14, 15 and 16 produce a report, always with result "0" and the code
     * converted by VivoADErrorCode; a null error or any other code sends nothing.
     */
    public void reportRequestResult(ADModel adModel,AdError error){

        if (null == error) {
            return;
        }

        switch (error.getErrorCode()){
            case 0:
            case 13:
            case 14:
            case 15:
            case 16:
                reportADOrMaterialRequestResult(adModel,"0",VivoADErrorCode.transferErrorCode(error.getErrorCode()));
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for material download failures; subclasses override it.
     */
    public void fetchADMeterialFailure(ADModel model,AdError error){

    }

    /**
     * Empty hook for completed material downloads; subclasses override it.
     */
    public void fetchADMaterialSuccess(ADModel model) {
    }

    /**
     * Binds this ad's position ID and request ID to the static overload.
     */
    public void initRequestBaseParams(ADModel model, HashMap<String, String> map){
        initRequestBaseParams(model,mPosId,mRequestID,map);
    }

    /**
     * Works on a copy, so the caller's map does not gain the cfrom key; a null map sends just
     * cfrom 219.
     */
    public static void reportSplashAdPreReq(Map<String, String> params) {
        VADLog.i(TAG,"reportSplashAdPreReq : ");
        HashMap<String, String> map = params != null ? new HashMap<>(params) : new HashMap<String,String>();
        map.put("cfrom", "219");
        ReportUtils.sendReporter("https://adlog.example/splashAdPreReq",map);
    }

    /**
     * Runs on an executor inside a SafeCallable and returns null in every case. The media config
     * is refreshed first, so the position lookup below reads the latest settings.
     */
    public static void preReqSplashAd(final String positionId, final String source, final SplashClickableBaseAd splashAD, final Integer quickStartCheck, final String reqId){
        ThreadUtils.submitOnExecutor(new SafeCallable<>(new Callable() {
            @Override
            public Object call() throws Exception {
                final Map<String, String> extParams = new HashMap<>();
                VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
                // With no position ID, nothing is scheduled; the report carries reason 1 and
                // status -1.
                if (TextUtils.isEmpty(positionId)){
                    extParams.put("reason",String.valueOf(1));
                    extParams.put("status",String.valueOf(-1));
                    reportSplashAdPreReq(extParams);
                    return null;
                }

                extParams.put("puuid", positionId);
                extParams.put("reqId", reqId);
                extParams.put("launchType", source);

                // Delay in seconds before the pre-request; 5 unless the position's pre-request
                // config supplies one.
                long time = 5;
                PositionConfig positionConfig = VivoADSdkConfig.getInstance().getMediaConfig().getPositionConfigFromID(positionId);
                if (positionConfig !=null){
                    PositionConfig.PreReqConfig preReqConfig = positionConfig.getPreReqConfig();
                    if (preReqConfig !=null){
                        time = preReqConfig.getDelayTime();
                    }
                    // These intervals are copied into HotConfigSp on every pre-request. The
                    // material-check interval is written only when positive, so a zero or negative
                    // value keeps the stored one.
                    HotConfigSp.getInstance().setMediaHangInterval(positionConfig.getMediaHangInterval());
                    HotConfigSp.getInstance().setQuickStartInterval(positionConfig.getQuickStartInterval());
                    if (positionConfig.getCheckMaterialInterval() > 0) {
                        HotConfigSp.getInstance().setCheckMaterialInterval(positionConfig.getCheckMaterialInterval());
                    }
                }

                // Any delay of -1 or below disables the pre-request entirely. Otherwise the delay
                // is scaled to milliseconds, for example 3 becomes 3000 ms, and 0 posts the
                // request at the next turn of the main loop.
                if (time > -1) {
                    extParams.put("sdk_req_id", reqId);
                    // Posted to the main looper, so PreReqRunnable.run executes on the main
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new PreReqRunnable(positionId,source,splashAD, quickStartCheck,reqId,extParams), time*1000);
                }
                return null;
            }
        }));
    }

    /**
     * Captures the pre-request arguments so the delayed post can build the request later; the
     * callback is created here with the same extParams map, which then collects the whole report.
     */
    public static class PreReqRunnable implements Runnable{

        private PreReqCallback preReqCallback;
        private Integer quickStartCheck;
        private String positionId,source,reqId;

        public PreReqRunnable(String positionId, String source, SplashClickableBaseAd splashAD, Integer quickStartCheck, String reqId, Map<String, String> extParams) {
            this.positionId = positionId;
            this.source = source;
            this.preReqCallback = new PreReqCallback(splashAD,extParams,positionId,reqId,source);
            this.quickStartCheck = quickStartCheck;
            this.reqId = reqId;
        }

        @Override
        public void run() {
            // Requests ad type 2 with this request ID set on the parser, and the request carries
            // the launch source, the quick-start check and requests the app-store version code,
            // with top view turned off.
            AdParser adParser = new AdParser(2,false);
            adParser.setReqId(reqId);
            AdInfoRequest.from()
                    .setBaseParser(adParser)
                    .setAdType(2)
                    .setPositionId(positionId)
                    .setLaunchType(source)
                    .setNeedAppStoreVersionCode(true)
                    .setSupportTopView(false)
                    .setReqId(reqId)
                    .setQuickStartCheck(quickStartCheck)
                    .requestGet()
                    .setUrl(ViVoADRequestUrl.QUERY_SPLASH_PRE_REQ_AD_URL)
                    .setRequestCallback(preReqCallback)
                    .submit();
        }
    }

    /**
     * The splash ad is held weakly, so a pending pre-request does not keep it alive; the shared
     * params map gathers the report fields that are sent once the response is handled.
     */
    public static class PreReqCallback implements RequestCallback<List<ADModel>> {

        private WeakReference<SplashClickableBaseAd>listenerRef;
        private Map<String, String> params;
        private String positionId,source,reqId;

        public PreReqCallback(SplashClickableBaseAd splashAD,Map<String, String> params,String positionId, String reqId, String source){
            this.listenerRef = new WeakReference<>(splashAD);
            this.params = params;
            this.positionId = positionId;
            this.reqId = reqId;
            this.source = source;
        }

        @Override
        public void onFailed(int errorCode, long requestTime) {
            final SplashClickableBaseAd listener = listenerRef.get();
            if (listener != null) {
                ThreadUtils.uiExecute(new Runnable() {
                    @Override
                    public void run() {
                        listener.reportFail(14);
                    }
                });
            }
            params.put("reason", String.valueOf(4));
            params.put("status", String.valueOf(0));
            reportSplashAdPreReq(params);
            HotConfigSp.getInstance().setLastSDKReqId(reqId);
        }

        @Override
        public void onSuccess(List<ADModel> result) {
            preReqSuccess(result, params,positionId,reqId,source);
        }
    }

    /**
     * Sorts the response into groups, downloads materials, refreshes the performance-ad cache,
     * starts a hot-splash ad and finally sends a single pre-request report built up in params.
     */
    public static void preReqSuccess(List<ADModel>result, Map<String, String> params, String positionId, String reqId, String source) {
        // An empty or null response reports reason 2 and status 0, then falls back to the first
        // entry of the cached splash ads, started without material filtering.
        if(null == result || result.size() == 0){
            VADLog.d(TAG, "prepareADModules is empty");
            params.put("reason", String.valueOf(2));
            params.put("status", String.valueOf(0));
            reportSplashAdPreReq(params);
            List<ADModel> list = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, params,true);
            if(list.size() > 0){
                List<ADModel> mastList = new ArrayList<>();
                mastList.add(list.get(0));
                startHotSplashAdTaskAfterDeal(mastList, false);
            }
        } else {
            final List<ADModel>adModels = new ArrayList<>();
            List<ADModel> towerModels = new ArrayList<>();
            List<ADModel> realModels = new ArrayList<>();
            List<ADModel> cacheChangeModels = new ArrayList<>();
            List<ADModel> skipAdels = new ArrayList<>();
            // Performance ads go only to realModels. Every other ad goes to cacheChangeModels for
            // material download, and in addition: distribution type 1 that is not top view goes to
            // adModels when supportRtb is 1, otherwise to towerModels; distribution type 5 goes to
            // skipAdels. For example, a non-performance ad of type 1 with supportRtb 0 lands in
            // cacheChangeModels and towerModels.
            for (ADModel model: result) {
                if(model.isPerformanceAd()){
                    realModels.add(model);
                } else {
                    cacheChangeModels.add(model);

                    if(model.getDistributionType() == 1
                            && !ADModel.isTopView(model.getFileTag())) {
                        if (model.getSupportRtb() != null && model.getSupportRtb() == 1) {
                            adModels.add(model);
                        } else {
                            towerModels.add(model);
                        }
                    } else if (model.getDistributionType() == 5) {
                        skipAdels.add(model);
                    }
                }
            }

            VADLog.d(TAG,"prepareADModules ad success "+result.size());

            /**
             * 预请求物料更新逻辑
             */
            MaterialDownload.downloadForAdmodels(cacheChangeModels,params,positionId,reqId,source);
            // Every tower model already has distribution type 1 and is not top view, so the filter
            // in startHotSplashAdTaskAfterDeal removes none of them; showRealTime is therefore
            // true exactly when towerModels is non-empty.
            final boolean showRealTime;
            if(towerModels.isEmpty() == false){
                Collections.sort(towerModels);
                showRealTime = startHotSplashAdTaskAfterDeal(towerModels,true);

                /**
                 * 上报对应MUUID
                 */
                ADModel mModel = towerModels.get(0);
                if(null != mModel){
                    params.put("uuid", mModel.getAdUUID());
                    params.put("token", mModel.getToken());
                    String materialIdOfScreen = mModel.getMaterialIdOfScreen();
                    if (!TextUtils.isEmpty(materialIdOfScreen)) {
                        params.put("muuid", materialIdOfScreen);
                    }
                    ScreenButton screenButton = mModel.getScreenButton();
                    if (screenButton != null) {
                        params.put("actionType", String.valueOf(screenButton.getType()));
                    } else {
                        params.put("actionType", String.valueOf(-1));
                    }
                }
                // Status 1 marks that a tower ad was started; the else branch reports reason 3 and
                // status 0 instead.
                params.put("status", String.valueOf(1));
            } else {
                showRealTime = false;
                params.put("reason", String.valueOf(3));
                params.put("status", String.valueOf(0));
            }
            // Only the first distribution-type-5 model is requested. On success, the cached splash
            // ads returned by the lookup are deleted one by one and this model is added to the
            // database; failures are ignored.
            if (skipAdels.isEmpty()  == false) {
                final ADModel skipModel = skipAdels.get(0);
                ThreadUtils.submitOnExecutor(new RequestTaskUtils.ADMaterialsRequest(false, skipAdels.get(0), new RequestTaskUtils.ADMaterialsRequestListener() {
                    @Override
                    public void onSuccess(ADModel bidingModel) {
                        List<ADModel> deleteAdels = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, params, false);
                        for(ADModel deleteModel : deleteAdels){
                            AdDataManager.getInstance().deleteCacheSplashAdById(deleteModel.getADRowID());
                        }
                        AdDataManager.getInstance().addCacheSplashAdToDB(skipModel);
                    }

                    @Override
                    public void onFail(int errCode, long requestTime) {

                    }

                }));
            }

            // Caches at most three performance ads; index counts only the ones stored
            // successfully. When the cache plus the newly stored ads reach 2, the lowest-bid entry
            // of the cache plus the current ad is evicted first. When that entry is the current
            // ad, it is not stored. An ad whose UUID is already cached replaces that copy instead,
            // with no eviction.
            List<ADModel> highCacheSplashAdFromDB = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, params, true);
            int index = 0;
            for(ADModel skipModel : realModels) {
                if( index > 2) {
                    break;
                }
                ADModel deleteAdel = null;
                for (int i=0;i< highCacheSplashAdFromDB.size();i++) {
                    // Matching is by UUID only; a matched cached copy is removed below and the new
                    // ad stored in its place, so the eviction branch is skipped.
                    if (TextUtils.equals(highCacheSplashAdFromDB.get(i).getAdUUID(), skipModel.getAdUUID())) {
                        deleteAdel = highCacheSplashAdFromDB.get(i);
                        break;
                    }
                }

                /**
                 * 缓存已满时移除出价最低的广告
                 */
                if (deleteAdel == null && highCacheSplashAdFromDB.size() + index >= 2 && highCacheSplashAdFromDB.size() > 0) {
                    List<ADModel> newList = new ArrayList<>(highCacheSplashAdFromDB.size() + 1);
                    newList.addAll(highCacheSplashAdFromDB);
                    newList.add(skipModel);
                    sortReverse(newList);
                    ADModel fristModel = newList.get(0);
                    // Identity comparison. Collections.sort is stable and the new ad was added
                    // last, so with equal bids a cached ad sorts ahead of it and is the one
                    // evicted; skipping here also leaves the ad out of the save record.
                    if (fristModel == skipModel) {
                        continue;
                    }
                    /**
                     * 高频广告是否被替换
                     */
                    if (null != params) {
                        JSONArray jsonArray = null;
                        String deleteAdelStr = params.get("perf_ad_cache_delete");
                        if (!TextUtils.isEmpty(deleteAdelStr)) {
                            try {
                                jsonArray = new JSONArray(deleteAdelStr);
                            } catch (Exception e) {
                                jsonArray = new JSONArray();
                            }
                        } else {
                            jsonArray = new JSONArray();
                        }

                        JSONObject error = new JSONObject();
                        try {
                            error.put("uuid", fristModel.getAdUUID());
                            error.put("reason", 3);
                        } catch (Exception ignore) {
                        }
                        jsonArray.put(error);
                        params.put("perf_ad_cache_delete", jsonArray.toString());
                    }

                    // The evicted ad leaves the database, the image cache and the local list, so
                    // the size checks on later iterations see the smaller cache.
                    AdDataManager.getInstance().deleteCacheSplashAdById(fristModel.getADRowID());
                    MaterialImageCache.getInstance().clearMaterialCache(fristModel);
                    highCacheSplashAdFromDB.remove(fristModel);
                }

                /**
                 * 替换当前uuid相同的广告
                 */
                if (null != deleteAdel) {

                    // Logged the same way as an eviction, with reason 3, before the old copy is
                    // removed from the database, the image cache and the local list.
                    if (null != params) {
                        JSONArray jsonArray = null;
                        String deleteAdelStr = params.get("perf_ad_cache_delete");
                        if (!TextUtils.isEmpty(deleteAdelStr)) {
                            try {
                                jsonArray = new JSONArray(deleteAdelStr);
                            } catch (Exception e) {
                                jsonArray = new JSONArray();
                            }
                        } else {
                            jsonArray = new JSONArray();
                        }

                        JSONObject error = new JSONObject();
                        try {
                            error.put("uuid", deleteAdel.getAdUUID());
                            error.put("reason", 3);
                        } catch (Exception ignore) {
                        }
                        jsonArray.put(error);
                        params.put("perf_ad_cache_delete", jsonArray.toString());
                    }

                    AdDataManager.getInstance().deleteCacheSplashAdById(deleteAdel.getADRowID());
                    MaterialImageCache.getInstance().clearMaterialCache(deleteAdel);
                    highCacheSplashAdFromDB.remove(deleteAdel);
                }

                /**
                 * 记录高频广告
                 */
                JSONArray jsonArray = null;
                // The save record is appended with result "1" before caching is attempted, so an
                // ad whose materials fail to cache is still listed here.
                String jsonString = params.get("perf_ad_cache_save");
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        jsonArray = new JSONArray(jsonString);
                    } catch (Exception e) {
                        jsonArray = new JSONArray();
                    }
                } else {
                    jsonArray = new JSONArray();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uuid", skipModel.getAdUUID());
                    jsonObject.put("result", "1");
                } catch (Exception ex) {
                }
                jsonArray.put(jsonObject);
                params.put("perf_ad_cache_save", jsonArray.toString());

                // The ad is stored and counted only when all its materials were cached; its
                // database row ID is written back so later deletions can find it. On failure any
                // partly cached material is cleared.
                if(MaterialImageCache.getInstance().cacheMaterials(skipModel)) {
                    long splashAdRowId = AdDataManager.getInstance().addCacheSplashAdToDB(skipModel);
                    skipModel.setADRowID(splashAdRowId);
                    index++;
                } else {
                    MaterialImageCache.getInstance().clearMaterialCache(skipModel);
                }
            }


            // With no tower ad started, the pick is the highest bid among the cached ads, the
            // performance ads and the RTB ads. Sorting is ascending, so the last entry wins; bids
            // 20, 70 and 45 sort to 20, 45, 70 and the 70 ad is started.
            if(!showRealTime) {

                List<ADModel> cacheAds = AdDataManager.getInstance().updateAndGetCacheSplashAd(true, params, true);
                List<ADModel> adModelList = new ArrayList<>(cacheAds.size() + adModels.size() + realModels.size());
                adModelList.addAll(cacheAds);
                adModelList.addAll(realModels);

                if (adModels.isEmpty() == false) {
                    adModelList.addAll(adModels);
                }

                if (adModelList.size() > 0) {
                    List<ADModel> mList = new ArrayList<>();
                    sortReverse(adModelList);
                    mList.add(adModelList.get(adModelList.size() - 1));
                    startHotSplashAdTaskAfterDeal(mList, false);
                }
            }

            // Sends the single report carrying every status, reason and cache record gathered
            // above.
            reportSplashAdPreReq(params);
        }
    }

    /**
     * Sorts ascending by bid price, despite the name. Equal bids compare as equal.
     */
    private static void sortReverse(List<ADModel> list) {
        // Lists with fewer than two entries are left as they are.
        if (null == list || list.isEmpty() || list.size() == 1) {
            return;
        }
        Collections.sort(list, new Comparator<ADModel>() {
            @Override
            public int compare(ADModel adModel1, ADModel adModel2) {
                if (adModel1.getBidPrice() > adModel2.getBidPrice()) {
                    return 1;
                }
                if (adModel1.getBidPrice() < adModel2.getBidPrice()) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Mutates the caller's list: when removeNotExitsMaterial is true, entries that are not
     * distribution type 1, or that are top view, are removed. The first remaining entry starts the
     * background task, and the return value is whether any entry remained.
     */
    public static boolean startHotSplashAdTaskAfterDeal(List<ADModel> list, boolean removeNotExitsMaterial){
        Iterator<ADModel> iterator = list.iterator();
        /**
         * 移除仅用于保存物料的广告
         */
        while (iterator.hasNext()){
            ADModel next = iterator.next();
            if(removeNotExitsMaterial == true && (next.getDistributionType() != 1 || ADModel.isTopView(next.getFileTag()))){
                iterator.remove();
                VADLog.d(TAG,"remove ad that just for save material");
            }
        }

        if(list.size() > 0){
            ADModel hotADModel = list.get(0);
            if (null != hotADModel) {
                // A performance ad without a usable screen-button config receives a fixed built-in
                // JSON config before it is started.
                if (hotADModel.isPerformanceAd() && (hotADModel.getScreenButton() == null || !hotADModel.getScreenButton().isScreenButtonConfigUsable())) {
                    hotADModel.setScreenButton("{\"defaultText\":\"跳转详情页或第三方应用\",\"cartoonW\":\"1080\",\"cartoonH\":\"300\",\"cyclePlay\":\"0\",\"cartoonO\":\"6\",\"cartoonY1\":\"116\",\"cartoonY2\":\"296\",\"type\":2,\"hotW\":\"1\",\"hotH\":\"1\",\"hotX\":\"0\",\"hotY\":\"0\",\"url\":\"https://brandadsstatic.example/Y72boqwTE4HYhUsT/202111306/b4105737b612e4955c72c5dc95360a05.json\"}");
                }
                BackgroundManager.getInstance().startBackgroundTask(hotADModel);
            }
            return true;
        }

        return false;
    }

    /**
     * A null map is left alone. Model fields are added only for a non-null model, while puuid and
     * reqId are always written, even when null.
     */
    public static void initRequestBaseParams(ADModel model, String positionID, String requestID, HashMap<String,String>map){
        if (null == map) {
            return;
        }

        if (null != model) {
            map.put("uuid", model.getAdUUID());
            // Material UUIDs are joined with commas in list order, for example UUIDs a and b give
            // "a,b"; with no materials the muuid key is not added.
            if(model.getMaterials() != null && model.getMaterials().size()>0){
                StringBuilder materialId=null;
                for(ADMaterial adMaterial :model.getMaterials()){
                    if(materialId==null){
                        materialId=new StringBuilder();
                    }else{
                        materialId.append(",");
                    }
                    materialId.append(adMaterial.getMaterialUUID());
                }
                if(materialId!=null){
                    map.put("muuid", materialId.toString());
                }else {
                    map.put("muuid", "");
                }
            }
            map.put("token", model.getToken());
        }

        map.put("puuid", positionID);
        map.put("reqId", requestID);
    }

    /**
     * Reports nothing at the end, since no JSON arrays are passed.
     */
    public static void prepareADMaterials(final boolean isSavePic, final List<ADModel> adModels, final List<ADModel> skipADList, final Map<String, String> params, final String positionId, final String reqId){
        prepareADMaterials(isSavePic,adModels,skipADList,params,positionId,reqId,null,null,null);
    }

    /**
     * A single skip model is wrapped in a list; null gives an empty skip list.
     */
    public static void prepareADMaterials(final boolean isSavePic, final List<ADModel> adModels, final ADModel skipADList, final Map<String, String> params, final String positionId, final String reqId){
        List<ADModel> adModels1 = new ArrayList<>();
        if(null != skipADList){
            adModels1.add(skipADList);
        }
        prepareADMaterials(isSavePic,adModels,adModels1,params,positionId,reqId,null,null,null);
    }

    /**
     * Downloads on the common executor and returns at once. The three JSON arrays collect
     * download, zip and delete results; the report at the end is sent only when all three are
     * supplied.
     */
    public static void prepareADMaterials(final boolean isSavePic, final List<ADModel> adModels, final List<ADModel> skipADList, final Map<String, String> params, final String positionId, final String reqId,
                                          final JSONArray materialArray, final JSONArray zipArray, final JSONArray deleteArray){
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                String materialId = "";
                // Each of the four download branches below receives this latch; when there is no
                // screen-button URL this method counts that branch down itself. The wait below
                // gives up after 5 seconds either way.
                final CountDownLatch countDownLatch = new CountDownLatch(4);
                try {
                    final HashSet<Pair<String, String>> hashPreloadSet = new HashSet<>();
                    final HashSet<Pair<String, String>> hashNeedDownLoadSet = new HashSet<>();
                    final HashSet<Pair<String, String>> hashDetailSet = new HashSet<>();
                    final HashSet<Pair<String, String>> hashDetailSkSet = new HashSet<>();
                    for (ADModel model : adModels) {
                        // File tag 47 sends the zip URL of each material to the zip set; other
                        // tags send the picture URL to the download set and each preload URL to
                        // the preload set, each keyed by material UUID.
                        boolean zipTag = model.getFileTag() == 47;
                        List<ADMaterial> materials = model.getMaterials();
                        if (materials != null && materials.size() > 0) {
                            // Distribution types 3 and 4 are handed whole to downloadSpareAd and
                            // never enter the URL sets.
                            if(model.getDistributionType() == 3
                                    || model.getDistributionType() == 4) {
                                MaterialDownload.downloadSpareAd(model, materialArray, zipArray, deleteArray);
                            } else {
                                for (ADMaterial material : model.getMaterials()) {
                                    if (zipTag){
                                        if (!TextUtils.isEmpty(material.getZipUrl())) {
                                            hashDetailSkSet.add(new Pair(material.getZipUrl(), material.getMaterialUUID()));
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(material.getPicUrl())) {
                                            hashNeedDownLoadSet.add(new Pair(material.getPicUrl(), material.getMaterialUUID()));
                                        }

                                        List<String> preloadUrls = material.getPreloadUrls();
                                        if (null != preloadUrls && preloadUrls.isEmpty() == false) {
                                            for (String url : preloadUrls) {
                                                hashPreloadSet.add(new Pair(url, material.getMaterialUUID()));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The screen-button URL is collected for every model, keyed by button ID,
                        // whether or not the model has materials.
                        ScreenButton screenButton = model.getScreenButton();
                        if (screenButton != null) {
                            String url = screenButton.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                hashDetailSet.add(new Pair(screenButton.getUrl(), screenButton.getId()));
                            }
                        }
                    }

                    /**
                     * 重复添加的url从其移除，忽略保存
                     */
                    if(null != skipADList && skipADList.size() > 0){
                        for (ADModel model: skipADList){
                            boolean zipTag = model.getFileTag() == 47;
                            List<ADMaterial> materials = model.getMaterials();
                            if (materials != null && materials.size() > 0) {
                                for (ADMaterial material : materials) {
                                    if(zipTag){
                                        if (!TextUtils.isEmpty(material.getZipUrl())) {
                                            hashDetailSkSet.remove(new Pair(material.getZipUrl(), material.getMaterialUUID()));
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(material.getPicUrl())) {
                                            hashNeedDownLoadSet.remove(new Pair(material.getPicUrl(), material.getMaterialUUID()));
                                            hashPreloadSet.remove(new Pair(material.getPicUrl(), material.getMaterialUUID()));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A pair that is both a picture and a preload URL is downloaded only once, as
                    // a normal download.
                    for (Pair<String, String> mPair : hashNeedDownLoadSet) {
                        hashPreloadSet.remove(mPair);
                    }

                    final ArrayList<Pair<String, String>> listDownPreload = new ArrayList<>(hashPreloadSet);
                    final ArrayList<Pair<String, String>> listDown = new ArrayList<>(hashNeedDownLoadSet);
                    final List<Pair<String, String>> listDetail = new ArrayList<>(hashDetailSet);
                    final List<Pair<String, String>> listDetailSk = new ArrayList<>(hashDetailSkSet);
                    // The sets become lists so each branch gets a plain list; the sets have
                    // already removed duplicate pairs.
                    MaterialDownload.downloadUrls(isSavePic, listDownPreload, true, false, materialArray, zipArray, deleteArray, countDownLatch);
                    MaterialDownload.downloadUrls(isSavePic, listDown, false, false, materialArray, zipArray, deleteArray, countDownLatch);
                    MaterialDownload.downloadInteractiveUrls(isSavePic, listDetailSk, true, false, false, materialArray, zipArray, deleteArray, countDownLatch);
                    if (listDetail.isEmpty() == false) {
                        MaterialDownload.downloadScreenButtonMaterial(isSavePic, listDetail, params, materialArray,zipArray,deleteArray,countDownLatch);
                    }else {
                        countDownLatch.countDown();
                    }
                } catch (Exception e) {
                    VOpenLog.w(TAG, "" + e.getMessage());
                }
                try {
                    countDownLatch.await(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                }

                // Requires a non-empty adModels list; the first model's screen material ID goes
                // into both reports.
                ADModel firstmodel = adModels.get(0);
                if (null != firstmodel) {
                    materialId = firstmodel.getMaterialIdOfScreen();
                }

                // Delete state is 1 when any deletion was recorded, and only then is the separate
                // deletion report also sent.
                if(materialArray != null && zipArray != null && deleteArray != null){
                    int deleteState = (deleteArray.length() > 0) ? 1 : 0;
                    MaterialDownload.reportSplashMaterailDownload(positionId, reqId, 1, materialArray.toString(), zipArray.toString(), "0", deleteState, materialId);
                    if(deleteState == 1){
                        MaterialDownload.reportSplashMaterialDelete(positionId, reqId, 1,"0",deleteArray.toString(),materialId);
                    }
                }
            }
        });
    }

    /**
     * Sends nothing unless the current model has report URLs. The event is marked against the
     * model's database row, then the request for that event type is queued, flagged 1 for top view
     * and 0 otherwise.
     */
    public void reportAdThirdPartyEvent(int which){
        if (mADModel != null && mADModel.getReportUrls() != null && mADModel.getReportUrls().size()!=0) {
            VivoADSDKImp.getInstance().markEvent(which,mADModel.getADRowID());
            ReportUtils.sendReporterInQueue(mADModel.getReporterRequestFromUrlType(which,ADModel.isTopView(mADModel.getFileTag())?1:0));
        }
    }
    /**
     * Same as the single-argument form, but also passes the times value into the report request.
     */
    public void reportAdThirdPartyEvent(final int which,final long times){
        if (mADModel != null && mADModel.getReportUrls() != null && mADModel.getReportUrls().size()!=0) {
            VivoADSDKImp.getInstance().markEvent(which,mADModel.getADRowID());
            ReportUtils.sendReporterInQueue(mADModel.getReporterRequestFromUrlType(which,ADModel.isTopView(mADModel.getFileTag())?1:0,times));
        }
    }

    /**
     * Same checks and flow, for an explicit model rather than the current one.
     */
    public void reportAdThirdPartyEvent(ADModel model, final int which){
        if (model != null && model.getReportUrls() != null && model.getReportUrls().size()!=0) {
            VivoADSDKImp.getInstance().markEvent(which,model.getADRowID());
            ReportUtils.sendReporterInQueue(model.getReporterRequestFromUrlType(which,ADModel.isTopView(model.getFileTag())?1:0));
        }
    }

    /**
     * Same show report as the no-argument form, but for the given model, whose base parameters are
     * used.
     */
    public void reportADShow(ADModel model){
        if(model != null){
            HashMap<String, String> originMap = new HashMap<>();
            originMap.put("cfrom", "211");
            initRequestBaseParams(model, originMap);
            String install_referrer = model.getDecodeInstallReferrer();
            if(!TextUtils.isEmpty(install_referrer)){
                originMap.put("install_referrer", install_referrer);
            }

            ReportUtils.sendReporter("https://adlog.example/show",originMap);
        }
    }

    /**
     * Same click report for the given model; the click area still comes from this ad's
     * button-click flag.
     */
    public void reportADClick(ADModel model){
        if (null != model) {

            HashMap<String,String> map = new HashMap<>();
            map.put("cfrom", "212");
            String clickarea = String.valueOf(mIsBtnClick ? 2 : 1);
            map.put("clickarea", clickarea);
            if(!TextUtils.isEmpty(model.getLinkUrl())){
                map.put("url", model.getLinkUrl());
            }

            initRequestBaseParams(model,map);
            String install_referrer = model.getDecodeInstallReferrer();
            if(!TextUtils.isEmpty(install_referrer)){
                map.put("install_referrer", install_referrer);
            }
            ReportUtils.sendReporter("https://adlog.example/click", map);
        }
    }
}
