package com.vivo.adsdk.common.net.request;

import com.vivo.adsdk.ads.config.MediaConfig;
import com.vivo.adsdk.common.net.AdErrorCode;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.net.RequestCommonParams;
import com.vivo.adsdk.common.net.VivoAdParseError;
import com.vivo.adsdk.common.parser.ConfigParser;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.vivohttp.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the ad service for the media's config (positions, app ids); the answer goes through the
 * ConfigParser. Anything but a 200 with a parsable body ends in error 102, a refused query in the
 * parser's code.
 */
public class AdConfigRequest extends Request<MediaConfig> {
    private ConfigParser mParser = new ConfigParser();

    private AdConfigRequest() {
        setRequestedPriority(1);
    }

    public static AdConfigRequest from() {
        return new AdConfigRequest();
    }

    public AdConfigRequest setBaseParser(ConfigParser parser) {
        mParser = parser;
        return this;
    }

    @Override
    public void appendGeneralInfo() {
        HashMap<String, String> params = new HashMap<>();
        RequestCommonParams.appendBaseParams(params);
        addParams(params);
    }

    @Override
    public String getSecurityUrl(String url) {
        return HttpUtils.processUrl(url);
    }

    @Override
    public MediaConfig parseNetworkResponse(int responseCode, InputStream in, Map<String, String> headers) throws AdErrorCode {
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new AdErrorCode(102);
        }
        JSONObject json;
        try {
            String text = new String(HttpUtils.inputStreamToByteArray(in), HttpUtils.parseCharset(headers, "utf-8"));
            json = new JSONObject(HttpUtils.getDecryptEntity(text));
        } catch (Exception e) {
            VADLog.e("AdConfigRequest", "config response unreadable", e);
            throw new AdErrorCode(102);
        }
        try {
            return mParser.doParseData(json);
        } catch (VivoAdParseError e) {
            throw e.getDataLoadError() != null ? e.getDataLoadError() : new AdErrorCode(102);
        }
    }
}
