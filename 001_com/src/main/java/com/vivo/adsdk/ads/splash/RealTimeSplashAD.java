/*
 * Loads and prepares a real-time splash ad for one position. requestSplash checks the position and
 * screen orientation, then hands loading to an AdLoadTask on the ad-info executor. That task uses
 * the static accessors at the bottom of the class to read and write this ad's futures, timers and
 * load state. Standard splash ads go through downloadMaterials, which picks one ad and waits a
 * bounded time for its materials. Performance ads go through handlePerformanceAd, which loads
 * bitmaps in the same bounded way and then refreshes the on-disk cache of performance ads. pickAd
 * falls back to a spare ad or a cached ad when no fresh ad can be used.
 */
package com.vivo.adsdk.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.absInterfaces.IStartActivityListener;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.marterial.MaterialImageCache;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.request.ReportRequest;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.AdPickUtil;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.Fastblur;
import com.vivo.adsdk.common.util.JsonUtil;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseSplashAd, which supplies adModel, settings, reportParams, positionId and the
 * reporting and release helpers this class calls.
 */
public class RealTimeSplashAD extends BaseSplashAd {

    private static final String TAG = "NewRealTimeSplashAD";

    // 屏幕按钮配置不可用时使用的默认配置
    private static final String SCREEN_BUTTON_JSON = "{\"defaultText\":\"\u8df3\u8f6c\u8be6\u60c5\u9875\u6216\u7b2c\u4e09\u65b9\u5e94\u7528\",\"cartoonW\":\"1080\",\"cartoonH\":\"300\",\"cyclePlay\":\"0\",\"cartoonO\":\"6\",\"cartoonY1\":\"116\",\"cartoonY2\":\"296\",\"type\":2,\"hotW\":\"1\",\"hotH\":\"1\",\"hotX\":\"0\",\"hotY\":\"0\",\"url\":\"https://static.ads.example/screen_button/default.json\"}";

    /**
     * SplashAdRequestCallback posts its request-outcome reports here, under the parameter keys on
     * the next three lines.
     */
    private static final String SPLASH_INFO_URL = "https://log.ads.example/splashInfoReq";
    private static final String SPLASH_NET_INFO_START = "splash_net_info_start";
    private static final String SPLASH_NET_INFO_END = "splash_net_info_end";
    private static final String SPLASH_NET_INFO = "splash_net_info";

    /**
     * Default load budget, replaced by applyPositionConfig when the position config or the
     * settings give a positive value; the load tasks read it through getMaxLoadTime.
     */
    private int maxLoadTime = 3000;
    /**
     * Selects the branch in downloadMaterials: 0 runs the full checks plus the spare-ad lookup, 1
     * takes the first ad when it is a picture or video splash, and any other value picks nothing.
     */
    private int showType = 0;
    // 第二次挑选的预留时间
    private int pickSecondTime = 10;
    // 加载状态，2 表示开始准备素材
    private volatile int loadState = 0;
    // 表现类广告素材准备的预留时间
    private int cacheLoadTime = 10;

    // 为 false 时优先使用第二条缓存广告
    private volatile boolean cacheFirst = true;
    /**
     * Load start time, written through setLoadStartTime and read through getStartTime by the load
     * tasks.
     */
    private volatile long startTime2 = 0;

    /**
     * Volatile because the load task, the executor callables and the caller's thread all read and
     * replace these futures; materialFuture is reached only through its accessors.
     */
    private volatile Future<Integer> materialFuture = null;
    private volatile Future<ADModel> spareAdFuture = null;
    private volatile Future<ADModel[]> cacheAdsFuture = null;

    /**
     * Attached to adModel only after its materials are ready, in downloadMaterials and
     * handlePerformanceAd.
     */
    private IStartActivityListener startActivityListener;

    /**
     * The requestId argument is not read here; getRequestId comes from the base class.
     */
    public RealTimeSplashAD(Context context, SplashADSettings splashADSettings, String posId,
                            String requestId, Map<String, String> pers) {
        // abandonAllAds runs after super so that settings is already in place when its background
        // task reads the position ID.
        super(context, splashADSettings, posId, pers);
        // 废弃旧的开屏缓存广告
        abandonAllAds();
    }

    /**
     * 展示开屏广告
     */
    public void showSplash() {
        VADLog.d(TAG, "call show splash");

        // Once a failure has been reported, the ad is never shown, even if its view arrives later.
        if (failReported) {
            VADLog.w(TAG, "splash ad has report fail");
            return;
        }

        // A missing view makes this call do nothing; the warning says the SDK calls back later, so
        // a caller should not retry in a loop.
        if (null == adView) {
            VOpenLog.w(TAG,
                    "ad view is not ready, SDK will give proper callback once condition meet");
            return;
        }

        // release runs before the skip button is shown, so the base-class cleanup comes before the
        // ad becomes visible.
        release();
        showSkipButton();
    }

