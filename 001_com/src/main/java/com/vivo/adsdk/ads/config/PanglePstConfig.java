/*
 * Holds settings for the Pangle ad source at one position, built from one JSON object by the
 * static parser and then read or changed through getters and setters. The app name is guarded
 * twice: the parser replaces an empty name with the placeholder "appName", and the getter applies
 * the same fallback, so a later setter call with null or empty text still yields the placeholder.
 */
package com.vivo.adsdk.ads.config;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

public class PanglePstConfig {
    private String pstId;
    private Integer displayType;
    private Integer clientTimeout;
    private Integer supportDeeplink;
    private String pangleAppId;
    private String pangleAppName;
    private Integer enable;

    public PanglePstConfig(String pstId, Integer displayType, Integer clientTimeout, Integer supportDeeplink, String pangleAppId, String pangleAppName, Integer enable) {
        this.pstId = pstId;
        this.displayType = displayType;
        this.clientTimeout = clientTimeout;
        this.supportDeeplink = supportDeeplink;
        this.pangleAppId = pangleAppId;
        this.pangleAppName = pangleAppName;
        this.enable = enable;
    }

    /**
     * Reads each key with a supplied fallback: displayType and supportDeeplink fall back to 1,
     * clientTimeout to -1 and enable to 0, while pstId and appId get none. The JSON keys for the
     * app id and name are "appId" and "appName", not the field names.
     */
    public static PanglePstConfig parseJsonObjectToPanglePstConfig(JSONObject jsonObject) {
        String pstId = JsonParserUtil.getString("pstId", jsonObject);
        Integer displayType = JsonParserUtil.getInt("displayType", jsonObject, 1);
        Integer clientTimeout = JsonParserUtil.getInt("clientTimeout", jsonObject, -1);
        Integer supportDeeplink = JsonParserUtil.getInt("supportDeeplink", jsonObject, 1);
        String pangleAPPId = JsonParserUtil.getString("appId", jsonObject);
        String pangleAPPName = JsonParserUtil.getString("appName", jsonObject);

        // Makes the stored field agree with what the getter returns right after parsing.
        if (TextUtils.isEmpty(pangleAPPName)) {
            pangleAPPName = "appName";
        }

        Integer enable = JsonParserUtil.getInt("enable", jsonObject, 0);
        return new PanglePstConfig(pstId, displayType, clientTimeout, supportDeeplink, pangleAPPId, pangleAPPName, enable);
    }

    public Integer getClientTimeout() {
        return clientTimeout;
    }

    public void setClientTimeout(Integer clientTimeout) {
        this.clientTimeout = clientTimeout;
    }

    public Integer getDisplayType() {
        return displayType;
    }

    public void setDisplayType(Integer displayType) {
        this.displayType = displayType;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getPangleAppId() {
        return pangleAppId;
    }

    public void setPangleAppId(String pangleAppId) {
        this.pangleAppId = pangleAppId;
    }

    /**
     * Returns the stored name unless it is null or empty, in which case it returns the parser's
     * placeholder; for example, after setPangleAppName("") this still gives "appName".
     */
    public String getPangleAppName() {
        if (!TextUtils.isEmpty(pangleAppName)) {
            return pangleAppName;
        }
        return "appName";
    }

    public void setPangleAppName(String pangleAppName) {
        this.pangleAppName = pangleAppName;
    }

    public String getPstId() {
        return pstId;
    }

    public void setPstId(String pstId) {
        this.pstId = pstId;
    }

    public Integer getSupportDeeplink() {
        return supportDeeplink;
    }

    public void setSupportDeeplink(Integer supportDeeplink) {
        this.supportDeeplink = supportDeeplink;
    }
}
