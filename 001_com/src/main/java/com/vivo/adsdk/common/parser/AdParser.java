package com.vivo.adsdk.common.parser;

import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.parser.ParserField.QueryAD;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the ad query answer ({code, msg, object: [ad, ...]}) into ADModels, one per ad object of
 * the array (keys of ParserField.QueryAD). A code other than success fails with 103; an answer
 * without ads gives an empty list ("no ad"). With check on, ads without any material are dropped.
 * The list comes back sorted by priority.
 */
public class AdParser {
    private static final String TAG = "AdParser";

    protected final int mAdType;
    protected final boolean mCheck;
    protected String mReqId;

    public AdParser(int adType) {
        this(adType, false);
    }

    public AdParser(int adType, int check) {
        this(adType, check != 0);
    }

    public AdParser(int adType, boolean check) {
        mAdType = adType;
        mCheck = check;
    }

    public void setReqId(String reqId) {
        mReqId = reqId;
    }

    public List<ADModel> doParseData(JSONObject json) throws VivoAdParseError {
        int code = JsonParserUtil.getInt(ParserField.CODE, json, ParserField.RequestStatus.FAILED);
        if (code != ParserField.RequestStatus.SUCCESS) {
            throw new VivoAdParseError(new AdErrorCode(103), "query ad refused: " + code + " "
                    + JsonParserUtil.getString(ParserField.MSG, json));
        }
        List<ADModel> ads = new ArrayList<>();
        JSONArray array = JsonParserUtil.getJSONArray(ParserField.OBJECT, json);
        if (array == null) {
            return ads;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ADModel ad = parseAdModel(item, mAdType);
            ad.setReqId(mReqId);
            ad.setLoadTimestamp(now);
            if (mCheck && ad.getMaterials().isEmpty()) {
                VADLog.w(TAG, "ad without material dropped: " + ad.getAdUUID());
                continue;
            }
            ads.add(ad);
        }
        Collections.sort(ads);
        return ads;
    }

    /** One ad object as stored (the model's jsonStr), typed by its own adType key. */
    public static ADModel parseAdModelJson(JSONObject json) {
        return parseAdModel(json, JsonParserUtil.getInt(QueryAD.AD_TYPE, json));
    }