    /**
     * 开始加载开屏广告
     */
    public void requestSplash(boolean reqAd) {

        // With reqAd true, every early exit returns silently; only a call with reqAd false reports
        // a failure, with reason 3 for a missing position and 5 for an orientation mismatch.
        if (null == settings || TextUtils.isEmpty(settings.getPositionID())) {
            if (!reqAd) {
                if (reportParams != null) {
                    reportParams.put("reason", String.valueOf(3));
                }
                reportFail(0);
            }
            return;
        }

        // A context that has already been collected skips the orientation check and lets the
        // request go ahead.
        Context context = contextRef.get();
        // 横竖屏方向不一致
        if (null != context && context.getResources().getConfiguration().orientation != (settings
                .getSplashOrientation())) {
            VADLog.e(TAG, "splash ad,the screen orientation is  no difference");
            if (!reqAd) {
                if (reportParams != null) {
                    reportParams.put("reason", String.valueOf(5));
                }
                reportFail(0);
            }
            return;
        }

        // Timers and showType are refreshed only on a call with reqAd false; a call with reqAd
        // true keeps whatever values the last such call set.
        if (!reqAd) {
            applyPositionConfig(VivoADSdkConfig.getInstance().getPositionConfigFromID(
                    settings.getPositionID()));

            // Looks the config up a second time, this time by the positionId field rather than the
            // settings' position ID; only its showType is used.
            PositionConfig pc = VivoADSdkConfig.getInstance().getPositionConfigFromID(
                    positionId);
            if (pc != null) {
                showType = pc.getShowType();
            }
        }
        // Always asynchronous: results arrive through the base-class callbacks, not as a return
        // value.
        requestAds(reqAd);
    }

    /**
     * 实际请求广告入口
     */
    private void requestAds(boolean reqAd) {
        // AdLoadTask gets this instance and reqAd; it drives the load through the static accessors
        // below.
        ThreadUtils.adInfoExecute(new AdLoadTask(this, reqAd));
    }

    /**
     * 挑选备选广告或缓存广告，挑选成功返回 true
     *
     * @param spareAd  备选广告任务
     * @param cacheAds 缓存广告任务
     */
    private boolean pickAd(Future<ADModel> spareAd, Future<ADModel[]> cacheAds) {

        // 第二次挑选最优广告主入口
        if (null != spareAd) {
            // pick_type records which source was last tried: 2 for the spare ad, then 3 once the
            // cache is tried.
            if (null != reportParams) {
                reportParams.put("pick_type", String.valueOf(2));
                reportParams.put("pick_spare_status", String.valueOf(1));
            }

            // Waits only 1 ms, so a spare lookup still running counts as no ad; any exception or a
            // null result also falls through to the cache.
            ADModel spareAdModel = null;
            try {
                spareAdModel = spareAd.get(1, TimeUnit.MILLISECONDS);
            } catch (Exception ignore) {
            }

            if (null != spareAdModel) {
                adModel = spareAdModel;
                if (null != reportParams) {
                    reportParams.put("pick_spare_status", String.valueOf(0));
                }
                return true;
            }
        }

        // When the spare ad is missing, pick_spare_status stays 1 and the cache path then
        // overwrites pick_type with 3.
        if (null != reportParams) {
            reportParams.put("pick_type", String.valueOf(3));
            reportParams.put("pick_cache_status", String.valueOf(1));
        }

        // The cache future is expected to yield a two-slot array: slot 0 is the default choice,
        // and slot 1 is preferred when cacheFirst is false.
        if (null != cacheAds) {
            // This empty two-slot array is the result only if the get call throws; in that case
            // both slots are null and the cache pick fails.
            ADModel[] cacheAdsModel = new ADModel[2];
            try {
                cacheAdsModel = cacheAds.get(1, TimeUnit.MILLISECONDS);
            } catch (Exception ignore) {
            }
            // 开屏冷暖启动优先级设置
            if (!cacheFirst && null != cacheAdsModel[1]) {
                // A slot-1 ad gets the default screen-button JSON if its own config is missing or
                // unusable; a slot-0 ad is used unchanged.
                if (cacheAdsModel[1].getScreenButton() == null || !cacheAdsModel[1]
                        .getScreenButton().isScreenButtonConfigUsable()) {
                    cacheAdsModel[1].setScreenButton(SCREEN_BUTTON_JSON);
                }
                adModel = cacheAdsModel[1];
                if (null != reportParams) {
                    reportParams.remove("pick_cache_reason");
                    reportParams.put("pick_cache_status", String.valueOf(0));
                }
                return true;
            }
            // When cacheFirst is true, slot 0 wins and slot 1 is only a fallback. Example:
            // cacheFirst true with both slots filled picks slot 0; cacheFirst false picks slot 1.
            if (null != cacheAdsModel[0]) {
                adModel = cacheAdsModel[0];
                if (null != reportParams) {
                    reportParams.remove("pick_cache_reason");
                    reportParams.put("pick_cache_status", String.valueOf(0));
                }
                return true;
            } else if (null != cacheAdsModel[1]) {
                if (cacheAdsModel[1].getScreenButton() == null || !cacheAdsModel[1]
                        .getScreenButton().isScreenButtonConfigUsable()) {
                    cacheAdsModel[1].setScreenButton(SCREEN_BUTTON_JSON);
                }
                adModel = cacheAdsModel[1];
                if (null != reportParams) {
                    reportParams.remove("pick_cache_reason");
                    reportParams.put("pick_cache_status", String.valueOf(0));
                }
                return true;
            }
        }

        // Reached when neither source gave an ad; pick_cache_status stays 1, and the caller must
        // report the no-ad result.
        if (null != reportParams) {
            reportParams.put("pick_cache_status", String.valueOf(1));
        }
        return false;
    }

