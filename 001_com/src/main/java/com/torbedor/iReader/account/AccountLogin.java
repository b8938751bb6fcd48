/*
 * Builds signed request parameters for phone-code, password and auth-code logins, sends them with
 * a CachedHttpRequest and reports the outcome to a SyncResultCallback. login() picks the URL and
 * error-code filter for the LoginType and records pending state (pendingPhone, loginType,
 * forgetMode, bindPhoneUserName) in inherited fields. It then calls buildParams, which reads the
 * shared forgetMode, mergeMe and extraParams fields. The HTTP listener parses the reply with the
 * inherited parseLoginResponse and passes responseCode, responseMsg, pcodeSid, newlyBound and
 * mergedFlag to the listener. setListener, setMergeMe and setExtraParams only affect requests
 * started after they are called.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.tools.LOG;

import account.AccountAuthBase;
import account.SyncResultCallback;

import app.util5.AesCrypto;
import app.util5.RsaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;

public class AccountLogin extends AccountAuthBase {
    /**
     * keyAesKey is not a request parameter; it is the JSON key for the RSA-wrapped AES key inside
     * the password request's data value.
     */
    public class PhoneLoginParams {
        public static final String keyDevice = "device";
        public static final String keyAesKey = "AesKey";
        public static final String keyImei = "imei";
        public static final String keyIsBindMe = "is_bindme";
        public static final String keyIsMergeMe = "is_mergeme";
        public static final String keyPcode = "pcode";
        public static final String keyPhone = "phone";
        public static final String keyUserName = "user_name";
        public static final String keyVer = "ver";
        public static final String keyVerifyLogin = "verify_login";
        public static final String keyVersionId = "version_id";
        public static final String keyChannelId = "channel_id";
    }

    /**
     * keyPassword is written only into the JSON that gets AES-encrypted into keyData, never as a
     * top-level request parameter.
     */
    public class PwdLoginParams {
        public static final String keyData = "data";
        public static final String keyDevice = "device";
        public static final String keyImei = "imei";
        public static final String keyIsMergeMe = "is_mergeme";
        public static final String keyPassword = "password";
        public static final String keyUserName = "user_name";
        public static final String keyVer = "ver";
        public static final String keyVersionId = "version_id";
        public static final String keyChannelId = "channel_id";
    }

    public class AuthCodeParams {
        public static final String keyAuthCode = "auth_code";
        public static final String keyDevice = "device";
        public static final String keyImei = "imei";
        public static final String keyIsMergeMe = "is_mergeme";
        public static final String keyP1 = "p1";
        public static final String keyRefreshMyToken = "refresh_mytoken";
        public static final String keyUserName = "user_name";
        public static final String keyVer = "ver";
        public static final String keyVersionId = "version_id";
        public static final String keyChannelId = "channel_id";
    }

    /**
     * login() passes ignoredErrorCodesB for the password type and null for every other type, and a
     * null set means every code other than 0 and -2 is captured as an error event.
     */
    public static final HashSet<Integer> ignoredErrorCodesA;
    public static final HashSet<Integer> ignoredErrorCodesB;

    static {
        ignoredErrorCodesA = new HashSet<>(Arrays.asList(new Integer[] { 30001, 30030, 30231, 30232, 30233, 30234 }));
        ignoredErrorCodesB = new HashSet<>(Arrays.asList(new Integer[] { 30000, 30001, 30006, 30054, 30055 }));
    }

    /**
     * Replaced by each login() call after cancel() has run.
     */
    public CachedHttpRequest httpTask;
    public SyncResultCallback listener;
    public Map<String, String> responseParams;
    /**
     * Set to true by Forget and false by Phone; other types leave it unchanged. For example,
     * Forget followed by ChangePwd still sends is_bindme "0".
     */
    public boolean forgetMode;
    /**
     * Adds is_mergeme=1 to phone and password requests only; AuthCode requests always send
     * is_mergeme "1" whatever this is.
     */
    public boolean mergeMe;
    /**
     * Merged after the type-specific keys and before signing, so an entry such as "ver" overrides
     * the built value and is covered by the signature.
     */
    public Map<String, String> extraParams;

    /**
     * Fills the keys for type, adds encrypt_method=1 and extraParams, and finally signs the whole
     * map with the inherited signParams, so entries added after it returns are not covered by the
     * signature. userName is read only for NeedBindPhone and NeedVerify; the other phone types
     * take the name from Account.
     */
    public final Map<String, String> buildParams(LoginType type, String loginName, String secret, String userName) {
        Map<String, String> params = new ArrayMap<>();
        switch (type) {
            case AuthCode:
                params.put(AuthCodeParams.keyUserName, loginName);
                params.put(AuthCodeParams.keyAuthCode, secret);
                params.put(AuthCodeParams.keyImei, DeviceInfor.getIMEI());
                params.put(AuthCodeParams.keyVer, "1.0");
                params.put(AuthCodeParams.keyChannelId, Device.CHANNEL_ID);
                params.put(AuthCodeParams.keyVersionId, Device.APP_UPDATE_VERSION);
                params.put(AuthCodeParams.keyRefreshMyToken, "0");
                params.put(AuthCodeParams.keyIsMergeMe, "1");
                // p1 carries the current account's user id.
                params.put(AuthCodeParams.keyP1, Account.getInstance().getUserId());
                break;

            case Phone:
            case Forget:
            case ChangePwd:
            case BundPhone:
            case NeedBindPhone:
            case NeedVerify:
                params.put(PhoneLoginParams.keyPhone, loginName);
                params.put(PhoneLoginParams.keyPcode, secret);
                params.put(PhoneLoginParams.keyVer, "1.0");
                params.put(PhoneLoginParams.keyChannelId, Device.CHANNEL_ID);
                params.put(PhoneLoginParams.keyVersionId, Device.APP_UPDATE_VERSION);
                params.put(PhoneLoginParams.keyImei, DeviceInfor.getIMEI());
                params.put(PhoneLoginParams.keyDevice, DeviceInfor.model);
                // In forget mode is_bindme is "0"; every other phone-based type sends "1".
                // login(Forget, ...) sets forgetMode and a later login(Phone, ...) clears it.
                params.put(PhoneLoginParams.keyIsBindMe, forgetMode ? "0" : "1");
                if (mergeMe) {
                    params.put(PhoneLoginParams.keyIsMergeMe, "1");
                }
                // Verification flows send verify_login=1 together with the caller-supplied
                // userName instead of the logged-in account's name.
                if (type == LoginType.NeedBindPhone || type == LoginType.NeedVerify) {
                    params.put(PhoneLoginParams.keyVerifyLogin, "1");
                    params.put(PhoneLoginParams.keyUserName, userName);
                } else {
                    params.put(PhoneLoginParams.keyUserName, Account.getInstance().getUserName());
                }
                break;

            case TorbedorId:
                // 数据需要加密
                try {
                    // A new AES key is made for each request. The JSON {"password": secret} is
                    // encrypted with it, and the wrapped key and the ciphertext are sent together
                    // as a JSON string in the data parameter.
                    String aesKey = AesCrypto.generateKey();
                    // The AES key is wrapped with the server's RSA public key
                    String encryptedKey = RsaUtil.encryptWithPublicKey(aesKey,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
                    JSONObject dataObj = new JSONObject();
                    dataObj.put(PwdLoginParams.keyPassword, secret);
                    String encryptedData = AesCrypto.encryptString(dataObj.toString(), aesKey);
                    JSONObject paramObj = new JSONObject();
                    paramObj.put(PhoneLoginParams.keyAesKey, encryptedKey);
                    paramObj.put("Data", encryptedData);
                    params.put(PwdLoginParams.keyData, paramObj.toString());
                } catch (Exception e) {
                }
                // If any encryption step throws, the exception is swallowed and no data parameter
                // is added, but the remaining fields are still sent.
                params.put(PwdLoginParams.keyUserName, loginName);
                params.put(PwdLoginParams.keyImei, DeviceInfor.getIMEI());
                params.put(PwdLoginParams.keyVer, "1.0");
                params.put(PwdLoginParams.keyChannelId, Device.CHANNEL_ID);
                params.put(PwdLoginParams.keyVersionId, Device.APP_UPDATE_VERSION);
                params.put(PwdLoginParams.keyDevice, DeviceInfor.model);
                if (mergeMe) {
                    params.put(PwdLoginParams.keyIsMergeMe, "1");
                }
                break;
        }

        // Added for every type, after the switch, so all three endpoints receive it.
        params.put("encrypt_method", "1");
        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        signParams(params);
        return params;
    }

    public Map<String, String> getResponseParams() {
        return responseParams;
    }

    /**
     * Does nothing when loginName or secret is empty. cancel() runs before any field is
     * overwritten. url and ignoredErrorCodes are captured as finals, so the listener always
     * reports the endpoint of this request.
     */
    public void login(LoginType type, String loginName, String secret, String userName) {
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(secret)) {
            final String url;
            final HashSet ignoredErrorCodes;
            cancel();
            switch (type) {
                case Phone:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PHONENUM_LOGIN);
                    pendingPhone = loginName;
                    forgetMode = false;
                    loginType = LoginType.Phone;
                    ignoredErrorCodes = null;
                    break;

                case TorbedorId:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PWD_LOGIN);
                    pendingPhone = loginName;
                    loginType = LoginType.TorbedorId;
                    ignoredErrorCodes = ignoredErrorCodesB;
                    break;

                case AuthCode:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHCODE_LOGIN);
                    loginType = LoginType.AuthCode;
                    ignoredErrorCodes = null;
                    break;

                case Forget:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PHONENUM_LOGIN);
                    pendingPhone = loginName;
                    forgetMode = true;
                    loginType = LoginType.Forget;
                    ignoredErrorCodes = null;
                    break;

                case ChangePwd:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PHONENUM_LOGIN);
                    pendingPhone = loginName;
                    loginType = LoginType.ChangePwd;
                    ignoredErrorCodes = null;
                    break;

                case BundPhone:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PHONENUM_LOGIN);
                    loginType = LoginType.BundPhone;
                    pendingPhone = loginName;
                    ignoredErrorCodes = null;
                    break;

                case NeedBindPhone:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PHONENUM_LOGIN);
                    loginType = LoginType.NeedBindPhone;
                    pendingPhone = loginName;
                    bindPhoneUserName = userName;
                    ignoredErrorCodes = null;
                    break;

                case NeedVerify:
                    url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_PHONENUM_LOGIN);
                    loginType = LoginType.NeedVerify;
                    pendingPhone = loginName;
                    ignoredErrorCodes = null;
                    break;

                // A LoginType not listed above leaves url null, but buildParams and get2 still run
                // with it.
                default:
                    url = null;
                    ignoredErrorCodes = null;
                    break;
            }

            // Params are built after the switch so that the forgetMode just set by Forget or Phone
            // is already in effect for is_bindme.
            final Map<String, String> params = buildParams(type, loginName, secret, userName);
            this.httpTask = new CachedHttpRequest(new HttpEventListener2() {
                @Override
                public void onHttpEvent(int event, Object data) {
                    boolean success;
                    String respdata;
                    boolean isMapEmpty;
                    switch (event) {
                        // Event 0 reports failure with code -1 and the current responseMsg. Like
                        // event 5, it is acted on only when isCancelled() returns true.
                        case 0:
                            if (!AccountLogin.this.isCancelled()) {
                                return;
                            }
                            if (listener != null) {
                                listener.onResult(false, null, -1, responseMsg, null, false, false);
                            }
                            break;

                        // Event 5 carries the response body as a String, which parseLoginResponse
                        // turns into success and the inherited response fields.
                        case 5:
                            if (!isCancelled()) {
                                return;
                            }
                            respdata = (String) data;
                            success = parseLoginResponse(respdata);
                            // Codes 0 and -2 never raise an error event. Other codes raise one
                            // unless they are in the type's filter. For example, 30006 is skipped
                            // for a password login but captured for a phone login, which has no
                            // filter.
                            if (responseCode != 0 && responseCode != -2) {
                                if (ignoredErrorCodes != null) {
                                    isMapEmpty = ignoredErrorCodes.contains(responseCode);
                                } else {
                                    isMapEmpty = false;
                                }
                                if (!isMapEmpty) {
                                    Map<String, String> paramsMap = new HashMap<>();
                                    paramsMap.put("req_url", url);
                                    paramsMap.put("resp_data", respdata);
                                    PluginRelyVivo.captureSpecialEvent("接口报警: 登录相关接口报错:" + responseCode, "http_error",
                                            paramsMap);
                                }
                            }
                            if (listener != null) {
                                listener.onResult(success, respdata, responseCode, responseMsg, pcodeSid, newlyBound,
                                        mergedFlag);
                            }
                            break;
                    }
                }
            });
            // The listener gets onCancel() after the new task is created and before the request is
            // sent.
            if (listener != null) {
                listener.onCancel();
            }

            // The plain password is kept out of the log file
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove(PwdLoginParams.keyPassword);
            LOG.log2File(url, logParams);

            httpTask.get2(url, params);
        }
    }

    public void setListener(SyncResultCallback listener) {
        this.listener = listener;
    }

    public void setMergeMe(boolean mergeMe) {
        this.mergeMe = mergeMe;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }
}
