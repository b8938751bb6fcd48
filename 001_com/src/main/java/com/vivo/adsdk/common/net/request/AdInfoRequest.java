package com.vivo.adsdk.common.net.request;

import android.content.Context;

import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.net.RequestCommonParams;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.parser.AdParser;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.vivohttp.Request;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the ad service for the ads of one position and parses the answer with the given AdParser.
 * The body is read as AdStringRequest reads it (gzip, decryption); an unreadable body ends in 102,
 * a refused query in the parser's code.
 */
public class AdInfoRequest extends Request<List<ADModel>> {
    private static final String TAG = "AdInfoRequest";

    private AdParser mParser;
    private int adType;
    private String positionId;
    private String launchType = "0";
    private boolean supportTopView;
    private int userSence;
    private boolean needAppStoreVersionCode = true;
    private String reqId;
    private Integer quickStartCheck;
    private boolean lastGroupImg;

    private AdInfoRequest() {
        setRequestedPriority(0);
    }

    public static AdInfoRequest from() {
        return new AdInfoRequest();
    }

    @Override
    public void appendGeneralInfo() {
        HashMap<String, String> params = new HashMap<>();
        if (adType == 2) {
            params.put("launchType", launchType);
            params.put("supportTopView", supportTopView ? "1" : "0");
            params.put("userSence", String.valueOf(userSence));
        }
        RequestCommonParams.appendBaseParams(params);
        if (adType == 2) {
            RequestCommonParams.appendPositionParamsWithFlag(true, params, positionId);
        } else {
            RequestCommonParams.appendPositionParams(params, positionId);
        }
        if (needAppStoreVersionCode) {
            Context context = VAdContext.getGAppContext();
            if (context != null) {
                params.put("appstoreVersion", String.valueOf(CommonHelper.getAppStoreVersionCode(context)));
            }
        }
        if (reqId != null) {
            params.put("reqId", reqId);
        }
        if (quickStartCheck != null) {
            params.put("quickStartCheck", String.valueOf(quickStartCheck));
        }
        if (adType == 6) {
            params.put("lastGroupImg", lastGroupImg ? "1" : "0");
        }
        addParams(params);
    }

    @Override
    public String getSecurityUrl(String url) {
        return HttpUtils.processUrl(url);
    }

    @Override
    public List<ADModel> parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {
        String body = AdStringRequest.from().parseNetworkResponse(responseCode, in, headers);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            VADLog.e(TAG, "ad response unreadable", e);
            throw new AdErrorCode(102);
        }
        try {
            return (mParser == null ? new AdParser(adType) : mParser).doParseData(json);
        } catch (VivoAdParseError e) {
            throw e.getDataLoadError() != null ? e.getDataLoadError() : new AdErrorCode(102);
        }
    }

    public AdInfoRequest setBaseParser(AdParser parser) {
        mParser = parser;
        return this;
    }

    public AdInfoRequest setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdInfoRequest setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public AdInfoRequest setLaunchType(String launchType) {
        this.launchType = launchType;
        return this;
    }

    public AdInfoRequest setSupportTopView(boolean supportTopView) {
        this.supportTopView = supportTopView;
        return this;
    }

    public AdInfoRequest setUserSence(int userSence) {
        this.userSence = userSence;
        return this;
    }

    public AdInfoRequest setNeedAppStoreVersionCode(boolean needAppStoreVersionCode) {
        this.needAppStoreVersionCode = needAppStoreVersionCode;
        return this;
    }

    public AdInfoRequest setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public AdInfoRequest setQuickStartCheck(Integer quickStartCheck) {
        this.quickStartCheck = quickStartCheck;
        return this;
    }

    public AdInfoRequest setLastGroupImg(boolean lastGroupImg) {
        this.lastGroupImg = lastGroupImg;
        return this;
    }
}
