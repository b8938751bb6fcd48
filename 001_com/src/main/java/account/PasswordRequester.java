/*
 * Performs three password operations as signed POSTs and reports the outcome through a
 * ResultListener: a reset using an SMS verification session id, a change using that session id,
 * and a change using the old password. Each method fills its own parameter map and signs it with
 * the inherited signParams. It then creates a client bound to the shared httpListener, calls
 * onStart and posts. The listener parses a completed response with the inherited
 * handleLoginResponse and passes its success flag and errorCode on; a failed request is reported
 * as -1.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import net.UrlRewritingHttpClient;

public class PasswordRequester extends AccountLoginBase {
    /**
     * Replaced on each call, so only the most recent request stays referenced.
     */
    public UrlRewritingHttpClient httpTask;
    public ResultListener callback;

    public enum PasswordChangeType {
        RestByPcodeSid,
        ChangeByOldPwd,
        ChangeByPcode,
    }

    public class PasswordParamKeys {
        public static final String pcodeSidKey = "pcode_sid";
        public static final String phoneKey = "phone";
        public static final String passwordKey = "password";
        public static final String versionIdKey = "version_id";
        public static final String channelIdKey = "channel_id";
        public static final String deviceKey = "device";
        public static final String sessionIdKey = "session_id";
        public static final String oldPwdKey = "old_pwd";
        public static final String newPwdKey = "new_pwd";
        public static final String pcodeKey = "pcode";
        public static final String userNameKey = "user_name";
    }
    public class PasswordResponseKeys {
        public static final String codeKey = "code";
        public static final String msgKey = "msg";
        public static final String bodyKey = "body";
    }

    /**
     * 通过短信验证码重置密码
     */
    public void resetPassword(String pcode_sid, String password) {
        // The reset sends only the session id and new password, with no session_id, device,
        // version or channel fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PasswordParamKeys.pcodeSidKey, pcode_sid);
        params.put(PasswordParamKeys.passwordKey, password);
        AccountLoginBase.signParams(params);
        httpTask = new UrlRewritingHttpClient(httpListener);
        // onStart runs before post, so the listener hears about the start before any result from
        // this request.
        if (callback != null) {
            callback.onStart();
        }
        httpTask.post(URL.buildUrl("https://uc.books.example/user/spassword/ssreset"), params);
    }

    /**
     * 通过短信验证码修改密码
     */
    public void changePasswordBySid(String pcode_sid, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PasswordParamKeys.pcodeSidKey, pcode_sid);
        params.put(PasswordParamKeys.passwordKey, password);
        // Unlike resetPassword, this change sends the current session id together with device,
        // version and channel fields.
        params.put(PasswordParamKeys.sessionIdKey, Account.getInstance().getSessionId());
        params.put(PasswordParamKeys.deviceKey, DeviceInfor.model);
        params.put(PasswordParamKeys.versionIdKey, Device.getVersionId());
        params.put(PasswordParamKeys.channelIdKey, Device.getChannelId());
        AccountLoginBase.signParams(params);
        httpTask = new UrlRewritingHttpClient(httpListener);
        if (callback != null) {
            callback.onStart();
        }
        httpTask.post(URL.buildUrl("https://uc.books.example/user/spassword/change_by_sid"), params);
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap<String, String>();
        // The old-password change sends the user name with both passwords and no pcode_sid.
        params.put(PasswordParamKeys.userNameKey, Account.getInstance().getUserName());
        params.put(PasswordParamKeys.oldPwdKey, oldPwd);
        params.put(PasswordParamKeys.newPwdKey, newPwd);
        params.put(PasswordParamKeys.sessionIdKey, Account.getInstance().getSessionId());
        params.put(PasswordParamKeys.deviceKey, DeviceInfor.model);
        params.put(PasswordParamKeys.versionIdKey, Device.getVersionId());
        params.put(PasswordParamKeys.channelIdKey, Device.getChannelId());
        AccountLoginBase.signParams(params);
        httpTask = new UrlRewritingHttpClient(httpListener);
        if (callback != null) {
            callback.onStart();
        }
        httpTask.post(URL.buildUrl("https://uc.books.example/user/spassword/change"), params);
    }

    /**
     * One listener serves all three methods and does not tell which operation finished; it also
     * runs without any validity check before calling back.
     */
    public OnHttpEventListener httpListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest task, int what, Object msg) {
            // 0: 请求失败, 5: 请求完成
            switch (what) {
            case 5:
                String data = (String) msg;
                // handleLoginResponse sets the inherited errorCode, which is read right after.
                boolean success = handleLoginResponse(data);
                if (callback != null) {
                    callback.onResult(success, errorCode);
                }
                break;
            case 0:
                if (callback != null) {
                    // A transport failure is reported as -1, whichever operation was running.
                    callback.onResult(false, -1);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 设置回调
     */
    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }
}
