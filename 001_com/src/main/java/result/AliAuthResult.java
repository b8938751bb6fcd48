package result;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of an Alipay authorization: resultStatus ("9000" = done), memo, and result, a query
 * string such as "success=true&result_code=200&auth_code=X&alipay_open_id=Y&user_id=Z" whose
 * fields are read here. With removeBrackets, values sent in double quotes lose them.
 */
public class AliAuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private final Map<String, Object> fields;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
        fields = parseQuery(result);
        if (removeBrackets) {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String v = (String) e.getValue();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    e.setValue(v.substring(1, v.length() - 1));
                }
            }
        }
    }

    /** "a=1&b=2" gives {a=1, b=2}; a part without "=" gets the value ""; null or "" gives {}. */
    public static Map<String, Object> parseQuery(String query) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq < 0) {
                map.put(part, "");
            } else {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    private String field(String key) {
        Object v = fields.get(key);
        return v == null ? null : v.toString();
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return field("result_code");
    }

    public String getAuthCode() {
        return field("auth_code");
    }

    /** The user's Alipay id (alipay_open_id, else user_id). */
    public String getOpenId() {
        String id = field("alipay_open_id");
        return id != null ? id : field("user_id");
    }

    public String getToken() {
        return getOpenId();
    }

    /** The grant the server exchanges for the user's token: the auth code. */
    public String getAccessToken() {
        return getAuthCode();
    }
}