    private static String text(JSONObject json, String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    protected static ADModel parseAdModel(JSONObject json, int defaultAdType) {
        ADModel ad = new ADModel(JsonParserUtil.getInt(QueryAD.AD_TYPE, json, defaultAdType));
        ad.setJsonStr(json.toString());
        ad.setPositionID(JsonParserUtil.getString(QueryAD.POSITION_ID, json));
        ad.setSdkPositionId(JsonParserUtil.getString(QueryAD.SDK_POSITION_ID, json));
        ad.setAdGroupId(JsonParserUtil.getString(QueryAD.AD_GROUP_ID, json));
        ad.setAdUUID(JsonParserUtil.getString(QueryAD.AD_UUID, json));
        ad.setAdStyle(JsonParserUtil.getInt(QueryAD.AD_STYLE, json));
        int fileTag = JsonParserUtil.getInt(QueryAD.AD_FILE_FLAG, json);
        ad.setFileTag(fileTag);
        ad.setDspId(JsonParserUtil.getString(QueryAD.AD_DSP_ID, json));
        ad.setPriority(JsonParserUtil.getInt(QueryAD.AD_PRIORITY, json));
        ad.setBidPrice(JsonParserUtil.getLong(QueryAD.AD_BIDPRICE, json));
        ad.setAdBidType(JsonParserUtil.getInt(QueryAD.AD_BID_TYPE, json));
        ad.setBiddingAd(JsonParserUtil.getInt(QueryAD.BIDDING_AD, json));
        if (json.has(QueryAD.AD_SUPPORTRTB)) {
            ad.setSupportRtb(JsonParserUtil.getInt(QueryAD.AD_SUPPORTRTB, json));
        }
        ad.setOrder(JsonParserUtil.getInt(QueryAD.ORDER, json));
        ad.setValidate(text(json, QueryAD.AD_TARGETTIME));
        ad.setToken(JsonParserUtil.getString(QueryAD.AD_TOKEN, json));
        if (ADModel.isParseMaterialsV2FieldOfJson(fileTag)) {
            ad.parseMaterialsV2(text(json, QueryAD.AD_MATERIALSV2));
        } else if (ADModel.isParseVideoFieldOfJson(fileTag)) {
            ad.parseVideoMaterials(text(json, QueryAD.AD_VIDEO));
        } else if (ADModel.isParseInteractiveFieldOfJson(fileTag)) {
            ad.setInteractiveMaterials(text(json, QueryAD.AD_MATERIALS));
        } else {
            ad.setMaterials(text(json, QueryAD.AD_MATERIALS));
        }
        ad.setAppInfo(JsonParserUtil.getObject(QueryAD.AD_APP_INFO, json));
        ad.setRpkApp(JsonParserUtil.getObject(QueryAD.RPK_APP, json));
        ad.setDeepLink(JsonParserUtil.getObject(QueryAD.AD_DEEP_LINK, json));
        ad.setQuickLink(JsonParserUtil.getObject(QueryAD.QUICK_LINK, json));
        ad.setStyleInfo(JsonParserUtil.getObject(QueryAD.AD_STYLE_INFO, json));
        ad.setADAutoOpen(JsonParserUtil.getObject(QueryAD.AD_AUTO_OPEN, json));
        ad.setAdTag(JsonParserUtil.getString(QueryAD.AD_TAG, json));
        ad.setLinkUrl(JsonParserUtil.getString(QueryAD.AD_LINK_URL, json));
        ad.setWebViewType(JsonParserUtil.getInt(QueryAD.AD_WEBVIEW_TYPE, json));
        ad.setDownloadType(JsonParserUtil.getInt(QueryAD.AD_DLDTYPE, json));
        ad.setDldStyle(JsonParserUtil.getInt(QueryAD.AD_DLD_STYLE, json));
        ad.setLinkUrlPreload(JsonParserUtil.getInt(QueryAD.LINK_URL_PRELOAD, json));
        ad.setShowTimeDelay(JsonParserUtil.getInt(QueryAD.AD_SHOW_TIME, json, 3));
        ad.setSkipCountDownDelay(JsonParserUtil.getInt(QueryAD.AD_COUNT_DOWN, json));
        ad.setJumpButton(JsonParserUtil.getInt(QueryAD.AD_JUMP_BUTTON, json, 1));
        ad.setClickRedirect(JsonParserUtil.getInt(QueryAD.AD_CLICK_REDIRECT, json, 1));
        ad.setClickArea(JsonParserUtil.getInt(QueryAD.CLICKAREA, json));
        ad.setReportUrls(text(json, QueryAD.AD_MONITOR_URLS));
        ad.setViewabilityUrls(text(json, QueryAD.VIEW_ABILITY_URLS));
        ad.setADDislikeInfos(text(json, QueryAD.DISLIKE_ARRAY));
        ad.setDislikeUrl(JsonParserUtil.getString(QueryAD.DISLIKE_URL, json));
        ad.setDisLikeUrlH5(JsonParserUtil.getString(QueryAD.DISLIKE_URL_H5, json));
        ad.setCacheExpires(JsonParserUtil.getLong(QueryAD.AD_CACHE_EXPIRES, json));
        ad.setDistributionType(JsonParserUtil.getInt(QueryAD.AD_DISTRIBUTIONTYPE, json));
        ad.setSource(JsonParserUtil.getString(QueryAD.SOURCE, json));
        ad.setSourceAvatar(JsonParserUtil.getString(QueryAD.SOURCE_AVATAR, json));
        ad.setButtons(text(json, QueryAD.BUTTONS));
        ad.setFlowButtons(text(json, QueryAD.FLOW_BUTTONS));
        ad.setAdLogo(JsonParserUtil.getString(QueryAD.ADLOGO, json));
        ad.setAdText(JsonParserUtil.getString(QueryAD.ADTEXT, json));
        ad.setAdDeclareUrl(JsonParserUtil.getString(QueryAD.AD_DECLARE_URL, json));
        ad.setGuideBarTag(JsonParserUtil.getString(QueryAD.GUIDE_BAR_TAG, json));
        ad.setBottomBarAction(JsonParserUtil.getInt(QueryAD.BOTTOMBARACTIOIN, json));
        ad.setCustomH5Source(JsonParserUtil.getInt(QueryAD.CUSTOMH5SOURCE, json));
        ad.setButtonDelayShow(JsonParserUtil.getLong(QueryAD.BUTTON_DELAY_SHOW, json));
        ad.setPackageName(JsonParserUtil.getString(QueryAD.PACKAGE_NAME, json));
        ad.setInstallReferrer(JsonParserUtil.getString(QueryAD.INSTALL_REFERRER, json));
        ad.setLoadParam(JsonParserUtil.getString(QueryAD.LOAD_PARAM, json));
        ad.setSdkExtConfig(text(json, QueryAD.SDK_EXT_CONFIG));
        String hotZone = text(json, QueryAD.HOT_ZONE);
        if (!TextUtils.isEmpty(hotZone)) {
            ad.setHotZone(hotZone);
        }
        String screenButton = text(json, QueryAD.SCREEN_BUTTON);
        if (!TextUtils.isEmpty(screenButton)) {
            ad.setScreenButton(screenButton);
        }
        String miniProgram = text(json, QueryAD.MINI_PROGRAM);
        if (!TextUtils.isEmpty(miniProgram)) {
            ad.setMiniProgram(miniProgram);
        }
        String subscribe = text(json, QueryAD.SUBSCRIBE);
        if (!TextUtils.isEmpty(subscribe)) {
            ad.setAppointmentModel(subscribe);
        }
        return ad;
    }
}
