/*
 * Registers the device as an account with the server. register() throttles calls, builds a
 * parameter map from device and account data, and sends a GET whose response text goes to
 * parseRegisterResponse. A successful parse updates the shared Account, lets the account-change
 * callback veto the change, replays any pending push launch and resumes a pending book open.
 * Results go to the optional RegisterCallback from setCallback, which must be set before
 * register() for onStart to be delivered.
 */
package account;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;
import app.bookshelf.BookOpener;
import app.bookshelf.listener.PushJumpHandler;

import java.util.Map;

import org.json.JSONObject;

public class AccountRegister extends AccountAuthBase {
    /**
     * Minimum gap between register() attempts. Because lastRequestTime is static, this window is
     * shared by every instance in the process.
     */
    public static final int TIMEOUT_MS         = 120000; // 120秒防重复
    public static final int MAX_RETRY          = 3;

    /**
     * Static, so resetRequestTime on any instance reopens the window for all of them; 0 means no
     * attempt has been made yet.
     */
    public static long lastRequestTime         = 0;      // 上次请求时间
    public int retryCount         = 0;

    public class RegisterResponseKeys {
        public static final String CODE    = "code";
        public static final String BODY    = "body";
        public static final String NAME    = "name";
        public static final String REG_TYPE= "reg_type";
        public static final String NICK    = "nick";
        public static final String ZYEID   = "zyeid";
        public static final String PHONE   = "phone";
    }

    public class RegisterParamKeys {
        public static final String IMEI          = "imei";
        public static final String DEVICE        = "device";
        public static final String CLIENT_ID     = "client_id";
        public static final String CHANNEL_ID    = "channel_id";
        public static final String VERSION_ID    = "version_id";
        public static final String IS_CREATE_ZYEID= "is_create_zyeid";
    }

    public CachedHttpRequest request;
    public RegisterCallback callback;

    public final Map<String, String> buildRegisterParams() {
        // signParams is called only after all six fields are put, so it receives the complete map.
        Map<String, String> params = new ArrayMap<>();
        params.put(RegisterParamKeys.IMEI,               DeviceInfor.getIMEI());
        params.put(RegisterParamKeys.CLIENT_ID,           Account.getInstance().getUserId());
        params.put(RegisterParamKeys.CHANNEL_ID,          Device.CHANNEL_ID);
        params.put(RegisterParamKeys.VERSION_ID,          Device.APP_UPDATE_VERSION);
        params.put(RegisterParamKeys.DEVICE,              DeviceInfor.model);
        params.put(RegisterParamKeys.IS_CREATE_ZYEID,     "1");
        signParams(params);
        return params;
    }

    public final boolean parseRegisterResponse(String responseText) {
        try {
            JSONObject root = new JSONObject(responseText);
            // Stored before the check, so the field holds the server code even when this method
            // returns false.
            responseCode = root.getInt(RegisterResponseKeys.CODE);
            if (responseCode != 0)
                return false;

            JSONObject body = root.getJSONObject(RegisterResponseKeys.BODY);
            // name and reg_type are required: getString throws if either is missing, and the catch
            // below turns that into false. nick, zyeid and phone default to empty strings.
            String userName = body.getString(RegisterResponseKeys.NAME);
            String regType  = body.getString(RegisterResponseKeys.REG_TYPE);
            String nick      = body.optString(RegisterResponseKeys.NICK, "");
            String zyeid     = body.optString(RegisterResponseKeys.ZYEID, "");
            String phone     = body.optString(RegisterResponseKeys.PHONE, "");

            // If onBeforeAccountChange returns false, nothing is written to Account and parsing
            // reports failure. The callback receives the current user name and the new one.
            if (accountChangeCallback != null && !accountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName))
                return false;

            // Account is written only after the veto check passes, and zyeid is also stored
            // separately through setZyEid.
            Account.getInstance().updateFullUserInfo(null, userName, regType, nick, "", phone, zyeid);
            Account.getInstance().setZyEid(zyeid);

            // Replays a launch left in pendingLaunchParams once the new account data has been
            // written.
            if (PushJumpHandler.pendingLaunchParams != null) {
                BEvent.launchkEvent(PushJumpHandler.pendingLaunchParams, true, null);
            }

            BookOpener.resumePendingOpen();
            return true;

        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    public void register() {
        // Math.abs also blocks a call when the clock has moved backwards by less than 120 s. For
        // example, last at 1,000,000 ms and now at 1,060,000 ms gives 60,000 < 120,000, so the
        // call returns silently without any callback.
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastRequestTime) < TIMEOUT_MS)
            return;

        // The time is stamped before the request is sent, so a failed attempt still blocks retries
        // for the full window unless resetRequestTime is called.
        lastRequestTime = now;
        cancel();
        request = new CachedHttpRequest(new HttpEventListener2() {
            @Override
            public void onHttpEvent(int state, Object result) {
                switch (state) {
                    // 收到响应
                    case 5: {
                        if (!isCancelled())
                            break;
                        boolean success = parseRegisterResponse((String) result);
                        // A failed parse reports code -1, not the server code, even when
                        // responseCode holds it.
                        if (!success) {
                            if (callback != null)
                                callback.onResult(false, -1);
                            break;
                        }
                        // Reached only after a successful parse, which requires server code 0, so
                        // this reports (true, 0).
                        if (callback != null)
                            callback.onResult(success, responseCode);
                        break;
                    }
                    // 请求失败
                    case 0: {
                        if (!isCancelled())
                            break;
                        if (callback != null)
                            callback.onResult(false, -1);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // Params are rebuilt for every attempt from the current Account and Device values.
        Map<String, String> params = buildRegisterParams();

        if (callback != null)
            callback.onStart();

        request.get2(URL.appendURLParamNoSign(URL.URL_ACCOUNT_REGIST), params);
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the static stamp so that the next register() on any instance is not throttled.
     */
    public void resetRequestTime() {
        lastRequestTime = 0;
    }
}
