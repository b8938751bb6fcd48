/*
 * Describes a rectangular hot zone by its top-left and bottom-right corner coordinates plus a
 * button delay value, parsed from a raw JSON string that is also kept as given. There are no
 * setters.
 */
package com.vivo.adsdk.common.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class AdHotZone implements Serializable {
    private float leftTopX;
    private float leftTopY;
    private float rightBottomX;
    private float rightBottomY;
    private int buttonDelayShow;
    private String jsonStr;

    public int getButtonDelayShow() {
        return buttonDelayShow;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public float getLeftTopX() {
        return leftTopX;
    }

    public float getLeftTopY() {
        return leftTopY;
    }

    public float getRightBottomX() {
        return rightBottomX;
    }

    public float getRightBottomY() {
        return rightBottomY;
    }

    /**
     * The raw string is stored before parsing, so getJsonStr returns it even when parsing fails.
     * Any exception, such as a malformed or null string, is swallowed and the fields not yet
     * assigned keep the Java default 0; each lookup also passes 0 as its fallback.
     */
    public AdHotZone(String json) {
        jsonStr = json;
        try {
            JSONObject object = new JSONObject(json);
            leftTopX = JsonParserUtil.getFloat("leftTopX", object, 0.0f);
            leftTopY = JsonParserUtil.getFloat("leftTopY", object, 0.0f);
            rightBottomX = JsonParserUtil.getFloat("rightBottomX", object, 0.0f);
            rightBottomY = JsonParserUtil.getFloat("rightBottomY", object, 0.0f);
            buttonDelayShow = JsonParserUtil.getInt("buttonDelayShow", object, 0);
        } catch (Exception ignored) {
        }
    }
}
