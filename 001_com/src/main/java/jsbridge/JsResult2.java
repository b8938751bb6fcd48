package jsbridge;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer a native bridge method gives a web page: {"code": 0 for success / 1 for failure,
 * "data": the result, "msg": a message}.
 */
public class JsResult2 {

    public final int code;
    public final Object data;
    public final String msg;

    public JsResult2(int code, Object data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data == null ? JSONObject.NULL : data);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            LOG.e(e);
        }
        return json;
    }

    public JSONObject build() {
        return toJson();
    }
}
