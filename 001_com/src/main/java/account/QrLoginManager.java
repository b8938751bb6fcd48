/*
 * Sends a QR-code login authorization for the current account and reports the outcome through
 * StatusCallback codes. The parameters come from parseMap or from the caller. requestLogin adds
 * the user name, session id and timestamp, signs the sorted parameter string with the account's
 * encryptData, and issues a GET. A response goes to handleResponse, and event 0 becomes status 2.
 * cancel only sets a flag that suppresses later callbacks; it does not abort the request.
 */
package account;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.StringResources;
import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

/**
 * 二维码登录管理器<br>
 */
public class QrLoginManager {
    public CachedHttpRequest http;
    /**
     * Checked by notifyStatus and handleResponse; once set, no further status reaches the
     * callback.
     */
    public boolean cancelled = false;

    /**
     * 请求参数
     */
    public HashMap<String, String> params;
    public StatusCallback callback;

    public QrLoginManager(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * 解析二维码登录参数
     */
    public static final HashMap<String, String> parseMap(JSONObject json) {
        // Pairs each name in the keys array with its string in the values object; for example,
        // keys ["a"] and values {"a":"1"} give {a=1}. A missing keys or values entry, or a key
        // absent from values, makes the whole result null.
        HashMap<String, String> map;
        try {
            JSONArray names = json.getJSONArray("keys");
            JSONObject values = json.getJSONObject("values");
            int count = names == null ? 0 : names.length();
            map = new HashMap<>();
            for (int i = 0; i < count; i++) {
                String key = names.getString(i);
                String value = values.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
            map = null;
        }

        return map;
    }

    /**
     * 开始登录
     */
    public void requestLogin(StatusCallback callback) {
        this.callback = callback;
        // With null or empty params, no request is sent and the callback never hears back.
        if (params == null || params.isEmpty()) return;

        http = new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int what, Object data) {
                if (what == 5) {
                    handleResponse((String) data);
                } else if (what == 0) {
                    notifyStatus(2);
                }
            }
        });

        // 增加帐号信息
        params.put(QrParamKeys.userNameKey, Account.getInstance().getUserName());
        params.put(QrParamKeys.sessionIdKey, Account.getInstance().getSessionId());
        params.put(QrParamKeys.timestampKey, String.valueOf(System.currentTimeMillis()));

        // The signature covers every parameter added so far; the sign key is added afterwards, so
        // the signature is not part of its own input.
        String signString = Util.getSortedParamStr(params);
        String sign = Account.getInstance().encryptData(signString);
        params.put(QrParamKeys.signKey, sign);

        http.get2(URL.appendURLParam(URL.URL_ACCOUNT_QR_LOGIN), params);
    }

    /**
     * 通知登录状态
     */
    public final void notifyStatus(int status) {
        if (cancelled) return;
        if (callback != null) {
            callback.onStatus(status);
        }
    }

    /**
     * 处理登录结果
     */
    public final void handleResponse(String data) {
        if (cancelled) return;
        try {
            JSONObject json = new JSONObject(data);
            int code = json.getInt("code");
            // Code 0 shows a toast and reports status 1. Any other code, or a body that is not
            // valid JSON, reports status 3.
            if (code == 0) {
                APP.showToast(StringResources.authorizeSuccess);
                if (callback != null) {
                    callback.onStatus(1);
                }
            } else {
                notifyStatus(3);
            }
        } catch (JSONException e) {
            notifyStatus(3);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * The key names under which requestLogin adds the account fields and the signature.
     */
    public class QrParamKeys {
        /**
         * user_name
         */
        public final static String userNameKey = "user_name";

        /**
         * 用户凭证
         */
        public final static String sessionIdKey = "session_id";

        /**
         * 毫秒计时时间戳
         */
        public final static String timestampKey = "timestamp";

        /**
         * sign
         */
        public final static String signKey = "sign";
    }
}
