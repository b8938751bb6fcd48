/*
 * Parses a button's area, status and text from a JSON object; setters can replace any of the three
 * afterwards.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdButtonInfo implements Serializable {
    /**
     * BUTTON_HIDE is 1 and BUTTON_SHOW is 0; this class never compares status with them itself.
     */
    public static final int BUTTON_HIDE = 1;
    public static final int BUTTON_SHOW = 0;
    private int area;
    private int status;
    private String text;

    public int getArea() {
        return area;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public void setArea(int value) {
        area = value;
    }

    public void setStatus(int value) {
        status = value;
    }

    public void setText(String value) {
        text = value;
    }

    /**
     * Reads the three keys directly, with no fallback value passed for area or status.
     */
    public AdButtonInfo(JSONObject object) {
        area = JsonParserUtil.getInt("area", object);
        status = JsonParserUtil.getInt("status", object);
        text = JsonParserUtil.getString("text", object);
    }
}
