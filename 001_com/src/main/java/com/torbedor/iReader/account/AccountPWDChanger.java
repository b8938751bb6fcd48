/*
 * Changes or resets the account password through three request methods that share one response
 * path. Each method puts the password fields in a JSON object encrypted with a fresh AES key. That
 * key is encrypted with an embedded RSA public key, and both go into the `data` parameter as
 * `AesKey` and `Data`. The parameters are then signed and sent as a GET through a new
 * `CachedHttpRequest` bound to `callback`. The callback parses the reply with the inherited
 * `parseLoginResponse` and passes `responseCode` and `responseMsg` to the listener. The two change
 * methods check the new password length and log the parameters first; `resetPassword` does
 * neither.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import account.AccountAuthBase;
import account.ApiResultCallback;

import app.util5.AesCrypto;
import app.util5.RsaUtil;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;

public class AccountPWDChanger extends AccountAuthBase {

    public enum ChangeType {
        RestByPcodeSid, //根据pcode sid重置密码
        ChangeByOldPwd, //根据原密码修改密码
        ChangeByPcode   //根据短信验证码修改密码
    }

    public class PwdRequestKeys {
        public static final String PCODE_SID = "pcode_sid";
        public static final String USER_NAME = "user_name";
        public static final String PHONE = "phone";
        public static final String OLD_PWD = "old_pwd";
        public static final String NEW_PWD = "new_pwd";
        public static final String PASSWORD = "password";
        public static final String PCODE = "pcode";
        public static final String DEVICE = "device";
        public static final String SESSION_ID = "session_id";
        public static final String VERSION_ID = "version_id";
        public static final String CHANNEL_ID = "channel_id";
        public static final String ENCRYPT_METHOD = "encrypt_method";
    }

    public class PwdResponseKeys {
        public static final String CODE = "code";//错误code
        public static final String MSG = "msg";//错误描述
        public static final String BODY = "body";
    }

    /**
     * Replaced on every call, so only the most recent request is held.
     */
    public CachedHttpRequest request;

    public ApiResultCallback listener;

    /**
     * Shared by all three methods. It reads `responseCode` and `responseMsg`, which
     * `parseLoginResponse` sets on this object.
     */
    public HttpEventListener2 callback = new HttpEventListener2() {

        @Override
        public void onHttpEvent(int statutCode, Object data) {
            switch (statutCode) {
                case 0: // 请求失败
                    if (listener != null) {
                        // On network failure the code is -1, and the message is whatever the
                        // previous parse left.
                        listener.onResult(false, -1, responseMsg);
                    }
                    break;
                case 5: // 请求完成
                    boolean isSuccess = parseLoginResponse((String) data);
                    if (listener != null) {
                        listener.onResult(isSuccess, responseCode, responseMsg);
                    }
                    break;
            }
        }
    };

    /**
     * Sends both the old and the new password encrypted, together with the user name, session,
     * device and build identifiers.
     */
    public void changePasswordByOldPwd(String oldPwd, String newPwd) {

        // A rejected password stops here after `isValidPassword` shows its toast, so the listener
        // gets neither `onStart` nor `onResult`.
        if (!isValidPassword(newPwd)) {
            return;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(PwdRequestKeys.USER_NAME, Account.getInstance().getUserName());

        try {
            // A new AES key for each request; only its RSA-encrypted form is sent, under `AesKey`.
            String randomKey = AesCrypto.generateKey();
            String encryptRandomKey = RsaUtil.encryptWithPublicKey(randomKey, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AesKey", encryptRandomKey);

            JSONObject object = new JSONObject();
            object.put(PwdRequestKeys.OLD_PWD, oldPwd);
            object.put(PwdRequestKeys.NEW_PWD, newPwd);
            // Both passwords travel in one JSON text, which is encrypted as a whole.
            String aesData = object.toString();

            aesData = AesCrypto.encryptString(aesData, randomKey);
            jsonObject.put("Data", aesData);
            params.put("data", jsonObject.toString());
        } catch (Exception e) {
        }
        params.put(PwdRequestKeys.SESSION_ID, Account.getInstance().getSessionId());

        params.put(PwdRequestKeys.DEVICE, DeviceInfor.model);
        params.put(PwdRequestKeys.VERSION_ID, Device.getVersionId());
        params.put(PwdRequestKeys.CHANNEL_ID, Device.getChannelId());
        // Sent as a fixed "1" with the encrypted `data` parameter.
        params.put(PwdRequestKeys.ENCRYPT_METHOD, "1");

        // Signing runs after every parameter is in place, so all of them are covered by
        // `signParams`.
        AccountAuthBase.signParams(params);// 签名
        request = new CachedHttpRequest(callback);
        if (listener != null) {
            listener.onStart();
        }
        String url = URL.URL_ACCOUNT_PWD_CHANGE_PWD;
        // 会话id不写入日志
        ArrayMap<String, String> logParams = new ArrayMap<>(params);
        logParams.remove(PwdRequestKeys.SESSION_ID);
        LOG.log2File(url, logParams);
        // The log records the base URL, before `appendURLParamNoSign` extends it.
        url = URL.appendURLParamNoSign(url);
        request.get2(url, params);
    }

    /**
     * Like `changePasswordByOldPwd`, but it proves identity with `pcode_sid` instead of the old
     * password and encrypts only the new one.
     */
    public void changePasswordByPcodeSid(String pcodeSid, String newPassword) {

        if (!isValidPassword(newPassword)) {
            return;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        try {
            String randomKey = AesCrypto.generateKey();
            String encryptRandomKey = RsaUtil.encryptWithPublicKey(randomKey, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AesKey", encryptRandomKey);

            JSONObject object = new JSONObject();
            object.put(PwdRequestKeys.PASSWORD, newPassword);
            String aesData = object.toString();

            aesData = AesCrypto.encryptString(aesData, randomKey);
            jsonObject.put("Data", aesData);
            params.put("data", jsonObject.toString());
        } catch (Exception e) {
        }

        // `pcode_sid` is sent as plain text, outside the encrypted `data`.
        params.put(PwdRequestKeys.PCODE_SID, pcodeSid);
        params.put(PwdRequestKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(PwdRequestKeys.DEVICE, DeviceInfor.model);
        params.put(PwdRequestKeys.VERSION_ID, Device.getVersionId());
        params.put(PwdRequestKeys.CHANNEL_ID, Device.getChannelId());
        params.put(PwdRequestKeys.ENCRYPT_METHOD, "1");

        AccountAuthBase.signParams(params);// 签名
        request = new CachedHttpRequest(callback);
        if (listener != null) {
            listener.onStart();
        }

        String url = URL.URL_ACCOUNT_PWD_CHANGE_SID;
        // 会话id不写入日志
        ArrayMap<String, String> logParams = new ArrayMap<>(params);
        logParams.remove(PwdRequestKeys.SESSION_ID);
        LOG.log2File(url, logParams);
        url = URL.appendURLParamNoSign(url);
        request.get2(url, params);
    }

    /**
     * Accepts lengths from 8 to 16 inclusive. A 7-character or 17-character password, or an empty
     * one, shows the format toast and returns false; a 16-character one returns true.
     */
    public final boolean isValidPassword(String password) {
        //密码长度
        if (TextUtils.isEmpty(password) || (password.length() < 8) || (password.length() > 16)) {
            APP.showToast(R.string.login_pwd_format_error);
            return false;
        }
        return true;
    }

    /**
     * Unlike the two change methods, it neither checks the password length nor logs the request,
     * and it sends no session id, device, version or channel.
     */
    public void resetPassword(String pcodeSid, String newPwd) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(PwdRequestKeys.PCODE_SID, pcodeSid);

        try {
            String randomKey = AesCrypto.generateKey();
            String encryptRandomKey = RsaUtil.encryptWithPublicKey(randomKey, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AesKey", encryptRandomKey);

            JSONObject object = new JSONObject();
            object.put(PwdRequestKeys.PASSWORD, newPwd);
            String aesData = object.toString();

            aesData = AesCrypto.encryptString(aesData, randomKey);
            jsonObject.put("Data", aesData);
            params.put("data", jsonObject.toString());
        } catch (Exception e) {
        }

        params.put(PwdRequestKeys.ENCRYPT_METHOD, "1");

        AccountAuthBase.signParams(params);// 签名
        request = new CachedHttpRequest(callback);

        if (listener != null) {
            listener.onStart();
        }
        String urlSecret = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PASSWORD_REST);
        request.get2(urlSecret, params);
    }

    /**
     * Must be set before a request is started; otherwise `onStart` and `onResult` are silently
     * skipped.
     */
    public void setListener(ApiResultCallback listener) {
        this.listener = listener;
    }
}
