/*
 * Sends ad lifecycle events to a reporting endpoint as flat string maps. Each public method fills
 * a HashMap with keys from the constants below and adds the event number under CFROM. It then
 * hands the map to ReportUtils.sendReporter. appendCommon supplies the ad's uuid, token, position
 * id and material uuid from an ADModel. Most values are built with "" + value, so a null argument
 * is sent as the text "null" and its key is still present. clickAd and the six-argument
 * callDeeplink build and send their map inside a Callable given to ThreadUtils.submitOnExecutor;
 * the other methods do it in the calling thread.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDeepLink;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.reportsdk.ReportSDKImp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class DataReportUtil {

    private static final String TAG = DataReportUtil.class.getSimpleName();

    /**
     * Bidding parameter keys plus numeric SDK type codes 1 to 3; the report methods in this class
     * do not write them.
     */
    public static final String BIDDING_REQ_PARAMETERS = "req_parameters";
    public static final String BIDDING_SDK_PUUID = "puuid";
    public static final String BIDDING_REQ_SDKT = "req_SDK";
    public static final int BIDDING_SDK_TYPE_KS = 0x01;
    public static final int BIDDING_SDK_TYPE_TT = 0x02;
    public static final int BIDDING_SDK_TYPE_GDT = 0x03;

    public static final String BIDDING_REAL_POSITIONID = "pstUuid";
    public static final String BIDDING_LOADPARAM = "loadParam";
    public static final String BIDDING_POSITION_COUNT = "positionCount";
    public static final String BIDDING_PUUID = "puuid";
    public static final String BIDDING_THIRDSDK_PUUID = "thirdsdk_puuid";
    public static final String BIDDING_MUUID = "muuid";
    public static final String BIDDING_TOKEN = "token";
    public static final String BIDDING_THIRDSDK_TOKEN = "thirdsdk_token";
    public static final String BIDDING_UUID = "uuid";
    public static final String BIDDING_TTSDK = "TTsdk";
    public static final String BIDDING_GDTSDK = "GDTsdk";
    public static final String BIDDING_ADSLOTTYPE = "adSlotType";
    public static final String BIDDING_KSSDK = "KSsdk";
    public static final String BIDDING_CLICKAREA = "clickarea";

    public static final String BIDDING_RESULT = "result";
    public static final String BIDDING_REASON = "reason";

    public static final String BIDDING_MREQ_PARAMETERS = "mreq_parameters";
    public static final String BIDDING_MREQ_SDKT = "mreq_SDK";
    public static final int BIDDING_MREQ_SDKT_KS = 0x01;
    public static final int BIDDING_MREQ_SDKT_TT = 0x02;
    public static final int BIDDING_MREQ_SDKT_GDT = 0x03;
    public static final String BIDDING_MEDIA_REQID = "media_reqid";

    /**
     * Every report carries this key, set to the event number shown in braces in each method's
     * Javadoc, for example "10009" for an ad click.
     */
    public static final String CFROM = "cfrom";

    /**
     * {10001}媒体端向sdk传递参数
     */
    public static final String SCENE_ID = "scene_Id";
    public static final String AD_PSTUUID = "ad_Pstuuid";
    public static final String AD_REQID = "ad_Reqid";

    /**
     * {10003} SSP服务响应结果
     */
    public static final String AD_UUID = "ad_Uuid";
    public static final String AD_TOKEN = "ad_Token";
    public static final String AD_MUUID = "ad_Muuid";
    public static final String RESP_RESULT = "resp_Result";
    public static final String FAIL_CODE = "fail_Code";

    /**
     * {10004} SDK响应媒体端服务的结果
     */
    public static final String REASON_CODE = "reasoncode";
    /**
     * REASON, STYLE_REASON, DP_REASON, FEEDBACK_REASON and BIDDING_REASON all hold "reason", so
     * within one map they address the same entry.
     */
    public static final String REASON = "reason";

    /**
     * {10005} 开屏广告倒计时结果
     */
    public static final String BT_WORD = "bt_Word";

    /**
     * {10006} 广告View生成时
     */
    public static final String AD_TYPE = "ad_Type";
    public static final String AD_STYLE = "ad_Style";

    /**
     * {10008} 广告曝光事件
     */
    public static final String SHOW_RESULT = "showresult";
    public static final String STYLE_ID = "styleid";
    public static final String FORM_ID = "formid";
    public static final String REAL_STYLE = "realstyle";
    public static final String STYLE_REASON = "reason";

    /**
     * {10009} 广告点击事件
     */
    public static final String URL = "url";
    public static final String CLICK_TIME = "clicktime";
    public static final String INSTALL = "install";
    public static final String DEEPLINK = "deeplink";

    /**
     * {10010} 调起拉活事件
     */
    public static final String DP_TYPE = "dp_Type";
    public static final String DP_RESULT = "dp_Result";
    public static final String DP_REASON = "reason";
    public static final String DP_URL = "dp_Url";
    public static final String DP_TARGET = "dp_Target";
    public static final String DP_TVERSIONCODE = "dp_Tversioncode";
    public static final String DP_TVERSION = "dp_Tversion";

    /**
     * {10012} 落地页请求加载结果
     */
    public static final String LOAD_TIME = "loadtime";
    /**
     * LOAD_RESUL ("load_Resul") and LOAD_RESULT ("load_result") are different keys;
     * preLoadLandingResult writes both.
     */
    public static final String LOAD_RESUL = "load_Resul";
    public static final String FAIL_REASON = "failreason";

    /**
     * {10013} 落地页点击事件
     */
    public static final String LANDING_CLICK_AREA = "clickarea";

    /**
     * {10014} 监控高光逻辑消失节点
     */
    public static final String EXPOTIME = "expotime";
    public static final String LEAVETIME = "leavetime";
    public static final String DURATION = "duration";

    /**
     * {10015} demo层汇报
     */
    public static final String PLAY_DURATION = "play_duration";

    /**
     * {10016} 点击“不喜欢
     */
    public static final String FEEDBACK_REASON = "reason";

    /**
     * {10017} 绑定微信小程序
     */
    public static final String RESULT = "result";

    /**
     * {10020} 预加载落地页receivedError
     */
    public static final String LINK_URL_PRELOAD = "link_url_preload";
    public static final String PRELOAD = "preload";
    public static final String LOAD_RESULT = "load_result";
    public static final String UN_PRE_REASON = "unprereason";
    public static final String LOAD_DURATION = "load_duration";

    /**
     * {10022} 控制落地页拦截
     */
    public static final String TRANSFER_TYPE = "transfer_type";
    public static final String INTERCEPT_URL = "intercept_url";

    /**
     * {10024} 首页feed流信息流“新”样式汇报与点击事件
     */
    public static final String FEED_AD_CLICK_AREA = "clickarea";


    /**
     * Private so the class is used only through its static methods.
     */
    private DataReportUtil() {

    }

    /**
     * Converts a map to JSON text through org.json. A null map gives "". Any exception from the
     * conversion is logged at debug level and also gives "".
     */
    private static String getJson(Map<String, String> keyValues) {
        if (keyValues == null) {
            return "";
        }
        try {
            return new JSONObject(keyValues).toString();
        } catch (Exception e) {
            VADLog.d(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * {10001}媒体端向sdk传递参数
     *
     * @param sceneId   对应的场景ID，媒体分配
     * @param positionId 对应的广告位ID，媒体分配
     * @param reqID     当前广告的请求id
     */
    public static void media2Sdk(String sceneId, String positionId, String reqID) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        // A null sceneId becomes "null" here, so the key is never left out.
        keyValues.put(SCENE_ID, "" + sceneId);
        keyValues.put(AD_PSTUUID, "" + positionId);
        keyValues.put(AD_REQID, "" + reqID);
        keyValues.put(CFROM, "10001");
        ReportUtils.sendReporter("https://adlog.example/media2Sdk", keyValues);
    }

    /**
     * {10002} SDK向ssp发送请求
     *
     * @param positionId 对应的广告位ID，媒体分配
     * @param reqID     当前广告的请求id
     */
    public static void sdk2Ssp(String positionId, String reqID) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_PSTUUID, "" + positionId);
        keyValues.put(AD_REQID, "" + reqID);
        keyValues.put(CFROM, "10002");
        ReportUtils.sendReporter("https://adlog.example/sdk2Ssp", keyValues);
    }

    /**
     * {10003} SSP服务响应结果
     *
     * @param reqID     当前广告的请求id
     * @param positionId 对应的广告位ID，媒体分配
     * @param adModel   广告数据模型
     * @param result    广告加载结果0:失败,1:成功
     * @param failCode
     */
    public static void ssp2Sdk(String reqID, String positionId, ADModel adModel, String result,
                               String failCode) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID, "" + reqID);
        keyValues.put(AD_PSTUUID, "" + positionId);
        // Called after AD_PSTUUID is set, so a non-null adModel replaces the caller's positionId
        // with the model's position id. Example: positionId "p1" and a model holding "p2" send
        // "p2".
        appendCommon(keyValues, adModel);
        keyValues.put(RESP_RESULT, "" + result);
        keyValues.put(FAIL_CODE, "" + failCode);
        keyValues.put(CFROM, "10003");
        ReportUtils.sendReporter("https://adlog.example/ssp2Sdk", keyValues);
    }

    /**
     * {10004} SDK响应媒体端服务的结果
     *
     * @param sceneId   对应的场景ID，媒体分配
     * @param positionId 对应的广告位ID，媒体分配
     * @param reqID     当前广告的请求id
     * @param result    广告加载结果0:失败,1:成功
     * @param reasonCode 失败的原因码（成功则为空）
     * @param reason    失败的原因描述（成功则为空）
     */
    public static void sdk2media(String sceneId, String positionId, String reqID,
                                 String result, String reasonCode, String reason) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_PSTUUID, "" + sceneId);
        keyValues.put(SCENE_ID, "" + positionId);
        keyValues.put(AD_REQID, "" + reqID);
        // result is sent as given; on success reasonCode and reason are usually null and go out as
        // "null".
        keyValues.put(RESP_RESULT, "" + result);
        keyValues.put(REASON_CODE, "" + reasonCode);
        keyValues.put(REASON, "" + reason);
        keyValues.put(CFROM, "10004");
        ReportUtils.sendReporter("https://adlog.example/sdk2media", keyValues);
    }

    /**
     * {10006} 广告View生成时
     *
     * @param adModel        广告数据模型
     * @param adReqId           reqid
     */
    public static void adViewGenerate(String adReqId, ADModel adModel) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID, "" + adReqId);
        // With a null adModel only the request id and CFROM are sent.
        appendCommon(keyValues, adModel);
        keyValues.put(CFROM, "10006");
        ReportUtils.sendReporter("https://adlog.example/adViewGenerate", keyValues);
    }

    /**
     * {10007} 广告View生成，无法滑动
     *
     * @param adModel        广告数据模型
     * @param adReqId              reqid
     */
    public static void adViewNoSlide(String adReqId, ADModel adModel) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID, "" + adReqId);
        appendCommon(keyValues, adModel);
        keyValues.put(CFROM, "10007");
        ReportUtils.sendReporter("https://adlog.example/adViewNoSlide", keyValues);
    }

    /**
     * {10008} 广告曝光事件
     *
     * @param reqId              reqid
     * @param adModel        广告数据模型
     */
    public static void adViewExposure(String reqId, ADModel adModel) {
        // Sends without the style fields, as if needAdStyleInfo were false.
        adViewExposure(reqId, adModel, false);
    }

    /**
     * {10008} 广告曝光事件
     *
     * @param reqId              reqid
     * @param adModel        广告数据模型
     * @param needAdStyleInfo 是否需要上报等号数据 高光柔性化改造上报需要上报
     */
    public static void adViewExposure(String reqId, ADModel adModel, boolean needAdStyleInfo) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID, "" + reqId);
        // A null model skips every ad field. The report then holds only the request id and CFROM.
        if (adModel != null) {
            appendCommon(keyValues, adModel);
            keyValues.put(AD_TYPE, "" + adModel.getAdType());
            keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
            // "1" when the ad carries a deep link, "0" otherwise.
            if (adModel.getDeepLink() != null) {
                keyValues.put(DEEPLINK, "1");
            } else {
                keyValues.put(DEEPLINK, "0");
            }

            // Style data is added only when asked for and the model has style info. The pair from
            // DataProcessUtil.getRealStyle supplies showresult from its first value. Its second
            // value is sent as the reason only when the first is 0. Example: (0, 3) sends
            // showresult "0" and reason "3"; (1, 3) sends showresult "1" and no reason.
            if (needAdStyleInfo && adModel.getStyleInfo() != null) {
                ADStyleInfo adStyleInfo = adModel.getStyleInfo();
                Pair<Integer, Integer> showStyle = DataProcessUtil.getRealStyle(adModel);
                keyValues.put(SHOW_RESULT, showStyle.first + "");
                keyValues.put(STYLE_ID, adStyleInfo.getStyleId());
                keyValues.put(FORM_ID, adStyleInfo.getTemplateId() + "");
                if (showStyle.first == 0) {
                    keyValues.put(STYLE_REASON, showStyle.second + "");
                }
            }

            // The install referrer is added only when it is non-empty; an empty or null value
            // leaves the key out.
            String referrer = adModel.getDecodeInstallReferrer();
            if (!TextUtils.isEmpty(referrer)) {
                keyValues.put("install_referrer", referrer);
            }
        }
        keyValues.put(CFROM, "10008");
        ReportUtils.sendReporter("https://adlog.example/adViewExposure", keyValues);
    }

    /**
     * Writes nothing when either argument is null. Otherwise it overwrites any earlier AD_PSTUUID,
     * so callers that set the position id first lose their value.
     */
    private static void appendCommon(HashMap<String, String> keyValues, ADModel adModel) {
        if (keyValues == null || adModel == null) {
            return;
        }

        keyValues.put(AD_UUID, "" + adModel.getAdUUID());
        keyValues.put(AD_TOKEN, "" + adModel.getToken());
        keyValues.put(AD_PSTUUID, "" + adModel.getPositionID());
        keyValues.put(AD_MUUID, "" + adModel.getMaterialUUID());
    }

    /**
     * {10009} 广告点击事件
     *
     * @param reqId              reqid
     * @param adModel        广告数据模型
     * @param clickArea   点击区域值
     * @param btnWord     倒计时文字状态
     */
    public static void clickAd(final Context context,String reqId, final ADModel
            adModel, String clickArea, String btnWord) {
        // A clicktime of 0 means the CLICK_TIME key is omitted.
        clickAd(context, reqId, adModel, clickArea, btnWord, 0);
    }

    /**
     * {10009} 广告点击事件
     *
     * @param reqId               reqid
     * @param adModel        广告数据模型
     * @param clickArea   点击区域值
     * @param btnWord     倒计时文字状态
     * @param clicktime   区分是分时还是秒级点击
     */
    public static void clickAd(final Context context,final String reqId, final ADModel
            adModel, final String clickArea, final String btnWord, final long clicktime) {
        // Parameters are final because the anonymous Callable captures them; the map is built and
        // sent inside call().
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                HashMap<String, String> keyValues = new HashMap<String, String>();
                keyValues.put(AD_REQID, "" + reqId);
                if (adModel != null) {
                    appendCommon(keyValues, adModel);
                    keyValues.put(AD_TYPE, "" + adModel.getAdType());
                    keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
                    if (adModel.getDeepLink() != null) {
                        keyValues.put(DEEPLINK, "1");
                    } else {
                        keyValues.put(DEEPLINK, "0");
                    }

                    ADAppInfo appinfo = adModel.getAppInfo();
                    // INSTALL is tri-state. It is "-1" when the ad has no app package and "1" or
                    // "0" from the installed-app check. When a package exists but context is null,
                    // no INSTALL key is written at all.
                    if (appinfo != null && !TextUtils.isEmpty(appinfo.getAppPackage())) {
                        if (context != null) {
                            boolean isInstalled = CommonHelper.isAppInstalled(context,
                                    appinfo.getAppPackage());
                            if (isInstalled) {
                                keyValues.put(INSTALL, "1");
                            } else {
                                keyValues.put(INSTALL, "0");
                            }
                        }
                    } else {
                        keyValues.put(INSTALL, "-1");
                    }

                    // The link url is sent raw here, unlike visitLanding, which passes it through
                    // Utils.safeEncode.
                    if (!TextUtils.isEmpty(adModel.getLinkUrl())) {
                        keyValues.put(URL, adModel.getLinkUrl());
                    }

                    //上报聚合sdk馈传内容
                    String referrer = adModel.getDecodeInstallReferrer();
                    if (!TextUtils.isEmpty(referrer)) {
                        keyValues.put("install_referrer", referrer);
                    }
                }
                // Written outside the adModel check, so a click with a null model still reports
                // its area and button word.
                keyValues.put("clickarea", "" + clickArea);
                keyValues.put(BT_WORD, "" + btnWord);
                // Only a non-zero clicktime is reported; 0 is the value the five-argument overload
                // passes.
                if (0 != clicktime) {
                    keyValues.put(CLICK_TIME, "" + clicktime);
                }
                keyValues.put(CFROM, "10009");
                ReportUtils.sendReporter("https://adlog.example/clickAd", keyValues);
                return null;
            }
        });
    }

    /**
     * {10010} 调起拉活事件
     *
     * @param context
     * @param reqId              reqid
     * @param adModel   广告数据模型
     * @param result    调起行为结果0:失败,1:成功
     * @param reason    调起行为错误描述（成功不会返回）
     */
    public static void callDeeplink(final Context context, final String reqId, final ADModel adModel,final String result, final String reason) {
        // Passes an empty target, so the DP_TARGET and version keys are skipped.
        callDeeplink(context, reqId, adModel, result, reason, "");
    }

    /**
     * {10010} 调起拉活事件
     *
     * @param context
     * @param reqId              reqid
     * @param adModel   广告数据模型
     * @param result    调起行为结果0:失败,1:成功
     * @param reason    调起行为错误描述（成功不会返回）
     * @param target    调起的具体目标
     */
    public static void callDeeplink(final Context context,final String reqId,final ADModel adModel, final String result, final String reason, final String target) {
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                HashMap<String, String> keyValues = new HashMap<String, String>();
                keyValues.put(AD_REQID, "" + reqId);
                if (adModel != null) {
                    appendCommon(keyValues, adModel);
                    keyValues.put(AD_TYPE, "" + adModel.getAdType());
                    keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
                    ADDeepLink deepLink = adModel.getDeepLink();
                    // DP_TYPE is "1" for a deep link and "2" for an rpk app when no deep link
                    // exists. With neither, the key is absent.
                    if (deepLink != null) {
                        keyValues.put(DP_TYPE, "1");
                    } else if (adModel.getRpkApp() != null) {
                        keyValues.put(DP_TYPE, "2");
                    }
                    keyValues.put(DP_RESULT, "" + result);
                    keyValues.put(REASON, "" + reason);
                    if (deepLink != null) {
                        // Only a deep link has a url to report, encoded through Utils.safeEncode.
                        keyValues.put(DP_URL, "" + Utils.safeEncode(deepLink.getUrl()));
                    }
                    // For a non-empty target package, its version code and version name are read
                    // through CommonHelper with the given context.
                    if (!TextUtils.isEmpty(target)) {
                        keyValues.put(DP_TARGET, "" + target);
                        keyValues.put(DP_TVERSIONCODE, "" + CommonHelper.getVersionCode(context, target));
                        keyValues.put(DP_TVERSION, "" + CommonHelper.getVersionName(context, target));
                    }
                }
                keyValues.put(CFROM, "10010");
                ReportUtils.sendReporter("https://adlog.example/callDeeplink", keyValues);
                // Runs after sendReporter on every call, including when adModel is null, passing
                // result unchanged and null for the second argument.
                ReportSDKImp.getInstance().reportDeeplink(adModel, null, result);
                return null;
            }
        });
    }

    /**
     * {10011} 落地页访问事件
     *
     * @param reqId              reqid
     * @param adModel   广告数据模型
     * @param url       访问的地址
     */
    public static void visitLanding(String reqId, ADModel adModel, String url) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID, "" + reqId);
        if (adModel != null) {
            appendCommon(keyValues, adModel);
        }
        // The visited url is passed through Utils.safeEncode before it is stored.
        keyValues.put(URL, "" + Utils.safeEncode(url));
        keyValues.put(CFROM, "10011");
        ReportUtils.sendReporter("https://adlog.example/visitLanding", keyValues);
    }

    /**
     * {10012} 落地页请求加载结果
     *
     * @param reqId              reqid
     * @param adModel   广告数据模型
     * @param result    加载结果0:失败,1:成功
     * @param loadTime  落地页响应时长（加载失败则为空）
     */
    public static void loadLandingResult(String reqId, ADModel adModel, String result, String loadTime) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        if (adModel != null) {
            appendCommon(keyValues, adModel);
            // The reported url is the model's link url, not an argument; without a model no URL
            // key is written.
            keyValues.put(URL, "" + adModel.getLinkUrl());
        }
        keyValues.put(LOAD_RESUL, "" + result);
        // loadTime is omitted when empty, which the Javadoc gives as the failed-load case.
        if (!TextUtils.isEmpty(loadTime)) {
            keyValues.put(LOAD_TIME, "" + loadTime);
        }
        keyValues.put(CFROM, "10012");
        ReportUtils.sendReporter("https://adlog.example/loadLandingResult", keyValues);
    }

    /**
     * {10013} 落地页点击事件
     *
     * @param reqId              reqid
     * @param adModel   广告数据模型
     * @param clickArea 点击区域值（1:图片;2:文字）
     * @param btnWord  倒计时文字状态 ，没有可不传
     */
    public static void clickLanding(String reqId, ADModel adModel, String clickArea, String btnWord) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID, "" + reqId);
        if (adModel != null) {
            appendCommon(keyValues, adModel);
            keyValues.put(AD_TYPE, "" + adModel.getAdType());
            keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
            if (adModel.getDeepLink() != null) {
                keyValues.put(DEEPLINK, "1");
            } else {
                keyValues.put(DEEPLINK, "0");
            }
        }

        // clickArea and btnWord are written even with a null model; a missing btnWord goes out as
        // "null".
        keyValues.put(LANDING_CLICK_AREA, "" + clickArea);
        keyValues.put(BT_WORD, "" + btnWord);
        keyValues.put(CFROM, "10013");
        ReportUtils.sendReporter("https://adlog.example/clickLanding", keyValues);
    }

    /**
     * {10014} 监控高光逻辑消失节点
     *
     * @param adModel        广告数据模型
     * @param expoTime  曝光结束时间
     * @param leaveTime 离开广告区域时间
     * @param duration  广告消失时长
     */
    public static void highlightDisappearsReport(ADModel adModel, long expoTime, long leaveTime, long duration) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        appendCommon(keyValues, adModel);
        keyValues.put(AD_TYPE, "" + adModel.getAdType());
        keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
        // The three times are sent as decimal text of the raw long values, with no unit conversion
        // here.
        keyValues.put(EXPOTIME, "" + expoTime);
        keyValues.put(LEAVETIME, "" + leaveTime);
        keyValues.put(DURATION, "" + duration);
        keyValues.put(CFROM, "10014");
        ReportUtils.sendReporter("https://adlog.example/highlightDisappearsReport", keyValues);
    }

    /**
     * {10015} demo层汇报
     *
     * @param adModel
     * @param playDuration
     */
    public static void playFinished(ADModel adModel, int playDuration) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        if (adModel != null) {
            appendCommon(keyValues, adModel);
            keyValues.put(AD_TYPE, "" + adModel.getAdType());
            keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
            if (adModel.getDeepLink() != null) {
                keyValues.put(DEEPLINK, "1");
            } else {
                keyValues.put(DEEPLINK, "0");
            }
        }
        // playDuration is sent even when adModel is null, as a decimal string.
        keyValues.put(PLAY_DURATION, "" + playDuration);
        keyValues.put(CFROM, "10015");
        ReportUtils.sendReporter("https://adlog.example/playFinished", keyValues);
    }

    /**
     * {10016} 点击“不喜欢
     *
     * @param adModel
     * @param reason
     */
    public static void clickFeedback(ADModel adModel, String reason) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        if (adModel != null) {
            appendCommon(keyValues, adModel);
            keyValues.put(AD_TYPE, "" + adModel.getAdType());
            keyValues.put(AD_STYLE, "" + adModel.getAdStyle());
            // The reason is only sent when a model is given; a null model yields a report with
            // just CFROM.
            keyValues.put(FEEDBACK_REASON, "" + reason);
        }
        keyValues.put(CFROM, "10016");
        ReportUtils.sendReporter("https://adlog.example/clickFeedback", keyValues);
    }

    /**
     * {10017} 绑定微信小程序
     *
     * @param adModel   广告数据模型
     * @param result    加载结果0:失败,1:成功
     * @param reason    错误原因（成功为空）
     */
    public static void launchWXMiniProgram(ADModel adModel, int result, int reason) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        if (adModel != null) {
            appendCommon(keyValues, adModel);
        }
        keyValues.put(RESULT, "" + result);
        // The reason is written only for a failed launch. Example: result 1 with reason 5 sends no
        // reason; result 0 with reason 5 sends reason "5".
        if (result == 0) {
            keyValues.put(REASON, "" + reason);
        }
        keyValues.put(CFROM, "10017");
        ReportUtils.sendReporter("https://adlog.example", keyValues);
    }

    /**
     * {10020} 预加载落地页receivedError
     *
     * @param adModel        广告数据模型
     *
     * @param preload   是否预加载
     * @param loadResult  预加载是否成功
     * @param unPreReason    不预加载原因
     * @param failReason 预加载失败原因
     */
    public static void preLoadLandingResult(String reqId, ADModel adModel,long loadTime, int preload, int loadResult, int unPreReason, int failReason) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID,"" + reqId);
        if (adModel != null) {
            appendCommon(keyValues, adModel);
            keyValues.put(URL, "" + adModel.getLinkUrl());
        }
        // loadResult is stored under both LOAD_RESUL and LOAD_RESULT, and loadTime under
        // LOAD_DURATION.
        keyValues.put(LOAD_RESUL, "" + loadResult);
        keyValues.put(LOAD_DURATION, String.valueOf(loadTime));
        if (adModel != null) {
            keyValues.put(URL , adModel.getLinkUrl());
            // String.valueOf turns the model's preload link into text, including "null" when it is
            // null.
            keyValues.put(LINK_URL_PRELOAD, String.valueOf(adModel.getLinkUrlPreload()));
        }
        keyValues.put(PRELOAD , String.valueOf(preload));
        keyValues.put(LOAD_RESULT , String.valueOf(loadResult));
        // Reasons are only sent when loading did not succeed. A non-zero unPreReason is sent as
        // unprereason; otherwise failReason goes out as failreason. Example: (loadResult 0,
        // unPreReason 2, failReason 7) sends unprereason "2"; (0, 0, 7) sends failreason "7";
        // loadResult 1 sends neither.
        if (loadResult == 0 ) {
            if (unPreReason != 0) {
                keyValues.put(UN_PRE_REASON , String.valueOf(unPreReason));
            } else {
                keyValues.put(FAIL_REASON , String.valueOf(failReason));
            }
        }
        keyValues.put(CFROM, "10020");
        ReportUtils.sendReporter("https://adlog.example", keyValues);
    }

    /**
     * {10021} 监控落地页的内容曝光
     *
     * @param adModel        广告数据模型
     */
    public static void landingExposeResult(ADModel adModel) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        if (adModel != null) {
            // Only the common ad identifiers and CFROM are reported for this event.
            appendCommon(keyValues, adModel);
        }
        keyValues.put(CFROM, "10021");
        ReportUtils.sendReporter("https://adlog.example", keyValues);
    }

    /**
     * {10022} 控制落地页拦截
     *
     * @param transferType        拦截类型
     * @param interceptUrl
     */
    public static void reportWebViewWhiteListBlock(String reqId, ADModel adModel,int transferType, String interceptUrl){
        HashMap<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(AD_REQID,"" + reqId);
        if (adModel != null) {
            appendCommon(keyValues, adModel);
        }
        // interceptUrl is stored as given, with no encoding and no "" prefix, so a null url stays
        // a null map value.
        keyValues.put(TRANSFER_TYPE, transferType + "");
        keyValues.put(INTERCEPT_URL, interceptUrl);
        keyValues.put(CFROM, "10022");
        ReportUtils.sendReporter("https://adlog.example", keyValues);
    }
}
