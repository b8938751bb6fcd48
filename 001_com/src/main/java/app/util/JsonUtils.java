/*
 * Converts a String map into a JSON object string with org.json; a null map gives "{}".
 */
package app.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Map转Json字符串，使用org.json实现
     */
    public static String toJson(Map<String, String> que) {
        JSONObject json = new JSONObject();
        try {
            if (que != null) {
                Set<String> keys = que.keySet();
                for (String key : keys) {
                    // A null value removes the key, so it is left out of the output; a key that
                    // JSONObject rejects throws JSONException, which ends the loop and keeps the
                    // entries already added.
                    json.put(key, que.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将Map转为Json串,跳过KEY为空的数据
     */
    public static String toJsonSkipEmptyKeys(Map<String, String> que) {
        JSONObject json = new JSONObject();
        try {
            if (que != null) {
                Set<String> keys = que.keySet();
                for (String key : keys) {
                    // Skipping null and empty keys avoids the JSONException that a null key would
                    // raise here.
                    if (!TextUtils.isEmpty(key))//过滤KEY为空的情况
                        json.put(key, que.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
