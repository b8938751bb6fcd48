package account;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

/**
 * Requests an access token for another app without blocking. buildSignedParams signs session data
 * together with the app id, package name and hash, and requestAccessToken sends it. The callback
 * parses the reply into the shared token object and reports success or failure to resultCallback.
 * The token's flag is set to responseCode before every report, so the callback sees the code both
 * on the token and as an argument.
 */
public class OpenAuthTokenRequest {
    public CachedHttpRequest httpChannel;
    public LoginCallback resultCallback;
    public AuthToken token = new AuthToken();
    public int responseCode;

    public class AuthTokenParamKeys {
        public static final String APP_ID        = "app_id";
        public static final String USER_NAME     = "user_name";
        public static final String SESSION_ID    = "session_id";
        public static final String TIMESTAMP     = "timestamp";
        public static final String PACKAGE_NAME  = "package_name";
        public static final String PACKAGE_HASH  = "package_hash";
        public static final String SIGN          = "sign";
    }

    public class AuthTokenResponseKeys {
        public static final String CODE            = "code";
        public static final String MSG             = "msg";
        public static final String BODY            = "body";
        public static final String OPEN_UID        = "open_uid";
        public static final String ACCESS_TOKEN    = "access_token";
        public static final String EXPIRES_IN      = "expires_in";
    }

    /**
     * Sign covers every other entry, including package name and hash, and is computed over the
     * sorted string before sign itself is added.
     */
    public Map<String, String> buildSignedParams(String appId, String packageName, String packageHash) {
        Map<String, String> params = new TreeMap<>();
        params.put(AuthTokenParamKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(AuthTokenParamKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(AuthTokenParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(AuthTokenParamKeys.APP_ID, appId);
        params.put(AuthTokenParamKeys.PACKAGE_NAME, packageName);
        params.put(AuthTokenParamKeys.PACKAGE_HASH, packageHash);
        String raw = Util.getSortedParamStr(params);
        params.put(AuthTokenParamKeys.SIGN, Account.getInstance().encryptData(raw));
        return params;
    }

    public void requestAccessToken(String appId, String packageName, String packageHash, LoginCallback callback) {
        // The callback is kept in a field, so a later call on the same instance replaces it for
        // replies still in flight.
        resultCallback = callback;
        Map<String, String> params = buildSignedParams(appId, packageName, packageHash);
        new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int event, Object data) {
                if (event != 0) {
                    // Only event 5 is parsed; events other than 0 and 5 report nothing.
                    if (event == 5) {
                        boolean success = parseToken((String) data);
                        token.setFlag(responseCode);
                        if (!success && resultCallback != null) {
                            resultCallback.onResult(false, responseCode, token, null);
                            return;
                        }
                        if (success && resultCallback != null) {
                            resultCallback.onResult(true, responseCode, token, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // For event 0, the text "recv timeout" sets responseCode to -1. Any other data
                // keeps the previous code, which is 0 on a fresh instance, so the failure report
                // can carry code 0.
                if (data != null && (data instanceof String) && "recv timeout".equals(data)) {
                    responseCode = -1;
                }
                token.setFlag(responseCode);
                if (resultCallback != null) {
                    resultCallback.onResult(false, responseCode, token, null);
                }
            }
        }).get2(URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHOPEN_TOKEN), params);
    }

    public boolean parseToken(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            responseCode = jsonObject.getInt(AuthTokenResponseKeys.CODE);

            // A non-zero code fails, and responseCode is kept for the report.
            if (responseCode != 0)
                return false;

            JSONObject bodyObj = jsonObject.getJSONObject(AuthTokenResponseKeys.BODY);
            String openUid = bodyObj.getString(AuthTokenResponseKeys.OPEN_UID);
            String accessToken = bodyObj.getString(AuthTokenResponseKeys.ACCESS_TOKEN);
            // open_uid, access_token and expires_in are all required; a missing one throws into
            // the catch.
            long expiresIn = bodyObj.getLong(AuthTokenResponseKeys.EXPIRES_IN);

            // An empty uid or token fails even though responseCode is 0, so the callback gets
            // false with code 0.
            if (TextUtils.isEmpty(openUid) || TextUtils.isEmpty(accessToken))
                return false;

            // Token fields are written only after every check passes, so a failed parse leaves the
            // previous values.
            token.setUserId(openUid);
            token.setAccessToken(accessToken);
            token.setExpiresIn(expiresIn);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
