/*
 * Loads one browser ad on a background executor and delivers it, or a single failure, to a
 * listener on the main thread. start runs loadAd, which arms a timeout, waits for the ad list from
 * requestAds, picks an ad with selectModel, then waits a reduced budget for its materials.
 * cacheMaterials turns a downloaded picture into BrowserAdResponseImpl objects, and tryCachedAds
 * is the fallback when the download fails. The flags isFinished and mHasReportFail let only the
 * first outcome to reach the main thread count. A static map keeps a shadow response per position,
 * which ignores events, for getCachedResponse.
 */
package com.vivo.adsdk.ads.natived;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdInfo;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.request.AdInfoRequest;
import com.vivo.adsdk.common.parser.AdParser;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Browser advertisement showing frame, realize browser advertisement loading
 */
class BrowserAdImpl extends BrowserAdBase {
    // Maximum loading latency
    private int maxLoadTime = 1000;
    // Time reserved for ad selection
    private int pickSecondTime = 10;
    // Advertising request timeout
    private int queryTimeout = 1000;

    // Timeout tasks
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires on the main thread maxLoadTime ms after loading starts. Only a successful
            // material download removes it; otherwise it posts code 15, which postFailure ignores
            // once an ad has been delivered.
            VOpenLog.e("BrowserADImp", "ad time out：" + maxLoadTime);
            postFailure(new AdError(15, "get Ad Timeout"));
        }
    };
    /**
     * Set from the position config. 0 picks the first sorted, valid ad of distribution type 0, 1
     * takes the first returned ad, and any other value finds no ad.
     */
    private int showType;
    private BrowserADListener listener;
    protected BrowserAdSettings settings;
    // Responses cached by position id
    private static Map<String, BrowserADResponse> responseCache = new HashMap<String, BrowserADResponse>();
    /**
     * Picture type codes returned by resolveFileType; 0 means the format matched none of the
     * extension lists below.
     */
    public static int TYPE_IMAGE = 1;
    public static int TYPE_WEBP = 2;
    public static int TYPE_GIF = 3;
    public static int TYPE_GIF_WEBP = 4;
    public static int TYPE_JSON = 5;
    public static int TYPE_ZIP = 6;
    /**
     * Every listener callback and every outcome decision is posted through this main-thread
     * handler, so the flag checks in those runnables never run concurrently with each other.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Picture of the last ad accepted by cacheMaterials; the cached and the delivered response
     * both wrap this same array.
     */
    private byte[] pictureBytes = null;
    /**
     * 1 keeps a shadow copy of each loaded response in responseCache; 0 makes getCachedResponse
     * drop and withhold it. It is read from the position config only when media status is 1.
     */
    private int shadowSwitch = 1;
    /**
     * Key into responseCache; it is set from the settings only when media status is 1, and
     * otherwise keeps its initial value.
     */
    private String positionId = "";
    /**
     * Set once an ad has been handed to the listener; postFailure and any later success runnable
     * then do nothing.
     */
    private volatile boolean isFinished = false;

    /**
     * Matched case-insensitively against the whole format string, so only exact extensions count.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "bmp"};
    private static final String[] WEBP_EXTENSIONS = {"webp"};
    private static final String[] GIF_EXTENSIONS = {"gif"};
    private static final String[] GIF_WEBP_EXTENSIONS = {"gif.webp"};
    private static final String[] JSON_EXTENSIONS = {"json"};
    private static final String[] ZIP_EXTENSIONS = {"zip"};

    /**
     * Ad handed to the caller: it wraps the picture, its local path and its type, and reports
     * exposures and clicks through the owning BrowserAdImpl. Shadow instances kept in
     * responseCache have no owner or listener and ignore every event.
     */
    public static class BrowserAdResponseImpl implements BrowserADResponse {
        private boolean shadow;
        private ADModel adModel;
        private long lastClickTime = 0;
        private long lastExposeTime = 0;
        /**
         * Set by the first counted exposure; clicks are reported to the owner only after it.
         */
        boolean hasExposed;
        private BrowserADListener listener;
        private BrowserAdImpl adImpl;
        private String pictureUri;
        private ByteBuffer pictureBuffer;
        private int pictureType;

        /**
         * Builds a shadow response with no owner or listener, used for the per-position cache.
         */
        public BrowserAdResponseImpl(byte[] pictureBytes, String pictureUri, int pictureType, ADModel adModel) {
            this(null, pictureBytes, pictureUri, pictureType, adModel, null, true);
        }

        /**
         * Throttles click reports to one per more than 2000 ms, and the timestamp only advances
         * when a report is allowed. Example: clicks at 10000, 11500 and 12001 ms report the first
         * and the third.
         */
        private boolean canReportClick() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 2000) {
                lastClickTime = currentTime;
                return true;
            }
            VADLog.d("BrowserADImp", "report interval time must be > 2s");
            return false;
        }

        public BrowserAdResponseImpl(BrowserAdImpl baseAd, byte[] pictureBytes, String pictureUri, int pictureType, ADModel adModel, BrowserADListener listener, boolean shadow) {
            this.adImpl = baseAd;
            // ByteBuffer.wrap rejects a null array, so pictureBytes must be non-null;
            // cacheMaterials checks this before building a response.
            this.pictureBuffer = ByteBuffer.wrap(pictureBytes);
            this.pictureUri = pictureUri;
            this.adModel = adModel;
            this.listener = listener;
            this.shadow = shadow;
            this.pictureType = pictureType;
        }

        @Override
        public int getFileFlag() {
            // Returns -1 when there is no model.
            return adModel == null ? -1 : adModel.getFileTag();
        }

        @Override
        public ByteBuffer getPictureBytes() {
            return pictureBuffer;
        }

        @Override
        public int getPictureType() {
            return pictureType;
        }

        @Override
        public String getPictureUri() {
            return pictureUri;
        }

        @Override
        public boolean isShadow() {
            return shadow;
        }

        @Override
        public String getBackgroundColor() {
            // Returns null when there is no first material, unlike the search and status bar
            // colors, which default to an empty string.
            String color = null;
            try {
                if (adModel != null && adModel.getMaterials() != null && adModel.getMaterials().size() > 0) {
                    ADMaterial adMaterial = adModel.getMaterials().get(0);
                    color = adMaterial.getBackgroundColor();
                }
            } catch (Exception e) {
                VADLog.e("BrowserADImp", "getBackgroundColor error : " + e.getMessage());
            }
            return color;
        }

        @Override
        public String getSearchColor() {
            String color = "";
            try {
                if (adModel != null && adModel.getMaterials() != null && adModel.getMaterials().size() > 0) {
                    ADMaterial adMaterial = adModel.getMaterials().get(0);
                    color = adMaterial.getSearchColor();
                }
            } catch (Exception e) {
                VADLog.e("BrowserADImp", "getBackgroundColor error : " + e.getMessage());
            }
            return color;
        }

        @Override
        public String getStatusBarColor() {
            String color = "";
            try {
                if (adModel != null && adModel.getMaterials() != null && adModel.getMaterials().size() > 0) {
                    ADMaterial adMaterial = adModel.getMaterials().get(0);
                    color = adMaterial.getStatusBarColor();
                }
            } catch (Exception e) {
                VADLog.e("BrowserADImp", "getBackgroundColor error : " + e.getMessage());
            }
            return color;
        }

        @Override
        public void onClicked(View view) {
            // Shadow responses never report or jump.
            if (shadow) {
                return;
            }
            if (view == null || !view.isShown()) {
                VADLog.e("BrowserADImp", "native ad not show,don't use onClicked");
                return;
            }

            try {
                // A click counts only after an exposure and at most once per 2000 ms. The
                // third-party event sent with a click is 3; with an exposure it is 2.
                if (hasExposed && canReportClick() && null != adImpl) {
                    adImpl.reportADClick();
                    adImpl.reportAdThirdPartyEvent(3);
                }
                // The jump callback runs on every click of a shown view, even when the report
                // above was throttled or skipped.
                if (listener != null && null != adModel) {
                    String deepLink = null;
                    // A deep link is passed only when its URL is non-empty; otherwise it is null.
                    if (null != adModel.getDeepLink() && !TextUtils.isEmpty(adModel.getDeepLink().getUrl())) {
                        deepLink = adModel.getDeepLink().getUrl();
                    }
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAdStyle(adModel.getAdStyle());
                    adInfo.setPositionId(adModel.getPositionID());
                    adInfo.setToken(adModel.getToken());
                    adInfo.setUuid(adModel.getAdUUID());
                    if (adModel.getMaterials() != null && adModel.getMaterials().size() > 0) {
                        adInfo.setMaterialids(adModel.getMaterials().get(0).getMaterialUUID());
                    }
                    // Exceptions from the caller's listener are logged here and do not reach the
                    // outer handler.
                    try {
                        listener.onClickJump(adInfo, adModel.getLinkUrl(), deepLink, adModel.getAppInfo());
                    } catch (Exception e) {
                        VOpenLog.w("BrowserADImp", "warn: " + e.getMessage());
                    }
                }
            }catch(Exception ee){
                VADLog.e("BrowserADImp", "onClicked error : " + ee.getMessage());
            }
        }

        @Override
        public void onExposured(View view) {
            if (shadow) {
                return;
            }
            if( view == null ) {
                VADLog.e("BrowserADImp", "onExposured view == null");
                return;
            }
            if( !view.isShown() ) {
                VADLog.e("BrowserADImp", "onExposured view no shown");
                return;
            }

            try {
                // Errors from reporting are logged and swallowed, so the caller's view code keeps
                // running.
                reportExposure();
            }catch(Exception ex){
                VADLog.e("BrowserADImp","reportExposure error : "+ ex.getMessage());
            }
        }

        @Override
        public void reoprtDeepLinkFailure(String reason) {
            if (shadow) {
                return;
            }
            try{
                if ( adImpl != null) {
                    // Reports deep-link type 1 with the caller's reason through the owner; a
                    // response without an owner reports nothing.
                    adImpl.reoprtDeepLink(1, reason);
                }
            }catch(Exception ex){
                VADLog.e("BrowserADImp", "reoprtDeepLinkFailure error : " + ex.getMessage());
            }
        }

        private void reportExposure() {
            if (!canReportExposure()){
                return;
            }

            // hasExposed is set before reporting, so clicks become reportable even when the owner
            // is null.
            hasExposed = true;
            if (null != adImpl) {
                adImpl.reportADShow();
                adImpl.reportAdThirdPartyEvent(2);
            }
        }

        /**
         * Uses the same 2000 ms throttle as canReportClick but its own timestamp, so exposures and
         * clicks are limited separately.
         */
        private boolean canReportExposure() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastExposeTime > 2000) {
                lastExposeTime = currentTime;
                return true;
            }
            VADLog.d("BrowserADImp", "report interval time must be > 2s");
            return false;
        }
    }

    /**
     * BaseAD gets no listener; this class keeps its own and notifies it directly. After a media
     * config refresh is requested, the media status decides whether positionId and shadowSwitch
     * come from the settings and the position config.
     */
    public BrowserAdImpl(Context context, BrowserAdSettings settings, BrowserADListener listener) {
        super(context, settings, null);
        this.listener = listener;
        this.settings = settings;
        VivoADSDKImp.getInstance().tryToRefreshMediaConfig();
        int mediaStatus = VivoADSdkConfig.getInstance().getMediaConfig().getStatus();
        VADLog.e("BrowserADImp", "mediaStatus::" + mediaStatus);
        if (mediaStatus == 1) {
            positionId = settings.getPositionID();
            // A null position ID becomes empty, so responseCache is never keyed by null.
            if(positionId == null){
                positionId = "";
            }
            PositionConfig positionConfig = VivoADSdkConfig.getInstance().getPositionConfigFromID(positionId);
            if (positionConfig != null) {
                shadowSwitch = positionConfig.getShadowSwitch();
            }
        }
        // Runs whatever the media status is, so the timeouts and showType still follow the
        // position config.
        applySettings(settings);
    }

    /**
     * Runs the whole load on the ad executor. Each outcome reaches the listener only through
     * postFailure or through the runnable posted by cacheMaterials.
     */
    private void loadAd() {
        ThreadUtils.adInfoExecute(new Runnable() {
            @Override
            public void run() {
                Context context1 = VAdContext.getGAppContext();

                // Fail when there is no context or ads are disabled
                if( context1 == null || mShowAdInterface.shouldDisableAd(context1) ){
                    VOpenLog.d("BrowserADImp", "Not satisfied");
                    postFailure(new AdError(11, "Not satisfied"));
                    return;
                }
                VADLog.d("BrowserADImp", "begin load " + showType + " ad");
                // Start of the time budget that the material wait below is cut from.
                long requestStartTime = System.currentTimeMillis();
                // Set the expiration time
                mainHandler.postDelayed(timeoutRunnable, maxLoadTime);
                // Start request latency count
                setStartLoadTime(System.currentTimeMillis());
                // Initiate an advertising request
                Future<List<ADModel>> future = requestAds();
                // Blocks this worker up to queryTimeout ms for the ad list. A timeout or any other
                // exception from the wait ends in the outer catch as code 13, and postFailure
                // keeps only the first failure.
                try {
                    List<ADModel> adList = future.get(queryTimeout, TimeUnit.MILLISECONDS);
                    // A null or empty list, and a list with no fitting ad, both end as code 2.
                    if (adList == null || adList.size() == 0) {
                        postFailure(new AdError(2, "no AD"));
                        VOpenLog.d("BrowserADImp", "return ad list is empty");
                        return;
                    } else {
                        VADLog.e("BrowserADImp", "get ad list:" + adList.toString());
                    }
                    VADLog.i("BrowserADImp", "get ReadTimeAd the ads size is " + adList.size());
                    ADModel adModel = selectModel(adList);
                    if (adModel == null) {
                        postFailure(new AdError(2, "no fit AD"));
                        VOpenLog.d("BrowserADImp", "not fit AdModel");
                        return;
                    } else {
                        VADLog.d("BrowserADImp", "The fit AdModel:" + adModel);
                    }

                    // According to the ad type download ad materials
                    long downloadStartTime = System.currentTimeMillis();
                    // Maximum loading latency - elapsed time - time reserved for ad selection
                    long adMtWaitTimeForDownload = maxLoadTime - (downloadStartTime - requestStartTime)
                            - pickSecondTime;
                    // Worked budget: with maxLoadTime 1000, a request and selection taking 300 ms
                    // and pickSecondTime 10, the material wait gets 690 ms. If the request used up
                    // the whole budget, the value is zero or negative.
                    Future<Integer> woodpecker = ThreadUtils.submitOnExecutor(
                            new RequestTaskUtils.ADMaterialsRequest(true, adModel, new RequestTaskUtils.ADMaterialsRequestListener() {
                                @Override
                                public void onFail(int code, long startTime) {
                                    VOpenLog.e("BrowserADImp", "get material from server fail!! error code = " + code);
                                    // On a failed download, the list is searched for another ad
                                    // whose materials are already local.
                                    tryCachedAds(adList);
                                }

                                @Override
                                public void onSuccess(ADModel model) {
                                    VOpenLog.i("BrowserADImp", "prepare ad material success");
                                    // Only this path cancels the overall timeout.
                                    mainHandler.removeCallbacks(timeoutRunnable);
                                }
                            }
                            ));
                    try {
                        // Only a result of 0 leads on to cacheMaterials, and a false result from
                        // it becomes code 16.
                        int result = woodpecker.get(adMtWaitTimeForDownload, TimeUnit.MILLISECONDS);
                        if (result == 0 && !cacheMaterials(adModel)) {
                            postFailure(new AdError(16, "get material from server fail"));
                        }

                    } catch (Exception e1) {
                        VOpenLog.e("BrowserADImp", "ad download materials time out");
                        // A download that outlasts its budget, or whose wait throws, falls back to
                        // already cached ads of the same list.
                        tryCachedAds(adList);
                    }
                } catch (Exception e2) {
                    VADLog.d("BrowserADImp", "get AdQueryTimeout", e2);
                    postFailure(new AdError(13, "get AdQueryTimeout"));
                }
            }
        });
    }

    /*
    * Selects the ad to show from the returned list
    * */
    private ADModel selectModel(List<ADModel> adList) {
        ADModel adModel = null;
        // For showType 0, Collections.sort reorders adList in place, so tryCachedAds later walks
        // it in the same order. showType 1 takes the first entry with no validity or distribution
        // check, and any other value returns null, which loadAd reports as no fit AD.
        switch (showType) {
            case 0:
                // Sort the ads first
                Collections.sort(adList);
                VADLog.d("BrowserADImp", "The Ad Infos:" + adList);
                // Cleared so that a model from an earlier load is not used; cacheMaterials sets it
                // again.
                mADModel = null;
                // Find the first valid ad with the required distribution type
                for (ADModel ad : adList) {
                    // Skip ads outside their validity period
                    if (!ad.isWithinValidityPeriod()) {
                        VOpenLog.d("BrowserADImp", "The ad is valid period");
                        continue;
                    }
                    if( ad.getDistributionType() == 0 ) {
                        adModel = ad;
                        break;
                    }
                    VOpenLog.d("BrowserADImp","The ad distribution type is wrong");
                }
                // Prepare the materials of the returned ads
                BaseAD.prepareADMaterials(true, adList, adModel, null, positionId, mRequestID);
                break;
            case 1:
                adModel = adList.get(0);
                break;
        }
        return adModel;
    }

    /**
     * Accepts an ad only when its materials are already downloaded and the first material's
     * picture can be read. It then posts the delivery to the main thread and returns true. With no
     * listener set it returns false, which loadAd and tryCachedAds treat as a failure.
     */
    private boolean cacheMaterials(ADModel adModel) {
        ArrayList<ADMaterial> list = adModel.getMaterials();
        if (list == null || list.isEmpty() || MaterialDownload.isMaterialNeedDownload(list, false)) {
            return false;
        }
        // Materials are already downloaded: save the ad
        VivoADSDKImp.getInstance().saveADToDB(adModel);
        // The ad is saved to the database before the picture is read, so it is saved even when the
        // bytes turn out to be missing.
        final ADMaterial material = list.get(0);
        final String picUrl = material.getPicUrl();
        pictureBytes = MaterialDownload.getBytes(picUrl);
        if (pictureBytes == null) {
            return false;
        }
        VADLog.d("BrowserADImp", "fit AD : success ");
        // The delivered responses take their model from this field when the posted runnable runs.
        this.mADModel = adModel;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An already reported failure or an already delivered ad wins, which keeps at
                    // most one outcome per load.
                    if (mHasReportFail || isFinished) {
                        return;
                    }
                    isFinished = true;
                    // The shadow copy is cached before the listener is called, so
                    // getCachedResponse can return it even if the listener throws.
                    if (shadowSwitch == 1) {
                        getResponseCache().put(positionId, new BrowserAdResponseImpl(pictureBytes,
                                MaterialDownload.getPath(picUrl, false), resolveFileType(material.getFormat()), mADModel));
                    }
                    try {
                        listener.onADLoaded(new BrowserAdResponseImpl(BrowserAdImpl.this, pictureBytes,
                                MaterialDownload.getPath(picUrl, false), resolveFileType(material.getFormat()), mADModel, listener, false));
                    } catch (Exception e) {
                        VOpenLog.w("BrowserADImp", "warn: " + e.getMessage());
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Falls back to ads already on disk. For showType 0 it walks the list in the order selectModel
     * sorted it and takes the first valid ad that cacheMaterials accepts. For any other showType,
     * or when no ad is accepted, it posts code 16.
     */
    private void tryCachedAds(List<ADModel> adList) {
        boolean isCached = false;
        if (showType == 0) {
            for (ADModel model : adList) {
                // Skip ads outside their validity period
                if (!model.isWithinValidityPeriod()) {
                    VOpenLog.d("BrowserADImp", "The ad is valid period");
                    continue;
                }
                if (cacheMaterials(model)) {
                    isCached = true;
                    break;
                }
            }
        }
        if (!isCached) {
            postFailure(new AdError(16, "get material from server fail"));
        }
    }

    /*
    * Notify the caller that no ad has been received
    * */
    private void notifyNoAd(AdError error) {
        // The listener is null after release, and the failure is then dropped.
        if (listener != null) {
            try {
                listener.onNoAD(error);
            } catch (Exception e) {
                VOpenLog.w("BrowserADImp", "warn: " + e.getMessage());
            }
        }
    }

    /*
    * Apply the timeouts and show type for the position
    * */
    private void applySettings(BrowserAdSettings settings) {
        // Without settings, the defaults of 1000, 10 and 1000 ms and showType 0 stay.
        if (settings == null) {
            return;
        }
        PositionConfig adConfig = VivoADSdkConfig.getInstance().
                getPositionConfigFromID(settings.getPositionID());
        // showType keeps its default 0 when there is no position config.
        if(adConfig != null){
            showType = adConfig.getShowType();
        }
        // The position config's load time wins over the caller's. Example: a config value of 0
        // with settings of 1500 gives 1500, while a config value of 800 gives 800 whatever the
        // settings say.
        if (adConfig != null && adConfig.getMaxLoadTime() > 0) {
            maxLoadTime = adConfig.getMaxLoadTime();
        } else if (settings.getMaxLoadTime() > 0) {
            maxLoadTime = settings.getMaxLoadTime();
        }
        // pickSecondTime comes only from the config and queryTimeout only from the settings;
        // non-positive values keep the defaults.
        if (adConfig != null && adConfig.getPickSecondTime() > 0) {
            pickSecondTime = adConfig.getPickSecondTime();
        }
        if (settings.getAdQueryTimeout() > 0) {
            queryTimeout = settings.getAdQueryTimeout();
        }
        if (settings.getAdDownloadMtTimeout() > 0) {
            settings.getAdDownloadMtTimeout();
        }
    }

    /*
    * Make an advertising request
    * */
    private Future<List<ADModel>> requestAds() {
        // Returns the future that loadAd waits on. A failed request also posts code 14 on its own,
        // and postFailure keeps whichever failure reaches the main thread first.
        return AdInfoRequest.from()
                .setBaseParser(new AdParser(3))
                .setAdType(3)
                .setPositionId(settings.getPositionID())
                .setUserSence(settings.getUserSence())
                .requestGet()
                .setUrl(RequestTaskUtils.getRequestUrl(3))
                .setRequestCallback(new RequestCallback<List<ADModel>>() {
                    @Override
                    public void onSuccess(List<ADModel> result) {
                        VOpenLog.d("BrowserADImp", "request ad success");
                    }

                    @Override
                    public void onFailed(int httpCode, long reqCost) {
                        VOpenLog.e("BrowserADImp", "get ReadTimeAd from server fail!! error code = " + httpCode);
                        postFailure(new AdError(14, "request error"));
                    }
                }).submit();
    }

    /*
    * Returns the cached response of the position, or null when the shadow switch is off
    * */
    public BrowserADResponse getCachedResponse() {
        // Reads the shadow response that the last successful load for this position saved in the
        // static cache, which all instances share. With the switch off, the entry is dropped and
        // null is returned.
        if(shadowSwitch == 0){
            responseCache.remove(positionId);
            return null;
        }
        BrowserADResponse response = responseCache.get(positionId);
        if (response == null) {
            VADLog.e("BrowserADImp", "ADMaterial cache is null");
            return null;
        }
        return response;
    }

    /*
    * Reports the failure once and notifies the listener
    * */
    private void postFailure(final AdError errorCode) {
        // Always moves to the main thread, so these checks never interleave with the success
        // runnable. The cache entry is dropped on any failure of an unfinished load, even a
        // repeated one, while the report and the listener call happen only once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinished) {
                    return;
                }
                getResponseCache().remove(positionId);
                if (mHasReportFail) {
                    return;
                }
                mHasReportFail = true;
                reportRequestResult(errorCode);
                notifyNoAd(errorCode);
            }
        });
    }

    /*
    * Used to start an ad request
    * */
    public void start() {
        // Each call starts another load on the same instance; isFinished and mHasReportFail are
        // not reset.
        loadAd();
    }

    /*
    * Removes the listener
    * */
    public void release() {
        // Later failures are then dropped by notifyNoAd; responses already handed out keep their
        // own listener reference.
        this.listener = null;
    }

    /**
     * Checks the lists in order with case-insensitive whole-string matches, and a null or unknown
     * format returns 0. Example: PNG gives TYPE_IMAGE (1), while gif.webp matches only
     * TYPE_GIF_WEBP (4).
     */
    private static int mapExtensionType(String format) {
        for (String extension : IMAGE_EXTENSIONS) {
            if (extension.equalsIgnoreCase(format)) {
                return TYPE_IMAGE;
            }
        }
        for (String extension : WEBP_EXTENSIONS) {
            if (extension.equalsIgnoreCase(format)) {
                return TYPE_WEBP;
            }
        }
        for (String extension : GIF_EXTENSIONS) {
            if (extension.equalsIgnoreCase(format)) {
                return TYPE_GIF;
            }
        }

        for (String extension : GIF_WEBP_EXTENSIONS) {
            if (extension.equalsIgnoreCase(format)) {
                return TYPE_GIF_WEBP;
            }
        }

        for (String extension : JSON_EXTENSIONS) {
            if (extension.equalsIgnoreCase(format)) {
                return TYPE_JSON;
            }
        }

        for (String extension : ZIP_EXTENSIONS) {
            if (extension.equalsIgnoreCase(format)) {
                return TYPE_ZIP;
            }
        }
        return 0;
    }

    /**
     * Public entry used when building responses from a material's format.
     */
    public static int resolveFileType(String format) {
        return mapExtensionType(format);
    }

    /**
     * Returns the live static map, untyped, so callers can change entries shared by all instances.
     */
    public static Map getResponseCache(){
        return responseCache;
    }

    /**
     * Delegates to BaseAD; the response class calls it with 2 for exposures and 3 for clicks.
     */
    @Override
    public void reportAdThirdPartyEvent(int reportType) {
        super.reportAdThirdPartyEvent(reportType);
    }
}
