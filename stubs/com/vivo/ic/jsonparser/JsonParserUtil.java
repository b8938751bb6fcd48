// Stand-in for vivo's JSON helper (com.vivo.ic.jsonparser.JsonParserUtil): null-safe reads of one key
// of an org.json object; a missing key or null object gives null, 0 or the given default.
package com.vivo.ic.jsonparser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonParserUtil {

    private static boolean absent(String key, JSONObject obj) {
        return obj == null || key == null || !obj.has(key) || obj.isNull(key);
    }

    public static String getString(String key, JSONObject obj) {
        return absent(key, obj) ? null : obj.optString(key);
    }

    public static int getInt(String key, JSONObject obj) {
        return getInt(key, obj, 0);
    }

    public static int getInt(String key, JSONObject obj, int def) {
        return absent(key, obj) ? def : obj.optInt(key, def);
    }

    public static long getLong(String key, JSONObject obj) {
        return getLong(key, obj, 0L);
    }

    public static long getLong(String key, JSONObject obj, long def) {
        return absent(key, obj) ? def : obj.optLong(key, def);
    }

    public static float getFloat(String key, JSONObject obj) {
        return getFloat(key, obj, 0f);
    }

    public static float getFloat(String key, JSONObject obj, float def) {
        return absent(key, obj) ? def : (float) obj.optDouble(key, def);
    }

    public static boolean getBoolean(String key, JSONObject obj) {
        return !absent(key, obj) && obj.optBoolean(key, false);
    }

    public static JSONObject getObject(String key, JSONObject obj) {
        return absent(key, obj) ? null : obj.optJSONObject(key);
    }

    public static JSONArray getJSONArray(String key, JSONObject obj) {
        return absent(key, obj) ? null : obj.optJSONArray(key);
    }

    public static List<String> getStringArray(String key, JSONObject obj) {
        JSONArray array = getJSONArray(key, obj);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
