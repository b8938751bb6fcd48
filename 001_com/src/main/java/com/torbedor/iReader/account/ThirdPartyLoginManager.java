/*
 * Sends a third-party platform authorization to the account server to log in or bind an account,
 * and posts a separate reward bind request for WeChat. Callers set the callback, nick, avatar,
 * bindMe and mergeMe fields through the setters before calling login or startLogin, because
 * buildBindParams reads those fields when it runs. startLogin calls cancel, encrypts the
 * authorization details under a symmetric key that is itself RSA-encrypted, signs the parameters
 * and sends them with CachedHttpRequest.get2. LoginHttpListener turns the HTTP result into
 * onBundComplete or onBundCancel and passes the login parameters built for the platform.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Login.ui.OnUiPlatformClickListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.incentive.redpackage.readTask.vm.ReadTaskVm;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;

import app.util5.AesCrypto;
import app.util5.RsaUtil;

import account.AccountAuthBase;
import account.AuthListener;

import thirdauthor.ThirdAuthorManager;

public class ThirdPartyLoginManager extends AccountAuthBase {
    /**
     * Only stored and read back through isAutoBind. No request in this class reads it.
     */
    public boolean autoBind; // 是否自动绑定
    /**
     * Receives start, cancel and completion events. Every use checks for null, so running without
     * a callback is allowed.
     */
    public AuthListener callback;
    public String avatar;
    /**
     * Starts as true, so is_bindme is sent as "1" unless setBindMe(false) was called.
     */
    public boolean bindMe = true;
    /**
     * Replaced on each startLogin call, which calls cancel() first.
     */
    public CachedHttpRequest request;
    public String nick;
    /**
     * When false, the is_mergeme key is left out of the request rather than sent as "0".
     */
    public boolean mergeMe;
    /**
     * Holds the login parameters from the most recent startLogin, which it hands back in
     * callbacks.
     */
    public LoginHttpListener listener;

    /**
     * 自动绑定掌阅id
     */
    public void autoBindAccount(String authUserPlatForm, int authModel, String authOpenId, String authAccessToken, String authTokenExpiresTime) {
        if (TextUtils.isEmpty(authUserPlatForm)) {
            return;
        }
        if (TextUtils.isEmpty(authOpenId)) {
            return;
        }
        try {
            ReadTaskVm readTaskVm = new ReadTaskVm();
            String url = readTaskVm.getURL_FREEMODE_LOGIN_WELFARE_WITHDRAW_BIND();
            Map<String, String> params = new HashMap<>();
            // type becomes "wechat" only when the platform equals the weixin enum name. Every
            // other platform sends an empty type.
            String type = "";
            if (authUserPlatForm.equals(OnUiPlatformClickListener.Platform.weixin.name())) {
                type = "wechat";
            }
            params.put("type", type);
            // The open ID is sent under the auth_code key.
            params.put("auth_code", authOpenId);
            params.put("gold_type", "2");
            params.put("usr", Account.getInstance().getUserName());
            params.put("weixin_id", ThirdAuthorManager.getAppId(APP.getAppContext(), "weixin"));
            // The map is turned into a URL-encoded string and passed as the last argument of
            // postUrlString.
            String str = Util.getUrledParamStr(params);
            PluginRely.postUrlString(false, url, new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int what, Object msg, Object... objs) {
                    // Event 0 (error) is reported as a failed bind, and event 5 (completion) as a
                    // successful one. Other events are ignored and produce no callback.
                    switch (what) {
                        case 0:
                            if (callback != null) {
                                LOG.D("eva激励", "自动绑定回调：" + (msg != null ? msg.toString() : ""));
                                callback.onBundComplete(false, 0, null);
                            }
                            break;
                        case 5:
                            if (callback != null) {
                                callback.onBundComplete(true, 0, null);
                            }
                            break;
                    }
                }

            }, null, str);

        } catch (Throwable e) {
            // An exception while building or sending is only printed, and no callback fires.
            e.printStackTrace();
        }
    }

    /**
     * 登入参数构造
     */
    public final Map<String, String> buildLoginParams(String authUserPlatForm) {
        Map<String, String> params = new HashMap<>();
        params.put(AuthParamKeys.platformKey, authUserPlatForm);
        return params;
    }

    /**
     * 绑定参数构造
     */
    public final Map<String, String> buildBindParams(String authUserPlatForm, int authModel, String authOpenId, String authAccessToken,
                                                  String authTokenExpiresTime, String authRefreshToken, String authRefreshExpiresTime) {
        ArrayMap<String, String> params = new ArrayMap<>();
        try {
            JSONObject object = new JSONObject();
            object.put("pkg_name", DeviceInfor.getPackageName()); // 包名
            object.put("platform", authUserPlatForm); // 第三方平台类型
            object.put("auth_mode", authModel); // 授权方式
            object.put("uid", authOpenId); // 授权用户在第三方平台的唯一ID
            object.put("auth_token", authAccessToken); // 授权令牌
            object.put("expires_in", authTokenExpiresTime); // 授权有效期
            // nick and avatar come from setNick and setAvatar. They are added only when not empty,
            // and the refresh fields below follow the same rule.
            if (!TextUtils.isEmpty(nick)) {
                object.put("nick", nick); // 第三方平台昵称
            }
            if (!TextUtils.isEmpty(avatar)) {
                object.put("avatar", avatar); // 第三方平台头像
            }
            if (!TextUtils.isEmpty(authRefreshToken)) {
                object.put(AuthParamKeys.refreshTokenKey, authRefreshToken); // 第三方平台refresh token
            }
            if (!TextUtils.isEmpty(authRefreshExpiresTime)) {
                object.put(AuthParamKeys.refreshExpiresInKey, authRefreshExpiresTime); // 第三方平台refresh token过期时间
            }
            String json = object.toString();
            // This key encrypts the JSON under Data. The key itself goes in encrypted form under
            // AesKey, so the receiver needs the matching RSA private key to read the data.
            String des = AesCrypto.generateKey();//加密数据使用的对称密钥
            // The string literal is the RSA public key given to RsaUtil.
            String dec = RsaUtil.encryptWithPublicKey(des,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
            // 其中，des为明文的对称密钥，dec为该对称密钥使用公钥加密后的字符串。
            JSONObject buffJson = new JSONObject();
            buffJson.put(AuthParamKeys.aesKeyName, dec); // 加密后的对称密钥
            //加密数据包
            buffJson.put(AuthParamKeys.dataKey, AesCrypto.encryptString(json, des)); // 授权的详细信息
            // bindinfo carries the JSON text with the AesKey and Data entries.
            params.put(BindParamKeys.bindInfoKey, buffJson.toString());
            params.put(BindParamKeys.imeiKey, DeviceInfor.getIMEI());
            params.put(BindParamKeys.verKey, "1.0");
            params.put(BindParamKeys.encryptMethodKey, "1");
            params.put(BindParamKeys.channelIdKey, Device.CHANNEL_ID);
            params.put(BindParamKeys.versionIdKey, Device.APP_UPDATE_VERSION);
            params.put(BindParamKeys.deviceKey, DeviceInfor.model);
            params.put(BindParamKeys.userNameKey, Account.getInstance().getUserName());
            params.put(BindParamKeys.isBindMeKey, "1"); //是否绑定掌阅，1绑定，0不绑定
            params.put(BindParamKeys.isBindMeKey, bindMe ? "1" : "0");
            if (mergeMe) {
                params.put(BindParamKeys.isMergeMeKey, "1");
            }

            // Runs after every other put, so it sees the complete map.
            AccountAuthBase.signParams(params);
        } catch (Exception e) {
            return null;
        }
        return params;
    }

    /**
     * 登入
     */
    public void startLogin(String authUserPlatForm, int authModel, String authOpenId, String authAccessToken, String authTokenExpiresTime, String authRefreshToken, String authRefreshExpiresTime) {
        if (TextUtils.isEmpty(authUserPlatForm)
                || TextUtils.isEmpty(authOpenId)
                || TextUtils.isEmpty(authAccessToken)) {
            if (callback != null) {
                callback.onBundCancel();
            }
            return;
        }
        // Called before the new listener and request replace the old ones.
        cancel();
        Map<String, String> argsBind = buildBindParams(authUserPlatForm, authModel, authOpenId, authAccessToken, authTokenExpiresTime, authRefreshToken, authRefreshExpiresTime);
        Map<String, String> argsLogin = buildLoginParams(authUserPlatForm);
        listener = new LoginHttpListener(argsLogin);
        request = new CachedHttpRequest(listener);
        // onBundStart fires only after both parameter maps are built, just before the request is
        // sent.
        if (callback != null) {
            callback.onBundStart();
        }
        String path = URL.URL_ACCOUNT_PLATFORM_LOGIN;
        LOG.log2File(path, argsBind);
        String urlFull = URL.appendURLParamNoSign(path);
        // The bind map is sent as the GET parameters on the full platform login URL.
        request.get2(urlFull, argsBind);
    }


    public boolean isAutoBind() {
        return autoBind;
    }


    /**
     * 外部登入
     */
    public void login(String authUserPlatForm, int authModel, String authOpenId, String authAccessToken, String authTokenExpiresTime) {
        startLogin(authUserPlatForm, authModel, authOpenId, authAccessToken, authTokenExpiresTime, null, null);
    }

    /**
     * pkgNameKey and several other keys match the literal strings written in buildBindParams, so
     * renaming a value here does not change that JSON.
     */
    public class AuthParamKeys {
        public static final String uidKey = "uid";
        // 公钥加密后的对称密钥
        public static final String aesKeyName = "AesKey";
        public static final String desKeyName = "DesKey";
        public static final String dataKey = "Data";
        public static final String pkgNameKey = "pkg_name";
        public static final String platformKey = "platform";
        public static final String authModeKey = "auth_mode";
        public static final String authTokenKey = "auth_token";
        public static final String expiresInKey = "expires_in";
        public static final String refreshTokenKey = "refresh_token";
        public static final String refreshExpiresInKey = "refresh_expires_in";
        public static final String nickKey = "nick";
        public static final String avatarKey = "avatar";
    }

    /**
     * Names of the top-level parameters in the bind request built by buildBindParams.
     */
    public class BindParamKeys {
        public static final String bindInfoKey = "bindinfo";
        public static final String imeiKey = "imei";
        public static final String verKey = "ver";
        public static final String encryptMethodKey = "encrypt_method";
        public static final String channelIdKey = "channel_id";
        public static final String versionIdKey = "version_id";
        public static final String deviceKey = "device";
        public static final String userNameKey = "user_name";
        public static final String isBindMeKey = "is_bindme";
        public static final String isMergeMeKey = "is_mergeme";

    }

    /**
     * 绑定和登入的http监听
     *
     */
    public class LoginHttpListener implements HttpEventListener2 {
        public Map<String, String> params;

        public LoginHttpListener(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void onHttpEvent(int msgID, Object msgParam) {
            switch (msgID) {
                // Message 5 is completion. The body is cast to String for parseLoginResponse, and
                // the callback gets that boolean with responseCode and the login params.
                case 5: { // 请求完成
                    if (isCancelled()) {
                        String response = (String) msgParam;
                        boolean loginResult = parseLoginResponse(response);
                        LOG.I("LOG", "Ret:" + loginResult + " mErrorno:" + responseCode);
                        if (callback != null) {
                            callback.onBundComplete(loginResult, responseCode, params);
                        }
                    } else {
                        if (callback != null) {
                            callback.onBundCancel();
                        }
                    }
                }
                break;
                // Message 0 is an error. The completion path reports it with code -1.
                case 0: { // 请求出错
                    LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
                    if (isCancelled()) {
                        if (callback != null) {
                            callback.onBundComplete(false, -1, params);
                        }
                    } else {
                        if (callback != null) {
                            callback.onBundCancel();
                        }
                    }
                }
                break;
                // Any other message ID produces no callback.
                default:
                    break;
            }
        }
    }

    /**
     * 设置是否自动绑定
     *
     * @param autoBind
     */
    public void setAutoBind(boolean autoBind) {
        this.autoBind = autoBind;
    }

    public void setCallback(AuthListener listener) {
        callback = listener;
    }

    /**
     * 是否要绑定到当前已经登入的掌阅账号
     *
     * @param bindMe true绑定，false不绑定
     */
    public void setBindMe(boolean bindMe) {
        this.bindMe = bindMe;
    }

    /**
     * 是否做合帐
     *
     * @param merge
     */
    public void setMergeMe(boolean merge) {
        this.mergeMe = merge;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
