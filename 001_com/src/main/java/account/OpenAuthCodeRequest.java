package account;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

/**
 * Fetches an authorization code for another app synchronously. buildSignedParams signs the user's
 * session data, and requestAuthCode starts the HTTP request, then blocks the calling thread on
 * lock until the callback calls signalDone. parseAuthCode fills authCode along the way. The
 * callback must therefore arrive on a thread other than the caller's. done is never cleared, so
 * each instance serves one wait.
 */
public class OpenAuthCodeRequest {
    public CachedHttpRequest httpChannel;
    public Object lock = new Object();
    public LoginCallback resultCallback;
    public boolean done;
    public String authCode;
    public int responseCode;

    public class AuthCodeParamKeys {
        public static final String APP_ID        = "app_id";
        public static final String USER_NAME     = "user_name";
        public static final String SESSION_ID    = "session_id";
        public static final String TIMESTAMP     = "timestamp";
        public static final String PACKAGE_NAME  = "package_name";
        public static final String PACKAGE_HASH  = "package_hash";
        public static final String SIGN          = "sign";
    }

    public class AuthCodeResponseKeys {
        public static final String CODE               = "code";
        public static final String MSG                = "msg";
        public static final String BODY               = "body";
        public static final String AUTHORIZATION_CODE = "authorization_code";
    }

    /**
     * Setting done under the lock lets requestAuthCode notice a callback that finished before it
     * started waiting.
     */
    public final void signalDone() {
        synchronized (lock) {
            done = true;
            lock.notifyAll();
        }
    }

    /**
     * TreeMap keeps the keys sorted. Sign is computed over the other four entries and added last.
     */
    public Map<String, String> buildSignedParams(String appId) {
        Map<String, String> params = new TreeMap<>();
        params.put(AuthCodeParamKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(AuthCodeParamKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(AuthCodeParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(AuthCodeParamKeys.APP_ID, appId);
        String raw = Util.getSortedParamStr(params);
        params.put(AuthCodeParamKeys.SIGN, Account.getInstance().encryptData(raw));
        return params;
    }

    public String requestAuthCode(String appId, String packageName, String packageHash) {
        Map<String, String> params = buildSignedParams(appId);
        new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object data) {
                // Event 0 wakes the caller without parsing, so authCode stays null on a fresh
                // instance. Events other than 0 and 5 leave the caller waiting.
                if (event != 0) {
                    if (event == 5) {
                        parseAuthCode((String) data);
                        OpenAuthCodeRequest.this.signalDone();
                    }
                } else {
                    OpenAuthCodeRequest.this.signalDone();
                }
            }
        }).get2(URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHOPEN_CODE), params);
        synchronized (lock) {
            // Waits only if the callback has not already run. It is a single wait, so an interrupt
            // ends it early and returns whatever authCode holds.
            if (!done) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    LOG.e(e);
                }
            }
        }
        // Null when no code was parsed on this instance.
        return authCode;
    }

    public boolean parseAuthCode(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            responseCode = jsonObject.getInt(AuthCodeResponseKeys.CODE);

            // A non-zero code leaves authCode unchanged and returns false.
            if (responseCode != 0)
                return false;

            JSONObject bodyObj = jsonObject.getJSONObject(AuthCodeResponseKeys.BODY);
            authCode = bodyObj.getString(AuthCodeResponseKeys.AUTHORIZATION_CODE);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
