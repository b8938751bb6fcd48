/*
 * Puts a string into a JSONObject and catches any exception, so callers never handle
 * JSONException; a failure is only logged as a warning.
 */
package com.vivo.adsdk.common.util;

import org.json.JSONObject;

public class JsonUtil {
    public static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    public static void put(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            VOpenLog.w(TAG, "" + e.getMessage());
        }
    }
}
