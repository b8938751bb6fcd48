package com.vivo.adsdk.common.parser;

import com.vivo.adsdk.ads.config.MediaConfig;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the media config answer ({code, msg, object: {mediaId, status, appIds, positionConfigs,
 * linkSecurity}}) into the SDK's MediaConfig, which also stores it. A code other than success
 * fails with 103, an answer without its object with 102.
 */
public class ConfigParser {

    public MediaConfig doParseData(JSONObject json) throws VivoAdParseError {
        int code = JsonParserUtil.getInt(ParserField.CODE, json, ParserField.RequestStatus.FAILED);
        if (code != ParserField.RequestStatus.SUCCESS) {
            throw new VivoAdParseError(new AdErrorCode(103), "query config refused: " + code);
        }
        JSONObject object = JsonParserUtil.getObject(ParserField.OBJECT, json);
        if (object == null) {
            throw new VivoAdParseError(new AdErrorCode(102), "config without object");
        }
        JSONArray appIds = JsonParserUtil.getJSONArray(ParserField.QuerySDKAppId.APP_ID, object);
        JSONArray positions = JsonParserUtil.getJSONArray(ParserField.QuerySDKConfig.POSITION_CONFIGS, object);
        JSONObject linkSecurity = JsonParserUtil.getObject(ParserField.QuerySDKConfig.LINK_SECURITY, object);
        MediaConfig config = VivoADSdkConfig.getInstance().getMediaConfig();
        config.refreshMediaConfig(VAdContext.getGAppContext(),
                JsonParserUtil.getString(ParserField.QuerySDKConfig.MEDIA_ID, object),
                JsonParserUtil.getInt(ParserField.QuerySDKConfig.MEDIA_STATUS, object, MediaConfig.STATUS_EMPTY),
                appIds == null ? "" : appIds.toString(),
                positions == null ? "" : positions.toString(),
                linkSecurity == null ? "" : linkSecurity.toString());
        return config;
    }
}
