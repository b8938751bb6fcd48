/*
 * Keeps a status code and a URL read from a JSONObject, along with that object's full text.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ADDeepLink implements Serializable {

    /**
     * ABNORMAL and NORMAL give the values 0 and 1 that sit beside status. The constructor stores
     * whatever integer the JSON holds, without checking it against them.
     */
    public static final int ABNORMAL = 0;
    public static final int NORMAL = 1;

    private int status;
    private String url;

    /**
     * Has no setter, so it keeps the constructor's input even after setStatus or setUrl change the
     * parsed fields.
     */
    private String jsonStr;

    public ADDeepLink(JSONObject jsonObject) {
        jsonStr = jsonObject.toString();
        status = JsonParserUtil.getInt("status", jsonObject);
        url = JsonParserUtil.getString("url", jsonObject);
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ADDeepLink{" +
                "status=" + status +
                ", url='" + url + '\'' +
                '}';
    }
}
