/*
 * Reads typed values from a JSONObject without throwing, turning missing, null or malformed values
 * into fixed fallbacks.
 */
package com.vivo.upgrade.library.install;

import android.text.TextUtils;

import org.json.JSONObject;

public final class JsonUtils {

    public static String getString(String key, JSONObject root) {
        try {
            // A missing key or JSON null yields null; a null root throws inside the try and also
            // yields null.
            return root.isNull(key)
                    ? null
                    : root.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(String key, JSONObject root) {
        try {
            return root.isNull(key)
                    ? null
                    : root.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives 0 for empty or non-numeric text, so a real 0 can't be told apart from a missing value.
     */
    private static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same as above but the fallback is -1, for fields where 0 is a meaningful value.
     */
    private static int parseIntegerSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 0 when the key is missing or no number. */
    public static long getLong(String key, JSONObject root) {
        return root == null ? 0L : root.optLong(key, 0L);
    }

    /**
     * Reads the value as a string first, so the number 12 and the text "12" both give 12, while
     * "1.5" gives 0.
     */
    public static int getInt(String key, JSONObject root) {
        return parseIntSafe(getString(key, root));
    }

    public static int getInteger(String key, JSONObject root) {
        return parseIntegerSafe(getString(key, root));
    }
}