    /**
     * 根据新的PositionConfig应用到自有定时器上
     *
     * @param pConfig 广告位配置
     */
    private void applyPositionConfig(PositionConfig pConfig) {
        // For maxLoadTime, a positive position-config value wins, then a positive settings value,
        // otherwise the current value is kept. The other two timers fall back only to their
        // current values.
        if (pConfig != null && pConfig.getMaxLoadTime() > 0) {
            this.maxLoadTime = pConfig.getMaxLoadTime();
        } else if (settings.getMaxLoadTime() > 0) {
            maxLoadTime = settings.getMaxLoadTime();
        }
        // Zero or negative values are ignored, so the defaults of 10 ms for pickSecondTime and
        // cacheLoadTime stay in force.
        if (pConfig != null && pConfig.getPickSecondTime() > 0) {
            this.pickSecondTime = pConfig.getPickSecondTime();
        }

        if (pConfig != null && pConfig.getCacheLoadTime() > 0) {
            this.cacheLoadTime = pConfig.getCacheLoadTime();
        }
    }

    /**
     * 处理请求广告信息请求回来之后的逻辑，下载后续物料。
     *
     * @param splashAdInfo 广告列表
     * @return 异常，或者其他请求错误
     */
    private Integer downloadMaterials(JSONArray capabilityArr, JSONArray adToken,
                                      JSONArray blockNumsArr, Integer adQueryCode,
                                      long requestAdInfoStartTime,
                                      long requestAdInfoEndTime,
                                      List<ADModel> splashAdInfo,
                                      ADModel cacheVideoAd) {
        // 参与素材准备的广告，默认为传入的缓存视频广告
        ADModel pickBestAdModel = cacheVideoAd;
        // 未挑选到广告时上报的原因
        int reason = -1;

        // An empty or null splashAdInfo throws here; the generic catch turns that into code 15,
        // and for a null list the finally step does nothing.
        try {
            // 取排序前的第一条广告
            final ADModel adModelTmp = splashAdInfo.get(0);
            // Code 2 means no usable ad, -1 means ready, 16 means a material failure or timeout,
            // and 15 means an execution or other error.
            switch (showType) {
                case 0:
                    // adModelTmp was taken before this sort, so every check below tests the ad
                    // that came first in the server order, not the one that sorts first.
                    Collections.sort(splashAdInfo);
                    VADLog.d(TAG, "The Ad Infos:" + splashAdInfo);
                    // Cleared so that an ad from an earlier load cannot count as this load's pick.
                    adModel = null;
                    // Each failed check leaves a reason code but keeps pickBestAdModel set to
                    // cacheVideoAd, so a cached video ad can still be prepared after the fresh ad
                    // is rejected.
                    if (adModelTmp.getAdType() != 2) {
                        reason = 7;
                    } else if (!adModelTmp.isWithinValidityPeriod()) {
                        VOpenLog.d(TAG, "The ad is valid period");
                        reason = 8;
                    } else if (ADModel.isTopView(adModelTmp.getFileTag())
                            && !settings.isSupportTopView()) {
                        // 顶栏广告特殊处理
                        reason = 10;
                    } else if (adModelTmp.getDistributionType() != 0) {
                        reason = 9;
                    } else {
                        // 获取备选广告
                        spareAdFuture = ThreadUtils
                                .submitOnExecutor(new Callable<ADModel>() {
                                    @Override
                                    public ADModel call() throws Exception {
                                        // Runs in the background and fills spareAdFuture, which
                                        // pickAd later reads with a 1 ms wait; the spare ad
                                        // excludes the main ad's UUID.
                                        ADModel pickSpare = AdPickUtil.pickSpareAd(
                                                AdDataManager.getInstance().getSpareAd(
                                                        System.currentTimeMillis(),
                                                        reportParams),
                                                adModelTmp.getAdUUID(), reportParams);
                                        if (pickSpare != null) {
                                            if (reportParams != null) {
                                                reportParams.remove("pick_spare_reason");
                                                reportParams.put("pick_spare_status",
                                                        String.valueOf(0));
                                            }
                                            // A spare ad takes the current request ID and the main
                                            // ad's token, so its reports tie back to this request.
                                            pickSpare.setReqId(getRequestId());
                                            pickSpare.setMainToken(adModelTmp.getToken());
                                        } else {
                                            if (reportParams != null) {
                                                reportParams.put("pick_spare_status",
                                                        String.valueOf(1));
                                            }
                                        }
                                        return pickSpare;
                                    }
                                });
                        // A picture ad is always used; a video ad is used only when its materials
                        // need no download (next check), and otherwise the cached video ad takes
                        // its place.
                        pickBestAdModel =
                                adModelTmp.isPicMDOfSplash() ? adModelTmp : cacheVideoAd;
                        // 视频素材已下载好时直接使用
                        if (adModelTmp.isVideoMDOfSplash()
                                && !MaterialDownload.isMaterialNeedDownload(
                                adModelTmp.getMaterials(), false)) {
                            pickBestAdModel = adModelTmp;
                        }
                    }
                    // adModel stays null when no check passed and no cached video ad was passed
                    // in, which leads to code 2 below.
                    if (null != pickBestAdModel) {
                        adModel = pickBestAdModel;
                    }
                    break;
                // Here distribution type 0 and a picture or video splash ad are enough; validity
                // period, top-view and ad-type checks are skipped, and no spare ad is looked up.
                case 1:
                    if (adModelTmp.getDistributionType() == 0
                            && (adModelTmp.isPicMDOfSplash()
                            || adModelTmp.isVideoMDOfSplash())) {
                        adModel = adModelTmp;
                    } else if (adModelTmp.getDistributionType() != 0) {
                        reason = 9;
                    } else {
                        reason = 7;
                    }
                    break;
                // Other showType values leave adModel as it was, so a value left from an earlier
                // load is not cleared.
                default:
                    break;
            }

            // Only this branch writes the chosen reason; on the other path a reason left from a
            // failed check is not reported.
            if (null == adModel) {
                VOpenLog.d(TAG, "not fit AdModel");
                adQueryCode = new Integer(2);
                if (null != reportParams) {
                    reportParams.put("reason", String.valueOf(reason));
                }
            } else {
                VADLog.d(TAG, "The fit AdModel:" + adModel);

                // The wait is the budget minus the time already spent, minus pickSecondTime kept
                // back for a second pick. Example: budget 3000, 1200 ms spent, pickSecondTime 10
                // gives a wait of 1790 ms.
                long remainTime = requestAdInfoEndTime
                        - (System.currentTimeMillis() - requestAdInfoStartTime) - pickSecondTime;
                // The result comes from this future's value; MaterialRequestListener only saves
                // the ad to the database.
                Future<Integer> f = ThreadUtils.submitOnExecutor(new
                        RequestTaskUtils.ADMaterialsRequest(true, adModel,
                        new MaterialRequestListener(),
                        reportParams, capabilityArr, adToken, blockNumsArr));

                // Set before the blocking wait so that the load tasks can see that preparation has
                // started.
                loadState = 2;
                // 等待下载广告素材回调
                Integer materialCode = f.get(remainTime, TimeUnit.MILLISECONDS);
                // A material code other than 0 or 1 keeps the adQueryCode the caller passed in.
                if (materialCode == 0) {
                    if (null != reportParams) {
                        reportParams.put("material_end_time",
                                String.valueOf(System.currentTimeMillis()));
                    }
                    adModel.setIStartActivityListener(startActivityListener);
                    adQueryCode = new Integer(-1);
                } else if (materialCode == 1) {
                    if (null != reportParams) {
                        reportParams.put("code_reason", String.valueOf(9));
                        // 素材下载回调-网络异常
                        reportParams.put("reason", String.valueOf(15));
                    }
                    adQueryCode = new Integer(16);
                }
            }
        } catch (TimeoutException e) {
            if (null != reportParams) {
                reportParams.put("code_reason", String.valueOf(7));
            }
            adQueryCode = new Integer(16);
        } catch (ExecutionException e) {
            if (null != reportParams) {
                reportParams.put("code_reason", String.valueOf(8));
                reportParams.put("reason", String.valueOf(13));
            }
            VOpenLog.e(TAG,
                    "splash ad download materials time out");
            adQueryCode = new Integer(15);
        } catch (Exception e) {
            if (null != reportParams) {
                reportParams.put("code_reason", String.valueOf(9));
                reportParams.put("reason", String.valueOf(13));
            }
            VOpenLog.e(TAG,
                    "splash ad download materials time out");
            adQueryCode = new Integer(15);
        } finally {
            // Runs on every outcome: it prepares materials for the whole response, passing the
            // picked ad as a separate list so its materials are handled along with the rest.
            if (null != splashAdInfo) {
                List<ADModel> models = new ArrayList<ADModel>();
                if (null != pickBestAdModel) {
                    models.add(pickBestAdModel);
                }
                BaseAD.prepareADMaterials(true, splashAdInfo, models, reportParams,
                        positionId, getRequestId(), capabilityArr,
                        adToken, blockNumsArr);
            }
        }
        // Only the returned value carries the outcome; a failed pick can still have replaced
        // adModel.
        return adQueryCode;
    }

