/*
 * Parses a status and a URL from a JSON object and keeps the object's string form in jsonStr.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdQuickLink implements Serializable {
    /**
     * ABNORMAL is 0 and NORMAL is 1; nothing in this class compares status with them.
     */
    public static final int ABNORMAL = 0;
    public static final int NORMAL = 1;
    private String jsonStr;
    private int status;
    private String url;

    public String getJsonStr() {
        return jsonStr;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setJsonStr(String json) {
        jsonStr = json;
    }

    public void setStatus(int value) {
        status = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    /**
     * The object must be non-null because toString is called on it first. jsonStr is a snapshot
     * taken at construction, and setStatus or setUrl do not update it.
     */
    public AdQuickLink(JSONObject object) {
        jsonStr = object.toString();
        status = JsonParserUtil.getInt("status", object);
        url = JsonParserUtil.getString("url", object);
    }
}
