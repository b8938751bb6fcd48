/*
 * Logs the device in automatically by posting device identifiers to the auto-login endpoint and
 * storing the returned account. startAutoLogin stamps the flow as current and sends the request.
 * Its callback either records success or goes through retryLogin, which restarts the whole request
 * until the shared retry budget runs out. Callbacks check isValid first, so a response that
 * arrives after a newer flow has started is dropped without retrying or notifying.
 */
package account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.kt.model.EventAccountReady;
import com.torbedor.read.kt.model.EventAccountRegisterFailed;

import event.EventPoster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util2.StringUtil;

public class AutoLogin extends AccountLoginBase {
    public RegisterCallback loginListener;
    /**
     * With the first request plus three retries, a flow makes at most four requests. For example,
     * retryCount goes 0→1→2→3, and the failure at 3 resets it to 0 and reports failure.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final int MIN_INTERVAL_MS = 120000;
    /**
     * retryCount is static and is reset when a login flow succeeds or gives up, so each new flow
     * gets its own retries.
     */
    public static int retryCount = 0;
    /**
     * Shared by every instance; it is updated at most once per MIN_INTERVAL_MS window.
     */
    public static long lastLoginTime = 0;

    public void startAutoLogin() {
        long now = System.currentTimeMillis();
        // only records the time; the request itself is never skipped
        if (Math.abs(now - lastLoginTime) >= MIN_INTERVAL_MS) {
            lastLoginTime = now;
        }

        // Each attempt, retries included, restamps this instance so its own callback still passes
        // isValid.
        clearLoginState();
        if (loginListener != null) loginListener.onStart();

        // When no advertising id is known yet, its lookup is started, but the request below is
        // sent right away with whatever getAaid returns now.
        if (TextUtils.isEmpty(DeviceInfor.getAaid())) {
            DeviceInfor.startAdvertisingIdThread(APP.getAppContext());
        }

        Map<String, String> params = new HashMap<>();
        // Dev-flavour builds send an empty parameter map.
        if (!Util.isDevFlavour()) {
            params.put("aaid", DeviceInfor.getAaid());
            params.put("device_id", DeviceInfor.getDeviceId());
        }

        RequestUtil.onPostData(URL.rewrite("https://api.bookapp.example/user/login/auto"), params, (type, event, data) -> {
            switch (event) {
                case 0: // request failed
                    if (!isValid()) return;
                    retryLogin();
                    break;
                case 5: // response received
                    if (!isValid()) return;
                    boolean success = handleAutoLoginResponse((String) data);
                    if (!success) {
                        retryLogin();
                    } else {
                        // Success resets the shared retry budget before notifying, so the next
                        // flow starts from zero.
                        retryCount = 0;
                        EventPoster.postSafely(new EventAccountReady());
                        if (loginListener != null) loginListener.onResult(success, errorCode);
                        // These new-user flags are written on every successful auto login, and so
                        // is the register date, keyed by user name in yyyy-MM-dd local format.
                        SPHelperTemp.getInstance().setBoolean("key_is_new_user", true);
                        SPHelperTemp.getInstance().setBoolean("key_is_new_user_above_920", true);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        SPHelperTemp.getInstance().setString("key_is_new_user_register_date_" + Account.getInstance().getUserName(), sdf.format(new Date()));
                    }
                    break;
            }
        });
    }

    /**
     * Parses like handleLoginResponse, but it stores an empty avatar and phone, consults the
     * listener for every login and does not call ensureLoginState. Returns false on a nonzero
     * code, a listener veto or any parsing exception.
     */
    private boolean handleAutoLoginResponse(String body) {
        try {
            JSONObject root = new JSONObject(body);
            errorCode = root.optInt(LoginResponseKeys.KEY_CODE);
            if (errorCode != 0) return false;
            JSONObject b = root.getJSONObject(LoginResponseKeys.KEY_BODY);
            String userName = b.optString(LoginResponseKeys.KEY_NAME);
            String type = b.optString(LoginResponseKeys.KEY_REG_TYPE);
            String loginToken = b.optString(LoginResponseKeys.KEY_TOKEN, "");
            String nick = b.optString(LoginResponseKeys.KEY_NICK, "");
            String zyeid = b.optString(LoginResponseKeys.KEY_ZYEID, "");
            int solutionId = b.optInt(LoginResponseKeys.KEY_FID, -1);
            String solutionToken = b.optString(LoginResponseKeys.KEY_LANGUAGE, "");

            if (solutionId != -1 && !StringUtil.isEmpty(solutionToken)) {
                SolutionLanguage.getInstance().update(solutionId + "", solutionToken);
            }
            if (null == accountChangeListener || accountChangeListener.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                Account.getInstance().updateFullUserInfo("", userName, type, nick, loginToken, "", zyeid);
                Account.getInstance().setZyEid(zyeid);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The failure notification goes out only once the budget is spent, with -1 as the error code.
     */
    private void retryLogin() {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            startAutoLogin();
        } else {
            retryCount = 0;
            EventPoster.postSafely(new EventAccountRegisterFailed());
            if (loginListener != null) loginListener.onResult(false, -1);
        }
    }

    public void setLoginListener(RegisterCallback listener) {
        loginListener = listener;
    }
}
