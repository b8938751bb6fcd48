/*
 * Parses an origin id and a path from a raw JSON string, which it keeps in jsonStr.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MiniProgram implements Serializable {
    private String originId;
    private String path;
    private String jsonStr;

    public String getOriginId() {
        return originId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Any parsing exception is swallowed, so originId and path stay null when the string cannot be
     * parsed as a JSON object.
     */
    public MiniProgram(String json) {
        this.jsonStr = json;
        try {
            JSONObject object = new JSONObject(json);
            this.originId = JsonParserUtil.getString("originId", object);
            this.path = JsonParserUtil.getString("path", object);
        } catch (Exception ignored) {
        }
    }
}
