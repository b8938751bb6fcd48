/*
 * Builds a flat string map for each ad lifecycle event and hands it to ReportUtils.sendReporter,
 * with a separate endpoint path per event. The path runs from request (media2Sdk, sdk2Ssp,
 * ssp2Sdk, sdk2media) through view generation, exposure, clicks, landing pages and deeplinks to
 * closing, playback end and disappearance. appendCommon adds the shared ad identity fields, and
 * every event is tagged with its own fixed cfrom code. Each call builds a fresh map, so no state
 * is shared between calls. callDeeplink and clickAd build and send their maps on a background
 * executor, so the caller returns before the report is sent.
 */
package com.vivo.adsdk.ads.unified.patch.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDeepLink;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.Utils;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.reportsdk.ReportSDKImp;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class PatchDataReportUtil {

    /**
     * These keys are the field names sent on the wire, and several share one string: REASON,
     * STYLE_REASON, FEEDBACK_REASON and DP_REASON are all "reason", and FEED_AD_CLICK_AREA and
     * LANDING_CLICK_AREA are both "clickarea". A map written through two such keys keeps only the
     * later value.
     */
    public static final String BT_WORD = "bt_Word";
    public static final String REASON = "reason";
    public static final String URL = "url";
    public static final String CLOSE_STYLE = "close_Style";
    public static final String REASON_CODE = "reasoncode";
    public static final String FAIL_CODE = "fail_Code";
    public static final String REAL_STYLE = "realstyle";
    public static final String STYLE_REASON = "reason";
    public static final String STYLE_ID = "styleid";
    public static final String FEED_AD_CLICK_AREA = "clickarea";
    public static final String FEEDBACK_REASON = "reason";
    public static final String LANDING_CLICK_AREA = "clickarea";
    public static final String FORM_ID = "formid";
    public static final String LEAVETIME = "leavetime";
    public static final String DURATION = "duration";
    public static final String PLAY_DURATION = "play_duration";
    /**
     * 请求结果
     */
    public static final String RESP_RESULT = "resp_Result";
    /**
     * 请求广告位ID
     */
    public static final String AD_PSTUUID = "ad_Pstuuid";
    /**
     * 返回广告标识
     */
    public static final String AD_TOKEN = "ad_Token";
    /**
     * 广告UUID (广告唯一标识)
     */
    public static final String AD_UUID = "ad_Uuid";
    /**
     * 本地请求ID (每次发起请求唯一标识)
     */
    public static final String AD_REQID = "ad_Reqid";
    /**
     * 广告物料UUID (物料唯一标识)
     */
    public static final String AD_MUUID = "ad_Muuid";
    /**
     * 上报事件来源编号
     */
    public static final String CFROM = "cfrom";
    public static final String DEEPLINK = "deeplink";
    public static final String CLICK_TIME = "clicktime";
    public static final String RESULT = "result";
    public static final String SHOW_RESULT = "showresult";
    /**
     * Dp 调起类型
     */
    public static final String DP_TYPE = "dp_Type";
    /**
     * dp 链接
     */
    public static final String DP_URL = "dp_Url";
    public static final String SCENE_ID = "scene_Id";
    /**
     * 加载结果
     */
    public static final String LOAD_RESUL = "load_Resul";
    /**
     * 判断调起成功/失败
     */
    public static final String DP_RESULT = "dp_Result";
    /**
     * 调起结果原因
     */
    public static final String DP_REASON = "reason";
    /**
     * 调起目标 packageName
     */
    public static final String DP_TARGET = "dp_Target";
    /**
     * 调起目标 packageVersion
     */
    public static final String DP_TVERSION = "dp_Tversion";
    /**
     * 调起目标 packageVersionCode
     */
    public static final String DP_TVERSIONCODE = "dp_Tversioncode";
    /**
     * 广告类型
     */
    public static final String AD_TYPE = "ad_Type";
    /**
     * 广告样式
     */
    public static final String AD_STYLE = "ad_Style";

    public static final String INSTALL = "install";
    public static final String EXPOTIME = "expotime";

    public static final int CLOSE_STYLE_0 = 0;
    public static final int CLOSE_STYLE_1 = 1;

    /**
     * The private constructor blocks instances, so every member is used statically.
     */
    private PatchDataReportUtil() {
    }

    /**
     * 广告曝光
     */
    public static void adViewExposure(ADModel adModel) {
        // The map is built even when adModel is null; in that case only the cfrom field is sent.
        HashMap<String, String> hashMap = new HashMap<>();
        if (adModel != null) {
            appendCommon(hashMap, adModel);
            // The "" + prefix turns any value into text, so a null object is sent as the string
            // "null".
            hashMap.put(AD_TYPE, "" + adModel.getAdType());
            hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
            // The flag only tests whether a deep link object exists, not whether its URL is
            // usable: a present object gives "1", an absent one gives "0".
            if (adModel.getDeepLink() != null) {
                hashMap.put(DEEPLINK, "1");
            } else {
                hashMap.put(DEEPLINK, "0");
            }
            // The install referrer goes under a literal key rather than a constant, and it is
            // added only when non-empty.
            String installReferrer = adModel.getDecodeInstallReferrer();
            if (!TextUtils.isEmpty(installReferrer)) {
                hashMap.put("install_referrer", installReferrer);
            }
        }
        // Each method writes a fixed cfrom code, and this code is what tells the event types apart
        // on the receiving side.
        hashMap.put(CFROM, "10008");

        ReportUtils.sendReporter("https://adlog.example/adViewExposure", hashMap);
    }

    /**
     * 广告View生成
     */
    public static void adViewGenerate(String reqId, ADModel adModel) {
        HashMap<String, String> hashMap = new HashMap<>();
        // reqId is always sent, so a null reqId arrives as "null".
        hashMap.put(AD_REQID, "" + reqId);
        // appendCommon ignores a null model, so a null adModel sends only the request id and
        // cfrom.
        appendCommon(hashMap, adModel);
        hashMap.put(CFROM, "10006");
        ReportUtils.sendReporter("https://adlog.example/adViewGenerate", hashMap);
    }

    /**
     * 广告无滑动
     */
    public static void adViewNoSlide(String reqId, ADModel adModel) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_REQID, "" + reqId);
        appendCommon(hashMap, adModel);
        hashMap.put(CFROM, "10007");

        ReportUtils.sendReporter("https://adlog.example/adViewNoSlide", hashMap);
    }

    /**
     * 追加公共参数
     */
    private static void appendCommon(HashMap<String, String> hashMap, ADModel adModel) {
        // If either argument is null, the method returns without writing anything, which lets
        // callers pass a model that may be null.
        if (hashMap != null && adModel != null) {
            // The four identity fields are always written together; for example, a null token is
            // sent as "null" rather than being omitted.
            hashMap.put(AD_UUID, "" + adModel.getAdUUID());
            hashMap.put(AD_TOKEN, "" + adModel.getToken());
            hashMap.put(AD_PSTUUID, "" + adModel.getPositionID());
            hashMap.put(AD_MUUID, "" + adModel.getMaterialUUID());
        }
    }

    /**
     * 点击反馈的事件上报
     */
    public static void clickFeedback(ADModel adModel, String reason) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (adModel != null) {
            appendCommon(hashMap, adModel);
            hashMap.put(AD_TYPE, "" + adModel.getAdType());
            hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
            // reason is sent only when adModel is non-null, unlike cfrom, which is always sent.
            hashMap.put(REASON, "" + reason);
        }
        hashMap.put(CFROM, "10016");

        ReportUtils.sendReporter("https://adlog.example/clickFeedback", hashMap);
    }

    /**
     * 用户点击落地页
     */
    public static void clickLanding(String reqId, ADModel adModel, String clickArea, String btnWord) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_REQID, "" + reqId);
        if (adModel != null) {
            appendCommon(hashMap, adModel);
            hashMap.put(AD_TYPE, "" + adModel.getAdType());
            hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
            if (adModel.getDeepLink() != null) {
                hashMap.put(DEEPLINK, "1");
            } else {
                hashMap.put(DEEPLINK, "0");
            }
        }
        // The click area and button word are sent even without a model, and null values become
        // "null".
        hashMap.put(LANDING_CLICK_AREA, "" + clickArea);
        hashMap.put(BT_WORD, "" + btnWord);
        hashMap.put(CFROM, "10013");

        ReportUtils.sendReporter("https://adlog.example/clickLanding", hashMap);
    }

    /**
     * 点击关闭信息流广告
     */
    public static void closeAd(ADModel adModel, int style) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (adModel != null) {
            appendCommon(hashMap, adModel);
            hashMap.put(AD_TYPE, "" + adModel.getAdType());
            hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
        }
        // style is sent whether or not a model is present; for example, CLOSE_STYLE_1 would arrive
        // as "1".
        hashMap.put(CLOSE_STYLE, "" + style);
        hashMap.put(CFROM, "10017");

        ReportUtils.sendReporter("https://adlog.example", hashMap);
    }

    /**
     * 广告消失上报
     */
    public static void highlightDisappearsReport(ADModel adModel, long expotime, long leavetime, long duration) {
        HashMap<String, String> hashMap = new HashMap<>();
        // adModel must be non-null here: appendCommon skips a null model silently, but the next
        // line dereferences it.
        appendCommon(hashMap, adModel);
        hashMap.put(AD_TYPE, "" + adModel.getAdType());
        hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
        // The three timing values go out as decimal text, and nothing checks that duration equals
        // leavetime minus expotime.
        hashMap.put(EXPOTIME, "" + expotime);
        hashMap.put(LEAVETIME, "" + leavetime);
        hashMap.put(DURATION, "" + duration);
        hashMap.put(CFROM, "10014");

        ReportUtils.sendReporter("https://adlog.example/highlightDisappearsReport", hashMap);
    }

    /**
     * 加载落地页结果
     */
    public static void loadLandingResult(String reqId, ADModel adModel, String result) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_REQID, "" + reqId);
        if (adModel != null) {
            appendCommon(hashMap, adModel);
            // The model's link URL is sent as is, whereas visitLanding passes its URL through
            // Utils.safeEncode.
            hashMap.put(URL, "" + adModel.getLinkUrl());
        }
        hashMap.put(LOAD_RESUL, "" + result);
        hashMap.put(CFROM, "10012");

        ReportUtils.sendReporter("https://adlog.example/loadLandingResult", hashMap);
    }

    /**
     * 媒体请求SDK
     */
    public static void media2Sdk(String pstUuid, String reqId) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The request-stage events media2Sdk and sdk2Ssp carry only the position id and request
        // id, with no ad model fields.
        hashMap.put(AD_PSTUUID, "" + pstUuid);
        hashMap.put(AD_REQID, "" + reqId);
        hashMap.put(CFROM, "10001");
        ReportUtils.sendReporter("https://adlog.example/media2Sdk", hashMap);
    }

    /**
     * 视频播放完毕
     */
    public static void playFinished(ADModel adModel, int duration) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (adModel != null) {
            appendCommon(hashMap, adModel);
            hashMap.put(AD_TYPE, "" + adModel.getAdType());
            hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
            if (adModel.getDeepLink() != null) {
                hashMap.put(DEEPLINK, "1");
            } else {
                hashMap.put(DEEPLINK, "0");
            }
        }
        // duration is sent whether or not a model is present.
        hashMap.put(PLAY_DURATION, "" + duration);
        hashMap.put(CFROM, "10015");
        ReportUtils.sendReporter("https://adlog.example/playFinished", hashMap);
    }

    /**
     * SDK透传给SSP
     */
    public static void sdk2Ssp(String pstUuid, String reqId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_PSTUUID, "" + pstUuid);
        hashMap.put(AD_REQID, "" + reqId);
        hashMap.put(CFROM, "10002");

        ReportUtils.sendReporter("https://adlog.example/sdk2Ssp", hashMap);
    }

    /**
     * 媒体接受sdk的请求结果
     */
    public static void sdk2media(String reqId, String resultCode, String errorCode, String errorMsg) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_REQID, "" + reqId);
        // The error message is stored under the shared "reason" key.
        hashMap.put(RESP_RESULT, "" + resultCode);
        hashMap.put(REASON_CODE, "" + errorCode);
        hashMap.put(REASON, "" + errorMsg);
        hashMap.put(CFROM, "10004");

        ReportUtils.sendReporter("https://adlog.example/sdk2media", hashMap);
    }

    /**
     * 请求SSP广告填充结果
     */
    public static void ssp2Sdk(String reqId, String pstUuid, ADModel adModel, String respResult, String failCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_REQID, "" + reqId);
        hashMap.put(AD_PSTUUID, "" + pstUuid);
        // The pstUuid argument is written first, so when adModel is non-null, appendCommon
        // overwrites AD_PSTUUID with the model's position id.
        appendCommon(hashMap, adModel);
        hashMap.put(RESP_RESULT, "" + respResult);
        hashMap.put(FAIL_CODE, "" + failCode);
        hashMap.put(CFROM, "10003");
        ReportUtils.sendReporter("https://adlog.example/ssp2Sdk", hashMap);
    }

    /**
     * 访问落地页
     */
    public static void visitLanding(String reqId, ADModel adModel, String landingUrl) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AD_REQID, "" + reqId);
        if (adModel != null) {
            appendCommon(hashMap, adModel);
        }
        // Unlike loadLandingResult, the URL here comes from the argument rather than the model,
        // and it is passed through Utils.safeEncode first.
        hashMap.put(URL, "" + Utils.safeEncode(landingUrl));
        hashMap.put(CFROM, "10011");
        ReportUtils.sendReporter("https://adlog.example/visitLanding", hashMap);
    }

    /**
     * deeplink 调起结果
     */
    public static void callDeeplink(final Context context, final String reqId, final ADModel adModel,
                                    final String result, final String reason) {
        // The empty package name makes the full overload skip the target package, version and
        // version code fields.
        callDeeplink(context, reqId, adModel, result, reason, "");
    }

    /**
     * deeplink 调起结果
     */
    public static void callDeeplink(final Context context, final String reqId, final ADModel adModel,
                                    final String result, final String reason, final String packageName) {
        // The map is built and sent on an executor thread, so the final parameters are captured by
        // the anonymous Callable and read later.
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                HashMap<String, String> hashMap = new HashMap<>();
                if (adModel != null) {
                    appendCommon(hashMap, adModel);
                    hashMap.put(AD_TYPE, "" + adModel.getAdType());
                    hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
                    ADDeepLink deepLink = adModel.getDeepLink();
                    // DP_TYPE is "1" when a deep link exists and "2" when there is none but the
                    // model has an rpk app; otherwise the field is left out.
                    if (deepLink != null) {
                        hashMap.put(DP_TYPE, "1");
                    } else {
                        if (adModel.getRpkApp() != null) {
                            hashMap.put(DP_TYPE, "2");
                        }
                    }
                    // result and reason are sent whatever DP_TYPE turned out to be, but only when
                    // adModel is non-null.
                    hashMap.put(DP_RESULT, "" + result);
                    hashMap.put(DP_REASON, "" + reason);
                    if (deepLink != null) {
                        hashMap.put(DP_URL, "" + Utils.safeEncode(deepLink.getUrl()));
                    }
                    // Both version lookups use context and run only when a target package name is
                    // given.
                    if (!TextUtils.isEmpty(packageName)) {
                        hashMap.put(DP_TARGET, "" + packageName);
                        hashMap.put(DP_TVERSIONCODE, "" + CommonHelper.getVersionCode(context, packageName));
                        hashMap.put(DP_TVERSION, "" + CommonHelper.getVersionName(context, packageName));
                    }
                }
                hashMap.put(CFROM, "10010");
                ReportUtils.sendReporter("https://adlog.example/callDeeplink", hashMap);
                // This second report through ReportSDKImp runs even when adModel is null, with
                // null passed as its middle argument.
                ReportSDKImp.getInstance().reportDeeplink(adModel, null, result);
                // The Callable's result is never read, so it returns null.
                return null;
            }
        });
    }


    /**
     * 点击事件(用户点击事件)
     */
    public static void clickAd(final Context context, final ADModel adModel, final String areaValue, final String btnWord, final long clicktime) {
        // Work runs on the executor, so the installed-app lookup below happens off the caller's
        // thread.
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                HashMap<String, String> hashMap = new HashMap<>();
                if (adModel != null) {
                    appendCommon(hashMap, adModel);
                    hashMap.put(AD_TYPE, "" + adModel.getAdType());
                    hashMap.put(AD_STYLE, "" + adModel.getAdStyle());
                    if (adModel.getDeepLink() != null) {
                        hashMap.put(DEEPLINK, "1");
                    } else {
                        hashMap.put(DEEPLINK, "0");
                    }
                    ADAppInfo appInfo = adModel.getAppInfo();
                    // INSTALL is "-1" when there is no app info or package, and "1" or "0" from
                    // the install check otherwise. With a package but a null context, INSTALL is
                    // left out entirely.
                    if (appInfo == null || TextUtils.isEmpty(appInfo.getAppPackage())) {
                        hashMap.put(INSTALL, "-1");
                    } else {
                        if (context != null) {
                            if (CommonHelper.isAppInstalled(context, appInfo.getAppPackage())) {
                                hashMap.put(INSTALL, "1");
                            } else {
                                hashMap.put(INSTALL, "0");
                            }
                        }
                    }
                    String installReferrer = adModel.getDecodeInstallReferrer();
                    if (!TextUtils.isEmpty(installReferrer)) {
                        hashMap.put("install_referrer", installReferrer);
                    }
                }
                hashMap.put(FEED_AD_CLICK_AREA, "" + areaValue);
                hashMap.put(BT_WORD, "" + btnWord);
                // A click time of 0 is treated as unknown and omitted; any other value, even a
                // negative one, is sent.
                if (clicktime != 0) {
                    hashMap.put(CLICK_TIME, "" + clicktime);
                }
                hashMap.put(CFROM, "10009");
                ReportUtils.sendReporter("https://adlog.example/clickAd", hashMap);
                return null;
            }
        });
    }


}