    /**
     * 设置启动 Activity 的监听
     */
    public void setStartActivityListener(IStartActivityListener startActivityListener) {
        this.startActivityListener = startActivityListener;
    }

    @Override
    public void onAdShow(boolean hasClick, int clickStatus, boolean hasReflux, int refluxStatus,
                         View view, boolean onKeyPressed) {
        // The first argument is fixed at "0" for this ad type; the rest pass the base-class show
        // callback through unchanged.
        reportShowEvent("0", null, hasClick, clickStatus, hasReflux, refluxStatus, view, onKeyPressed);
    }

    /**
     * 表现类广告处理
     *
     * @return 异常，或者其他请求错误
     */
    private int handlePerformanceAd(long requestAdInfoStartTime, long requestAdInfoEndTime,
                                    final List<ADModel> splashAdInfo) {
        // -1 stays the success code; 2 means the first ad has no performance picture, 16 means the
        // bitmaps were missing, and 13 means the wait failed or timed out.
        Integer adQueryCode = -1;
        // 表现类广告直接取索引0的广告
        final ADModel adModelTmp = splashAdInfo.get(0);
        // Only the first ad is judged; later ads in the list matter only to the caching task at
        // the end.
        if (!adModelTmp.isPicMDOfPerformance()) {
            VOpenLog.d(TAG, "not fit AdModel");
            adQueryCode = Integer.valueOf(2);
            if (null != reportParams) {
                reportParams.put("reason", String.valueOf(7));
            }
        }
        // Materials are prepared only when the ad passed; the cache refresh at the end runs in
        // both cases.
        if (adQueryCode.equals(-1)) {
            if (adModelTmp.getScreenButton() == null || !adModelTmp
                    .getScreenButton().isScreenButtonConfigUsable()) {
                adModelTmp.setScreenButton(SCREEN_BUTTON_JSON);
            }
            adModel = adModelTmp;

            // Works like the wait in downloadMaterials but keeps back cacheLoadTime. Example:
            // budget 3000, 500 ms spent, cacheLoadTime 10 gives a wait of 2490 ms.
            long remainTime = requestAdInfoEndTime
                    - (System.currentTimeMillis() - requestAdInfoStartTime) - cacheLoadTime;
            // The callable writes the base-class bitmap fields and interactive flag from the
            // executor thread; the caller sees them only after the get below returns.
            Future<Boolean> f = ThreadUtils.submitOnExecutor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    List<Bitmap> performanceBmps =
                            MaterialImageCache.getInstance().loadMaterialBitmaps(adModelTmp);
                    // Fewer than three bitmaps returns false, which the caller maps to code 16;
                    // the bitmaps are always read in cover, image, icon order.
                    if (performanceBmps == null || performanceBmps.size() < 3) {
                        return false;
                    }

                    performanceCover = performanceBmps.get(0);
                    performanceImage = performanceBmps.get(1);
                    performanceIcon = performanceBmps.get(2);

                    // A performance ad is interactive-only when its DSP ID is not "1" or its file
                    // tag is 2 or 3; such ads never get a blurred badge.
                    boolean interactiveOnly =
                            (adModelTmp.isPerformanceAd()) && (!TextUtils
                                    .equals(adModelTmp.getDspId(), "1")
                                    || adModelTmp.getFileTag() == 2
                                    || adModelTmp.getFileTag() == 3);
                    String dimension = "";
                    // Reads only the first material's size; an ad with no materials keeps the
                    // empty string, so the size test fails.
                    if (adModelTmp != null && adModelTmp.getMaterials().size() > 0) {
                        ADMaterial mat = adModelTmp.getMaterials().get(0);
                        if (mat != null) {
                            dimension = mat.getMaterialDimensions();
                        }
                    }
                    // 720*1280 的静图或 fileTag 为 10 的广告需要生成背景图
                    interactive = ((adModelTmp.getFileTag() == 1)
                            && (dimension.equals("720*1280")))
                            || (adModelTmp.getFileTag() == 10);
                    // The badge is the main image blurred and then drawn on a dark background; a
                    // failure leaves whatever the blur step had already produced.
                    if (!interactiveOnly && interactive) {
                        try {
                            performanceBadge =
                                    Fastblur.fastBlurWorker(performanceImage, 2.0F, 80);
                            performanceBadge =
                                    BitmapUtil.drawBitmapBackground(Color.parseColor("#1F1F1F"),
                                            performanceBadge, 128);
                        } catch (Exception e) {
                        }
                    }

                    return true;
                }
            });

            // Set before the wait, in line with downloadMaterials, so the load tasks see
            // preparation under way.
            loadState = 2;
            try {
                // 等待准备表现类广告素材回调
                Boolean materialCode = f.get(remainTime, TimeUnit.MILLISECONDS);
                // If the callable returns null, unboxing it throws inside the try and ends up as
                // code 13.
                if (materialCode) {
                    if (null != reportParams) {
                        reportParams.put("material_end_time",
                                String.valueOf(System.currentTimeMillis()));
                    }
                    this.adModel.setIStartActivityListener(startActivityListener);
                    adQueryCode = -1;
                } else {
                    adQueryCode = new Integer(16);
                }
            } catch (TimeoutException e) {
                if (null != reportParams) {
                    // 表现类素材准备-超时异常
                    reportParams.put("code_reason", String.valueOf(7));
                    reportParams.put("reason", String.valueOf(13));
                }
                VADLog.d(TAG,
                        "get AdQueryTimeout", e);
                // All three catch paths give code 13, and code_reason tells them apart: 7 for a
                // timeout, 8 for an execution error, 9 for anything else.
                adQueryCode = new Integer(13);
            } catch (ExecutionException e) {
                if (null != reportParams) {
                    // 表现类素材准备-执行异常
                    reportParams.put("code_reason", String.valueOf(8));
                    reportParams.put("reason", String.valueOf(13));
                }
                VADLog.d(TAG,
                        "get AdQueryTimeout", e);
                adQueryCode = new Integer(13);
            } catch (Exception e) {
                if (null != reportParams) {
                    // 表现类素材准备-其他异常
                    reportParams.put("code_reason", String.valueOf(9));
                    reportParams.put("reason", String.valueOf(13));
                }
                VADLog.d(TAG,
                        "get AdQueryTimeout", e);
                adQueryCode = new Integer(13);
            } finally {
                // 下载屏幕按钮素材
                ADModel current = this.adModel;
                // Reads the field rather than adModelTmp, and the screen-button download starts
                // whatever the wait's outcome.
                if (current != null) {
                    ScreenButton screenButton = current.getScreenButton();
                    if (screenButton != null) {
                        List<Pair<String, String>> buttons = new ArrayList<>();
                        buttons.add(new Pair<>(screenButton.getUrl(), screenButton.getId()));
                        MaterialDownload.downloadScreenButtonMaterial(true, buttons, reportParams,
                                null, null, null, null);
                    }
                }
            }
        }

        // 表现类广告为下次展示做缓存
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                // Runs in the background after the result is already decided, so caching never
                // delays the splash; it works on a local list of the current cached ads.
                List<ADModel> cacheSplashAds =
                        AdDataManager.getInstance()
                                .updateAndGetCacheSplashAd(true, reportParams, true);
                // counter counts only the ads saved in this run; they are not added to
                // cacheSplashAds, so the size test adds counter to the old list's size.
                int counter = 0;
                // 最多缓存2条，已满时先删除第1条缓存
                int cacheSplashSize = 2;
                // Example: cache [A,B] and new ads [X,Y]. For X, 2+0>=2 evicts A and X is saved;
                // for Y, 1+1>=2 evicts B and Y is saved, leaving X and Y.
                for (ADModel item : splashAdInfo) {
                    // 最多3条广告进行缓存
                    if (counter > cacheSplashSize) {
                        break;
                    }
                    // Eviction always drops the oldest remaining entry. If the old list is already
                    // empty, 0+counter>=2 means two ads were saved in this run, and the task
                    // stops.
                    if (cacheSplashAds.size() + counter >= cacheSplashSize) {
                        if (cacheSplashAds.size() <= 0) {
                            return;
                        }
                        // Each deletion is appended to the JSON array kept in perf_ad_cache_delete
                        // with reason 3, and its database row and images are cleared as well.
                        ADModel oldAdModel = cacheSplashAds.get(0);
                        if (null != reportParams) {
                            JSONArray deleteCache;
                            // Deletions build up as a JSON array string in reportParams. An
                            // unparseable existing value is replaced with a new array, which drops
                            // its earlier entries.
                            String strDeleteCache = reportParams.get("perf_ad_cache_delete");
                            if (!TextUtils.isEmpty(strDeleteCache)) {
                                try {
                                    deleteCache = new JSONArray(strDeleteCache);
                                } catch (Exception e) {
                                    deleteCache = new JSONArray();
                                }
                            } else {
                                deleteCache = new JSONArray();
                            }
                            JSONObject deleteCacheMap = new JSONObject();
                            try {
                                deleteCacheMap.put("uuid", oldAdModel.getAdUUID());
                                deleteCacheMap.put("reason", 3);
                            } catch (Exception e) {
                            }
                            deleteCache.put(deleteCacheMap);
                            reportParams.put("perf_ad_cache_delete", deleteCache.toString());
                        }
                        AdDataManager.getInstance()
                                .deleteCacheSplashAdById(oldAdModel.getADRowID());

                        // 删除缓存时，删除图片
                        MaterialImageCache.getInstance().clearMaterialCache(oldAdModel);

                        // Removes it from the local list too, so the next item's size test sees
                        // one entry fewer.
                        cacheSplashAds.remove(oldAdModel);
                    }

                    // 同 uuid 的广告覆盖
                    ADModel sameAd = null;
                    // A cached ad with the same UUID is replaced, not kept next to the new one;
                    // its row and images are removed before the new copy is saved.
                    for (int i = 0; i < cacheSplashAds.size(); i++) {
                        if (TextUtils.equals(cacheSplashAds.get(i).getAdUUID(),
                                item.getAdUUID())) {
                            sameAd = cacheSplashAds.get(i);
                            break;
                        }
                    }
                    if (sameAd != null) {
                        if (null != reportParams) {
                            JSONArray deleteCache;
                            String strDeleteCache = reportParams.get("perf_ad_cache_delete");
                            if (!TextUtils.isEmpty(strDeleteCache)) {
                                try {
                                    deleteCache = new JSONArray(strDeleteCache);
                                } catch (Exception e) {
                                    deleteCache = new JSONArray();
                                }
                            } else {
                                deleteCache = new JSONArray();
                            }
                            JSONObject deleteCacheMap = new JSONObject();
                            try {
                                deleteCacheMap.put("uuid", sameAd.getAdUUID());
                                deleteCacheMap.put("reason", 3);
                            } catch (Exception e) {
                            }
                            deleteCache.put(deleteCacheMap);
                            reportParams.put("perf_ad_cache_delete", deleteCache.toString());
                        }
                        AdDataManager.getInstance()
                                .deleteCacheSplashAdById(sameAd.getADRowID());

                        // 替换时，删除图片
                        MaterialImageCache.getInstance().clearMaterialCache(sameAd);
                        cacheSplashAds.remove(sameAd);
                    }

                    {
                        // Each item is added to perf_ad_cache_save with result "1" before caching
                        // is tried, so the record does not show whether caching worked.
                        JSONArray saveCache;
                        if (null != reportParams) {
                            String strSaveCache = reportParams.get("perf_ad_cache_save");
                            if (!TextUtils.isEmpty(strSaveCache)) {
                                try {
                                    saveCache = new JSONArray(strSaveCache);
                                } catch (Exception e) {
                                    saveCache = new JSONArray();
                                }
                            } else {
                                saveCache = new JSONArray();
                            }
                        } else {
                            saveCache = new JSONArray();
                        }
                        JSONObject saveCacheMap = new JSONObject();
                        try {
                            saveCacheMap.put("uuid", item.getAdUUID());
                            saveCacheMap.put("result", "1");
                        } catch (Exception e) {
                        }
                        saveCache.put(saveCacheMap);
                        if (null != reportParams) {
                            reportParams.put("perf_ad_cache_save", saveCache.toString());
                        }
                    }

                    // A database row is written only when the images were cached; a failure clears
                    // any partial images, and the ad does not count toward counter.
                    boolean cacheResult = MaterialImageCache.getInstance().cacheMaterials(item);
                    if (cacheResult) {
                        // 广告信息缓存，存库
                        item.setADRowID(
                                AdDataManager.getInstance().addCacheSplashAdToDB(item));
                        counter++;
                    } else {
                        // 缓存失败时，删除图片
                        MaterialImageCache.getInstance().clearMaterialCache(item);
                    }
                }
            }
        });
        return adQueryCode;
    }

    /**
     * 废弃开屏的缓存广告
     */
    private void abandonAllAds() {
        // This runs in the background from the constructor. It discards cached ads for this
        // position.
        ThreadUtils.commonExecute(new Runnable() {
            @Override
            public void run() {
                VADLog.d(TAG, "abandon all splash ad");
                // Marks, rather than deletes, every stored ad of the position as abandoned; the
                // new instance starts from fresh or spare ads, not those earlier cached ones.
                if (settings != null) {
                    AdDataManager.getInstance().markAdAbandonByPositionID(settings.getPositionID());
                }
            }
        });
    }

    @Override
    public void release() {
        // Adds nothing to the base-class release; showSplash calls it just before showing the skip
        // button.
        super.release();
    }

    /**
     * 广告材料下载监听类
     */
    /** The load ended without an ad to show: the code is reported and the listener hears onNoAD. */
    void finishLoad(int code) {
        // Same as handleLoadResult; the int is boxed and cannot be null here.
        handleLoadResult(code);
    }

    void handleLoadResult(Integer code) {
        // A null code is reported as 15, the same code downloadMaterials uses for execution
        // errors.
        onLoadResult(code == null ? 15 : code);
    }

    // Access for the load tasks (AdLoadTask, AdRequestCallable) to this ad's load state.
    static Future<Integer> getMaterialFuture(RealTimeSplashAD ad) {
        // These accessors let the load tasks in this package read and change private state without
        // a reference to the instance's own methods.
        return ad.materialFuture;
    }

    static void setMaterialFuture(RealTimeSplashAD ad, Future<Integer> future) {
        ad.materialFuture = future;
    }

    static Future<ADModel> getSpareAdFuture(RealTimeSplashAD ad) {
        return ad.spareAdFuture;
    }

    static Future<ADModel[]> getCacheAdsFuture(RealTimeSplashAD ad) {
        return ad.cacheAdsFuture;
    }

    static void setCacheAdsFuture(RealTimeSplashAD ad, Future<ADModel[]> future) {
        ad.cacheAdsFuture = future;
    }

    /**
     * Read by the load tasks as the overall budget; applyPositionConfig may have replaced its
     * default of 3000.
     */
    static int getMaxLoadTime(RealTimeSplashAD ad) {
        return ad.maxLoadTime;
    }

    /**
     * 2 means material preparation has begun; downloadMaterials and handlePerformanceAd set it,
     * and the load tasks may reset it through setLoadState.
     */
    static int getLoadState(RealTimeSplashAD ad) {
        return ad.loadState;
    }

    static void setLoadState(RealTimeSplashAD ad, int state) {
        ad.loadState = state;
    }

    static long getStartTime(RealTimeSplashAD ad) {
        return ad.startTime2;
    }

    static void setLoadStartTime(RealTimeSplashAD ad, long time) {
        ad.startTime2 = time;
    }

    static void setShowType(RealTimeSplashAD ad, int showType) {
        ad.showType = showType;
    }

    static void setCacheFirst(RealTimeSplashAD ad, boolean cacheFirst) {
        ad.cacheFirst = cacheFirst;
    }

    /**
     * Meant to be called after the primary pick fails; it replaces adModel only when it returns
     * true.
     */
    static boolean pickAd(RealTimeSplashAD ad, Future<ADModel> spareAd, Future<ADModel[]> cacheAds) {
        return ad.pickAd(spareAd, cacheAds);
    }

    static void applyPositionConfig(RealTimeSplashAD ad, PositionConfig config) {
        ad.applyPositionConfig(config);
    }

    static int handlePerformanceAd(RealTimeSplashAD ad, long startTime, long endTime, List<ADModel> ads) {
        return ad.handlePerformanceAd(startTime, endTime, ads);
    }

    static Integer downloadMaterials(RealTimeSplashAD ad, JSONArray capabilityArr, JSONArray adToken, JSONArray blockNumsArr,
                                     Integer adQueryCode, long startTime, long endTime, List<ADModel> ads, ADModel cacheVideoAd) {
        return ad.downloadMaterials(capabilityArr, adToken, blockNumsArr, adQueryCode, startTime, endTime, ads, cacheVideoAd);
    }

    /**
     * Static, so it holds no reference to the splash ad; it only logs the outcome and, on success,
     * saves the ad to the database on the executor.
     */
    public static class MaterialRequestListener implements
            RequestTaskUtils.ADMaterialsRequestListener {

        @Override
        public void onSuccess(final ADModel adModel) {
            VOpenLog.i(TAG, "prepare ad material success");
            // Saving runs on the executor so the material-download callback does not block on
            // database work.
            ThreadUtils.submitOnExecutor(new Callable<Object>() {
                @Override
                public Object call() {
                    if (null != adModel) {
                        VivoADSDKImp.getInstance().saveADToDB(adModel);
                    }
                    return null;
                }
            });
        }

        @Override
        public void onFail(int errorCode, long duration) {
            // Failure only logs; downloadMaterials sees the failure through the material future's
            // code instead.
            VOpenLog.e(TAG,
                    "get material from server fail!! error code = " + errorCode);
        }
    }

    /**
     * 开屏广告请求状态回调类
     */
    public static class SplashAdRequestCallback implements RequestCallback<List<ADModel>> {
        /**
         * Request start time, set by the caller; each report sends it as the start value and the
         * time of the callback as the end value.
         */
        private long startTime;
        private String posId;
        private String reqId;

        public SplashAdRequestCallback(long startRequestTime, String posId, String reqId) {
            this.startTime = startRequestTime;
            this.posId = posId;
            this.reqId = reqId;
        }

        @Override
        public void onFailed(int errorCode, long duration) {
            VOpenLog.e(TAG,
                    "get ReadTimeSplashAd from server fail!! error code = " + errorCode);

            // The failure report is submitted on the callback's thread with status 1 and the
            // network error code as the reason.
            Map<String, String> params = new HashMap<String, String>();
            params.put(SPLASH_NET_INFO_START, String.valueOf(startTime));
            params.put(SPLASH_NET_INFO_END, String.valueOf(System.currentTimeMillis()));
            // String concatenation turns a null ID into the text "null", so the report always has
            // both keys.
            params.put("posId", "" + posId);
            params.put("reqId", "" + reqId);
            params.put("status", String.valueOf(1));
            params.put("reason", String.valueOf(errorCode));

            // 开屏信息接口请求完成后的数据提交
            ReportRequest.from().setAppendGeneralInfo(true)
                    .setNeedCiper(true).setUrl(SPLASH_INFO_URL)
                    .addPostParams(params).requestPost().submit();
        }

        @Override
        public void onSuccess(final List<ADModel> splashAdInfo) {
            VOpenLog.d(TAG, "request ad success");
            // The success report is built on the executor, and any exception in it is logged,
            // never thrown to the network layer.
            ThreadUtils.submitOnExecutor(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put(SPLASH_NET_INFO_START, String.valueOf(startTime));
                        params.put(SPLASH_NET_INFO_END, String.valueOf(System.currentTimeMillis()));
                        params.put("status", String.valueOf(0));
                        params.put("posId", "" + posId);
                        params.put("reqId", "" + reqId);

                        // The per-ad summary is added only for a non-empty list, so a success with
                        // no ads reports status 0 without SPLASH_NET_INFO.
                        if (splashAdInfo != null && !splashAdInfo.isEmpty()) {
                            JSONArray infoArr = new JSONArray();
                            for (ADModel adModel : splashAdInfo) {
                                JSONObject adJson = new JSONObject();
                                JsonUtil.put(adJson, "adUuid", adModel.getAdUUID());
                                JsonUtil.put(adJson, "adStyle", adModel.getAdStyle() + "");
                                JsonUtil.put(adJson, "fileFlag", adModel.getFileTag() + "");
                                JsonUtil.put(adJson, "dspId", adModel.getDspId() + "");
                                JsonUtil.put(adJson, "priority", adModel.getPriority() + "");
                                JsonUtil.put(adJson, "token", adModel.getToken() + "");
                                JsonUtil.put(adJson, "distributionType", adModel.getDistributionType() + "");
                                infoArr.put(adJson);
                            }
                            params.put(SPLASH_NET_INFO, infoArr.toString());
                        }
                        // 开屏信息接口请求完成后的数据提交
                        ReportRequest.from().setAppendGeneralInfo(true)
                                .setNeedCiper(true).setUrl(SPLASH_INFO_URL)
                                .addPostParams(params).requestPost().submit();
                    } catch (Exception e) {
                        VOpenLog.w(TAG, "" + e.getMessage());
                    }
                    return null;
                }
            });
        }
    }
}
