/*
 * Performs the network splash ad request for an AdLoadTask and returns an Integer status code that
 * the task reads. It records timing and reason entries in the owner's reportParams, submits an
 * AdInfoRequest and marks load state 1. It then waits on the reply. The first returned ad decides
 * whether handlePerformanceAd or downloadMaterials produces the result. Otherwise a fixed code is
 * returned: 11 when ads are disabled, 2 for an empty list and 13 when the wait fails.
 */
package com.vivo.adsdk.ads.splash;

import android.content.Context;

import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.RequestTaskUtils;
import com.vivo.adsdk.common.net.request.AdInfoRequest;
import com.vivo.adsdk.common.parser.AdParser;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

class AdRequestCallable implements Callable<Integer> {
    /**
     * Gives access to the owner and to the cacheFirst flag that shortens the wait and loads the
     * position config early.
     */
    final AdLoadTask task;

    public AdRequestCallable(AdLoadTask task) {
        this.task = task;
    }

    @Override
    public Integer call() {
        JSONArray imageMaterials = new JSONArray();
        JSONArray iconMaterials = new JSONArray();
        JSONArray videoMaterials = new JSONArray();
        Context context = VAdContext.getGAppContext();
        // A missing app context or a disable answer stops before any request is made, returning 11
        // with reason 2.
        if (null == context || task.owner.showAdInterface.shouldDisableAd(context)) {
            Integer result = new Integer(11);
            if (task.owner.reportParams != null) {
                task.owner.reportParams.put("reason", String.valueOf(2));
            }
            return result;
        }
        VADLog.d("NewRealTimeSplashAD", "begin load ad");
        long loadStartTime = System.currentTimeMillis();
        // The same start time goes to setLoadStartTime, to setStartTime and to the request
        // callback, so all three timings share one base.
        RealTimeSplashAD.setLoadStartTime(task.owner, loadStartTime);
        task.owner.setStartTime(loadStartTime);
        if (task.owner.reportParams != null) {
            task.owner.reportParams.put("ad_start_time", String.valueOf(System.currentTimeMillis()));
        }
        // 创建拉取广告callback
        RealTimeSplashAD.SplashAdRequestCallback requestCallback =
                new RealTimeSplashAD.SplashAdRequestCallback(loadStartTime, task.owner.settings.getPositionID(), task.owner.getRequestId());
        // 创建基础解析类
        AdParser outParser = new AdParser(2, 1);
        outParser.setReqId(task.owner.getRequestId());
        // 广告数据获取
        Future<List<ADModel>> adInfoFuture = AdInfoRequest.from()
                .setBaseParser(outParser)
                .setAdType(2)
                .setPositionId(task.owner.settings.getPositionID())
                .setNeedAppStoreVersionCode(task.owner.settings.isNeedAppStoreVersionCode())
                .setSupportTopView(task.owner.settings.isSupportTopView())
                .setUserSence(task.owner.settings.getTopViewUserSence())
                .setReqId(task.owner.getRequestId())
                .requestGet()
                .setUrl(RequestTaskUtils.getRequestUrl(2))
                .setRequestCallback(requestCallback)
                .submit();
        // Set after submit, so AdLoadTask's timeout branch can report code_reason 4 for a request
        // that is already in flight.
        RealTimeSplashAD.setLoadState(task.owner, 1);

        PositionConfig positionConfig = null;
        if (task.cacheFirst) {
            // 如果是缓存优先请求，需要提前取好id对应的配置
            positionConfig = VivoADSdkConfig.getInstance().getPositionConfigFromID(task.owner.settings.getPositionID());
            // The config found by the settings position ID is applied first, then a second lookup
            // by owner.positionId sets the show type; a null second lookup leaves the show type
            // unchanged.
            RealTimeSplashAD.applyPositionConfig(task.owner, positionConfig);
            positionConfig = VivoADSdkConfig.getInstance().getPositionConfigFromID(task.owner.positionId);
            if (positionConfig != null) {
                RealTimeSplashAD.setShowType(task.owner, positionConfig.getShowType());
            }
        }
        // 等待广告拉取返回，缓存优先时最多等待1500毫秒，否则按配置的最长加载时间等待
        List<ADModel> adList;
        long leftTime = RealTimeSplashAD.getMaxLoadTime(task.owner);
        if (task.cacheFirst) {
            leftTime = 1500;
        }
        try {
            // leftTime is also passed on to the downstream handlers, so a cache-first load gives
            // them the 1500 ms value.
            adList = adInfoFuture.get(leftTime, TimeUnit.MILLISECONDS);
            if (task.owner.reportParams != null) {
                task.owner.reportParams.put("ad_end_time", String.valueOf(System.currentTimeMillis()));
            }
            // 获取到广告信息后，如果广告信息获取到，则进行广告素材处理
            if (null != adList && adList.size() != 0) {
                VADLog.e("NewRealTimeSplashAD", "get ad list:" + adList.toString());
                VADLog.i("NewRealTimeSplashAD", "get " + "ReadTimeSplashAd" + " the ads size is " + adList.size());
                if (task.owner.reportParams != null) {
                    task.owner.reportParams.put("material_start_time", String.valueOf(System.currentTimeMillis()));
                }
                // 取返回列表中的第一条广告
                ADModel ad = adList.get(0);
                // 效果广告且广告类型或素材类型满足条件时走效果广告流程，否则下载素材
                if (ad.isPerformanceAd()) {
                    // Only a performance ad with adType 1 or file tag 11 or 4 takes this branch;
                    // it clears the owner's cacheFirst flag and records bid type 2 before
                    // delegating with the whole list.
                    if (ad.getAdType() == 1
                            || ad.getFileTag() == 11
                            || ad.getFileTag() == 4) {
                        RealTimeSplashAD.setCacheFirst(task.owner, false);
                        if (task.owner.reportParams != null) {
                            task.owner.reportParams.put("ad_bid_type", String.valueOf(2));
                        }
                        return RealTimeSplashAD.handlePerformanceAd(task.owner, loadStartTime, leftTime, adList);
                    }
                }
                if (task.owner.reportParams != null) {
                    task.owner.reportParams.put("ad_bid_type", String.valueOf(1));
                }
                // Every other ad, performance or not, records bid type 1 and goes to
                // downloadMaterials with three new empty JSON arrays and the full list.
                return RealTimeSplashAD.downloadMaterials(task.owner, imageMaterials, iconMaterials, videoMaterials, null,
                        loadStartTime, leftTime, adList, null);
            } else {
                // A null or empty list returns 2 with reason 6, and no material step runs.
                VOpenLog.d("NewRealTimeSplashAD", "return ad list is empty");
                Integer result = new Integer(2);
                if (task.owner.reportParams != null) {
                    task.owner.reportParams.put("reason", String.valueOf(6));
                }
                return result;
            }
        } catch (TimeoutException e1) {
            Integer result = new Integer(13);
            if (task.owner.reportParams != null) {
                task.owner.reportParams.put("code_reason", String.valueOf(4));
                task.owner.reportParams.put("reason", String.valueOf(11));
            }
            VADLog.d("NewRealTimeSplashAD", "get AdQueryTimeout", e1);
            return result;
        } catch (ExecutionException e2) {
            Integer result = new Integer(13);
            if (task.owner.reportParams != null) {
                task.owner.reportParams.put("code_reason", String.valueOf(5));
                task.owner.reportParams.put("reason", String.valueOf(11));
            }
            VADLog.d("NewRealTimeSplashAD", "get AdQueryTimeout", e2);
            return result;
        } catch (Exception e3) {
            Integer result = new Integer(13);
            if (task.owner.reportParams != null) {
                task.owner.reportParams.put("code_reason", String.valueOf(6));
                task.owner.reportParams.put("reason", String.valueOf(11));
            }
            VADLog.d("NewRealTimeSplashAD", "get AdQueryTimeout", e3);
            return result;
        }
    }
}
