/*
 * Reads two click-guard settings from a JSON object, touchDistance and clickInterval, defaulting
 * to 50.0 and 5000 when a key is absent.
 */
package com.vivo.adsdk.ads.config;

import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONObject;

public class LinkSecurity {
    private String jsonStr;
    private float touchDistance;
    private long clickInterval;

    public LinkSecurity(JSONObject object) {
        // With a null object both values stay 0 rather than taking the defaults.
        if (object == null) {
            return;
        }
        jsonStr = object.toString();
        try {
            touchDistance = JsonParserUtil.getFloat("touchDistance", object, 50.0F);
            clickInterval = JsonParserUtil.getLong("clickInterval", object, 5000L);
        } catch (Exception e) {
        }
    }

    public long getClickInterval() {
        return clickInterval;
    }

    public float getTouchDistance() {
        return touchDistance;
    }
}
