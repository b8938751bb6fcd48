/*
 * Holds a third-party SDK app id and its type, filled by jsonToThirdSDKAppId from the JSON keys
 * "appId" and "type".
 */
package com.vivo.adsdk.ads.config;

import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

public class ThirdSDKAppId {
    private String appId;
    private int type;

    public void jsonToThirdSDKAppId(JSONObject jsonObject) {
        appId = JsonParserUtil.getString("appId", jsonObject);
        type = JsonParserUtil.getInt("type", jsonObject);
    }

    public String getAppId() {
        return appId;
    }

    public int getType() {
        return type;
    }
}
