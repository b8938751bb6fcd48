/*
 * Gets an auth code from the account server by posting a signed request, then blocks the calling
 * thread until the HTTP listener reports success or failure. buildParams collects the user name,
 * session id, timestamp and app id in a sorted map and signs them. fetchAuthCode posts them; on
 * completion the listener runs parseResponse, and on both completion and failure it calls
 * notifyResponded, which sets responded under lock and wakes the waiting caller. The result is
 * shared through the authCode and code fields, which the listener thread writes and the caller
 * reads.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;
import java.util.TreeMap;

import net.UrlRewritingHttpClient;

import org.json.JSONObject;

public class AuthCodeRequester {
    /**
     * Monitor for responded: the requesting thread waits on it and the listener thread notifies on
     * it.
     */
    public final Object lock = new Object();
    /**
     * Written only when the server's code is 0; after a failure it keeps its earlier value, which
     * is null on a new instance, and fetchAuthCode returns that.
     */
    public String authCode;
    public boolean responded;
    public int code;

    public TokenCallback loginCallback;
    public UrlRewritingHttpClient httpTask;

    public class AuthCodeParamKeys {
        public static final String userNameKey = "user_name";
        public static final String sessionIdKey = "session_id";
        public static final String timestampKey = "timestamp";
        public static final String appIdKey = "app_id";
        public static final String packageNameKey = "package_name";
        public static final String packageHashKey = "package_hash";
        public static final String signKey = "sign";
    }
    public class AuthCodeResponseKeys {
        public static final String codeKey = "code";
        public static final String msgKey = "msg";
        public static final String bodyKey = "body";
        public static final String authCodeKey = "auth_code";
    }

    /**
     * 获取AuthCode
     */
    public String fetchAuthCode(String appId, String packageName, String packageHash) {
        Map<String, String> params = buildParams(appId);
        OnHttpEventListener listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int what, Object msg) {
                // 0: 请求失败, 5: 请求完成
                switch (what) {
                    case 5:
                        String data = (String) msg;
                        parseResponse(data);
                        // Wakes the caller even when parsing failed, so fetchAuthCode returns
                        // rather than staying blocked.
                        notifyResponded(AuthCodeRequester.this);
                        break;
                    case 0:
                        // A failed request also releases the waiting caller; authCode stays
                        // unchanged.
                        notifyResponded(AuthCodeRequester.this);
                        break;
                    default:
                        break;
                }
            }
        };
        new UrlRewritingHttpClient(listener).post(URL.buildUrl("https://uc.books.example/user/slogin/genauthcode"), params);

        synchronized (lock) {
            // Checking responded inside the lock means a response that arrives before the wait is
            // not lost. If the thread is interrupted, the current authCode is returned anyway.
            if (!responded) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return authCode;
    }

    /**
     * 通知回调结束
     */
    public static void notifyResponded(AuthCodeRequester _this) {
        _this.notifiLock();
    }

    /**
     * 通知回调结束
     */
    private void notifiLock() {
        synchronized (lock) {
            responded = true;
            lock.notifyAll();
        }
    }

    public boolean parseResponse(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // A missing or non-integer code throws and is caught below, so the method returns
            // false without touching authCode.
            code = json.getInt(AuthCodeResponseKeys.codeKey);
            if (code == 0) {
                JSONObject body = json.getJSONObject(AuthCodeResponseKeys.bodyKey);
                authCode = body.getString(AuthCodeResponseKeys.authCodeKey);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Map<String, String> buildParams(String appId) {
        // A TreeMap keeps the keys in alphabetical order (app_id, session_id, timestamp,
        // user_name), so the string passed to getSortedParamStr follows a fixed key order.
        Map<String, String> sort = new TreeMap<String, String>();
        sort.put(AuthCodeParamKeys.userNameKey, Account.getInstance().getUserName());
        sort.put(AuthCodeParamKeys.sessionIdKey, Account.getInstance().getSessionId());
        sort.put(AuthCodeParamKeys.timestampKey, String.valueOf(System.currentTimeMillis()));
        sort.put(AuthCodeParamKeys.appIdKey, appId);
        String sign = Util.getSortedParamStr(sort);
        // The sign entry is added after the string is built, so the signature covers only the four
        // other fields.
        sort.put(AuthCodeParamKeys.signKey, Account.getInstance().encryptData(sign));
        return sort;
    }
}
