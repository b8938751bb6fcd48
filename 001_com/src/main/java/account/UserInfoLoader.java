/*
 * Fetches the logged-in user's profile. requestUserInfo signs the user name, session id and a
 * timestamp, sends a GET, and routes the response to handleResponse. A code-0 reply updates the
 * shared Account with the raw body and, if a callback is set, delivers nick, avatar, phone and sex
 * in a Bundle built by parseUserInfo. Any other outcome delivers errno and errmsg instead, and a
 * transport failure gives errno -1.
 */
package account;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;
import net.jalvovia.HttpRequest;
import app.util2.StringUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserInfoLoader {
    public CachedHttpRequest request;
    public UserInfoCallback callback;

    /**
     * Field names in the profile reply. SEX is looked up case-sensitively as the uppercase "SEX".
     */
    public class ResponseKeys {
        public static final String CODE    = "code";
        public static final String MSG     = "msg";
        public static final String BODY    = "body";
        public static final String PHONE   = "phone";
        public static final String SEX     = "SEX";
        public static final String NICK    = "nick";
        public static final String AVATAR  = "avatar";
    }

    public class ParamKeys {
        public static final String USER_NAME = "user_name";
        public static final String SESSION_ID = "session_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String SIGN = "sign";
    }

    public void requestUserInfo() {
        // Parameters, including the timestamp, are fixed before the request object is created, so
        // the signature reflects the moment of this call.
        Map<String, String> params = buildSignedParams();
        HttpRequest httpRequest = new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int state, Object obj) {
                switch (state) {
                    // 请求失败
                    case 0:
                        // Transport failure: errno -1 and no errmsg entry.
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(UserInfoCallback.ERRNO_KEY, -1);
                            callback.onResult(false, bundle);
                        }
                        break;
                    // 收到响应
                    case 5:
                        // The boolean returned by handleResponse is not used here, because the
                        // callback has already received the outcome.
                        handleResponse((String) obj);
                        break;
                    default:
                        break;
                }
            }
        });

        // onStart fires before get2, so a listener sees it ahead of any result.
        if (callback != null) {
            callback.onStart();
        }
        httpRequest.get2(URL.appendURLParamNoSign(URL.URL_ACCOUNT_USER_INFO), params);
    }

    public final void parseUserInfo(String json, Bundle out) {
        try {
            JSONObject root = new JSONObject(json);
            String nick = root.optString(ResponseKeys.NICK);
            String avatar = root.optString(ResponseKeys.AVATAR);
            try {
                // For avatar URLs containing the matched host path, everything from the last "/40"
                // onward is replaced by "/100", so ".../qqapp/1/X/40" becomes ".../qqapp/1/X/100".
                if (!StringUtil.isEmpty(avatar) && avatar.contains("q.qlogo.cn/qqapp")) {
                    avatar = avatar.substring(0, avatar.lastIndexOf("/40")) + "/100";
                }
            } catch (Exception e) {
                avatar = root.optString(ResponseKeys.AVATAR);
                LOG.e(e);
            }
            String phone = root.optString(ResponseKeys.PHONE);
            // optInt gives 0 when the key is absent or its value is not numeric.
            int sex = root.optInt(ResponseKeys.SEX);

            // All reads finish before the first put, so a parse failure leaves out untouched.
            out.putString(UserInfoCallback.NICK_KEY, nick);
            out.putString(UserInfoCallback.AVATAR_KEY, avatar);
            out.putString(UserInfoCallback.PHONE_KEY, phone);
            out.putInt(UserInfoCallback.SEX_KEY, sex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleResponse(final String json) {
        String errorMsg = "";
        Bundle o = new Bundle();
        // code starts at 0, so malformed JSON reaches the failure path with errno 0 and an empty
        // errmsg.
        int code = 0;
        try {
            JSONObject root = new JSONObject(json);
            code = root.getInt(ResponseKeys.CODE);
            if (code == 0) {
                // getJSONObject throws when body is missing, which sends a code-0 reply to the
                // failure path with errno 0.
                JSONObject body = root.getJSONObject(ResponseKeys.BODY);
                if (body != null) {
                    // 更新本地用户信息
                    Account.getInstance().updateUserProfile(body.toString());
                    // The Account update happens even with no callback, but the Bundle is built
                    // only when a callback will receive it.
                    if (callback != null) {
                        parseUserInfo(body.toString(), o);
                        callback.onResult(true, o);
                    }
                    // The only path that returns true; every other path reports failure.
                    return true;
                }
            } else {
                // msg is read only for a nonzero code, and it becomes errmsg below.
                errorMsg = root.optString(ResponseKeys.MSG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            o.putInt(UserInfoCallback.ERRNO_KEY, code);
            o.putString(UserInfoCallback.ERRMSG_KEY, errorMsg);
            callback.onResult(false, o);
        }
        return false;
    }

    public Map<String, String> buildSignedParams() {
        // TreeMap keeps the keys in sorted order, matching the sorted string passed to
        // encryptData.
        Map<String, String> params = new TreeMap<>();
        params.put(ParamKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(ParamKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(ParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        // The signature is computed from the three fields before sign is put, so sign is never
        // part of its own input. Putting sign earlier would change the signed string.
        String sortedParams = Util.getSortedParamStr(params);
        String sign = Account.getInstance().encryptData(sortedParams);
        params.put(ParamKeys.SIGN, sign);

        return params;
    }

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }
}
