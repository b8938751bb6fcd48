/*
 * Sends a throttled background pre-request for splash ads for one position. splashPreReq checks
 * its arguments on the calling thread, then does all other work in a Callable on the shared
 * executor. That work initialises the SDK if needed and reads the position's interval. It applies
 * an in-memory throttle and then a persisted one, then sends a GET request whose callback either
 * hands the models to BaseAD or reports a failure.
 */
package com.vivo.adsdk.ads.api;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.BaseAD;
import com.vivo.adsdk.ads.config.HotConfigSp;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.VivoADSDK;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.AdInfoRequest;
import com.vivo.adsdk.common.parser.AdParser;
import com.vivo.adsdk.common.util.MD5Util;
import com.vivo.adsdk.common.util.VarSp;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AdRequestUtil {

    /**
     * Time in seconds of the last pre-request let through in this process; it is shared by all
     * positions.
     */
    private static volatile long lastCallSplashPreReq = 0;

    /**
     * Returns at once if context is null or positionId is empty. Otherwise it queues the work and
     * never reports a result back to the caller.
     */
    public static void splashPreReq(final Context context, final String mediaId, final String positionId, final int userScence) {

        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    //SDK未初始化时，先用mediaId初始化，没有mediaId则不请求
                    if (!VivoADSDK.getInstance().isInit()) {
                        if (TextUtils.isEmpty(mediaId)) {
                            return null;
                        }
                        VivoADSDK.getInstance().init(context, mediaId);
                    }
                    PositionConfig positionConfig = VivoADSdkConfig.getInstance().getMediaConfig()
                            .getPositionConfigFromID(positionId);
                    //默认为2小时
                    long apiInterval = 2 * 60 * 60;
                    // The interval is in seconds and defaults to 7200; a position's preReqConfig
                    // may override it, and -1 disables pre-requests for that position.
                    if (positionConfig != null) {
                        if (positionConfig.getPreReqConfig() != null) {
                            apiInterval = positionConfig.getPreReqConfig().getApiInterval();
                            //-1此时间间隔为关闭
                            if (apiInterval == -1) {
                                return null;
                            }
                        }
                    }
                    long curTime = System.currentTimeMillis();
                    // With a 7200 s interval and a last call at 1000 s, a call at 8200 s gives
                    // 7200 <= 7200 and is skipped; the first call passes because the field starts
                    // at 0.
                    if (((curTime / 1000) - lastCallSplashPreReq) <= apiInterval) {
                        return null;
                    } else {
                        // The in-memory stamp is updated before the persisted check, so a call the
                        // persisted check blocks still restarts this process's window.
                        lastCallSplashPreReq = curTime / 1000;
                    }

                    VarSp varSp = new VarSp(context);
                    // The persisted stamp is only written in onSuccess, so failed requests do not
                    // delay the next attempt across restarts.
                    if (((curTime / 1000) - varSp.getLastPreReq()) <= apiInterval) {
                        return null;
                    }
                    // The pre-request always asks for the app-download style and uses launch type
                    // "2".
                    final int adStyle = AdConstant.AdStyle.AD_APP_DOWNLOADER;
                    AdParser adParser = new AdParser(adStyle, false);
                    String reqId = MD5Util.getRandomID32();
                    adParser.setReqId(reqId);

                    // This map goes into the report on both paths; failure adds status "0" to it
                    // before reporting.
                    final Map<String, String> splashAdPreReqMap = new HashMap<>();
                    splashAdPreReqMap.put("puuid", positionId);
                    splashAdPreReqMap.put("reqId", reqId);

                    AdInfoRequest.from()
                            .setBaseParser(adParser)
                            .setAdType(adStyle)
                            .setPositionId(positionId)
                            .setLaunchType("2")
                            .setUserSence(userScence)
                            .setNeedAppStoreVersionCode(true)
                            .setSupportTopView(false)
                            .setReqId(reqId)
                            .requestGet()
                            .setUrl(ViVoADRequestUrl.QUERY_SPLASH_PRE_REQ_AD_URL)
                            .setRequestCallback(new RequestCallback<List<ADModel>>() {
                                @Override
                                public void onSuccess(List<ADModel> adModels) {
                                    varSp.putLastPreReq(curTime / 1000);
                                    BaseAD.preReqSuccess(adModels, splashAdPreReqMap, positionId, reqId, "2");
                                }

                                @Override
                                public void onFailed(int errorCode, long requestTime) {
                                    splashAdPreReqMap.put("status", 0 + "");
                                    BaseAD.reportSplashAdPreReq(splashAdPreReqMap);
                                    // On failure the reqId is kept in HotConfigSp; on success it
                                    // goes to BaseAD.preReqSuccess instead.
                                    HotConfigSp.getInstance().setLastSDKReqId(reqId);
                                }
                            }).submit();
                } catch (Exception e) {

                }
                // Errors thrown anywhere above are swallowed by the empty catch block, and the
                // Callable always returns null.
                return null;
            }
        });
    }

    private AdRequestUtil() {
    }
}
