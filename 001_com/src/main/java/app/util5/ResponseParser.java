/*
 * Unwraps a server envelope of code, msg and body, then hands the body to fastjson to bind into a
 * list or an object of the given class. toJsonString serializes in the other direction.
 */
package app.util5;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.exception.JSONCodeException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static String extractJsonArray(String json) throws JSONException, JSONCodeException {
        JSONObject jsonObject = new JSONObject(json);
        // The envelope is recognised only when all three keys exist; otherwise the input comes
        // back unchanged and is parsed as it is. A non-zero code throws JSONCodeException carrying
        // msg. Example: {"code":0,"msg":"ok","body":[1,2]} yields "[1,2]", while code 5 throws
        // with 5 and its message.
        if (jsonObject.has("code") && jsonObject.has("body") && jsonObject.has("msg")) {
            int code = jsonObject.getInt("code");
            if (code != 0) {
                String msg = jsonObject.getString("msg");
                JSONCodeException e = new JSONCodeException(code, msg);
                throw e;
            }
            JSONArray bodyArray = jsonObject.getJSONArray("body");
            return bodyArray.toString();
        }
        return json;
    }

    public static String extractJsonObject(String json) throws JSONException, JSONCodeException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("code") && jsonObject.has("body") && jsonObject.has("msg")) {
            int code = jsonObject.getInt("code");
            if (code != 0) {
                String msg = jsonObject.getString("msg");
                JSONCodeException e = new JSONCodeException(code, msg);
                throw e;
            }
            // Same steps as extractJsonArray, but body must be an object; an array body makes
            // getJSONObject throw JSONException.
            JSONObject bodyArray = jsonObject.getJSONObject("body");
            return bodyArray.toString();
        }
        return json;
    }


    public final static <T> List<T> parseList(String json, Class<T> clzz) throws JSONCodeException, JSONException {
        String js = extractJsonArray(json);
        return JSON.parseArray(js, clzz);
    }

    public final static <T> T parseObject(String json, Class<T> clzz) throws JSONCodeException, JSONException {
        String js = extractJsonObject(json);
        return JSON.parseObject(js, clzz);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

}
