/*
 * Parses one viewability entry from a JSON object: a URL and three ints, level, action and
 * sdkType, each read without a fallback value. Setters let any of the four be replaced after
 * parsing; no copy of the JSON is kept.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdViewabilityUrl implements Serializable {
    private int action;
    private int level;
    private int sdkType;
    private String url;

    public int getAction() {
        return action;
    }

    public int getLevel() {
        return level;
    }

    public int getSdkType() {
        return sdkType;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(int value) {
        action = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setSdkType(int value) {
        sdkType = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    /**
     * Reads level before action, the reverse of the field declarations; the order has no effect
     * because each read is independent.
     */
    public AdViewabilityUrl(JSONObject object) {
        level = JsonParserUtil.getInt("level", object);
        action = JsonParserUtil.getInt("action", object);
        url = JsonParserUtil.getString("url", object);
        sdkType = JsonParserUtil.getInt("sdkType", object);
    }
}
