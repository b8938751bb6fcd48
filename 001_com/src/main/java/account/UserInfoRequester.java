/*
 * Fetches the logged-in user's profile with a signed POST, saves it in Account, and reports
 * selected fields to a UserInfoCallback as a Bundle. fetchUserInfo builds the params and attaches
 * a listener: a completed response goes to handleUserInfo, and a failed request yields a Bundle
 * with errno -1. It then calls onStart and posts. handleUserInfo saves the body through
 * updateUserProfile, then copies nick, avatar, phone and SEX into the Bundle with putUserInfo.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;
import java.util.TreeMap;

import net.UrlRewritingHttpClient;

import org.json.JSONObject;

public class UserInfoRequester {
    public UrlRewritingHttpClient httpTask = null;
    public UserInfoCallback callback = null;

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    public class UserInfoParamKeys {
        public static final String userNameKey = "user_name";
        public static final String sessionIdKey = "session_id";
        public static final String timestampKey = "timestamp";
        public static final String signKey = "sign";
    }
    public class UserInfoResponseKeys {
        public static final String codeKey = "code";
        public static final String msgKey = "msg";
        public static final String bodyKey = "body";
        public static final String nickKey = "nick";
        public static final String phoneKey = "phone";
        public static final String avatarKey = "avatar";
        public static final String sexKey = "SEX";
    }

    /**
     * 获取用户信息
     */
    public void   fetchUserInfo() {
        Map<String, String> params = buildParams();
        OnHttpEventListener listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int what, Object msg) {
                // 0: 请求失败, 5: 请求完成
                switch (what) {
                    // A completed response reaches handleUserInfo even when no callback is set, so
                    // the profile is still saved.
                    case 5:
                        String data = (String) msg;
                        handleUserInfo(data);
                        break;
                    case 0:
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("errno", -1);
                            callback.onResult(false, bundle);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        UrlRewritingHttpClient httpTask = new UrlRewritingHttpClient(listener);
        // onStart is called before post, so it comes before any result for this request.
        if (this.callback != null) {
            this.callback.onStart();
        }
        httpTask.post(URL.buildUrl("https://uc.books.example/user/scomm/user_info"), params);
    }

   public Map<String, String> buildParams() {
        // The TreeMap sorts keys as session_id, timestamp, user_name, giving a fixed order for the
        // signed string; sign is added afterwards and is not part of it.
        Map<String, String> lastParams = new TreeMap<String, String>();
        lastParams.put(UserInfoParamKeys.userNameKey, Account.getInstance().getUserName());
        lastParams.put(UserInfoParamKeys.sessionIdKey, Account.getInstance().getSessionId());
        lastParams.put(UserInfoParamKeys.timestampKey, String.valueOf(System.currentTimeMillis()));
        String sign = Util.getSortedParamStr(lastParams);
        lastParams.put(UserInfoParamKeys.signKey, Account.getInstance().encryptData(sign));
        return lastParams;
    }

    public boolean handleUserInfo(String data) {

        // code starts at 0, so when parsing throws before code is read (for example, the data is
        // not JSON), the failure Bundle carries errno 0 and an empty errmsg.
        int code = 0;
        String msg = "";
        Bundle result = new Bundle();
        try {
            JSONObject json = new JSONObject(data);
            code = json.getInt(UserInfoResponseKeys.codeKey);
            if (code == 0) {
                JSONObject body = json.getJSONObject(UserInfoResponseKeys.bodyKey);
                if (body != null) {
                    // The profile is stored before the callback check, so it is saved even with no
                    // callback.
                    Account.getInstance().updateUserProfile(body.toString());
                    if (callback != null) {
                        putUserInfo(body.toString(), result);
                        callback.onResult(true, result);
                    }
                    return true;
                }
            } else {
                // optString returns "" when the server sends no msg.
                msg = json.optString(UserInfoResponseKeys.msgKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for a nonzero code or any exception; errno is the server code, or 0 when it was
        // never read.
        if (callback != null) {
            result.putInt("errno", code);
            result.putString("errmsg", msg);
            callback.onResult(false, result);
        }

        return false;
    }

    /**
     * Re-parses the body string. The opt getters return "" or 0 for missing fields, so absent keys
     * do not throw.
     */
    private void putUserInfo(String data, Bundle bundle) {
        try {
            JSONObject body = new JSONObject(data);
            String nick = body.optString(UserInfoResponseKeys.nickKey);
            String avatar = body.optString(UserInfoResponseKeys.avatarKey);
            String phone = body.optString(UserInfoResponseKeys.phoneKey);
            // The lookup is case-sensitive, so the field must arrive as uppercase SEX; when it is
            // missing, 0 is stored.
            int sex = body.optInt(UserInfoResponseKeys.sexKey);

            bundle.putString(UserInfoResponseKeys.nickKey, nick);
            bundle.putString(UserInfoResponseKeys.avatarKey, avatar);
            bundle.putString(UserInfoResponseKeys.phoneKey, phone);
            bundle.putInt(UserInfoResponseKeys.sexKey, sex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
