/*
 * Sends phone, ID, email and auth-code logins, plus password recovery and phone binding, to the
 * account server, and reports the outcome through a PhoneBindCallback. login wraps startLogin.
 * startLogin rejects empty input, resets the inherited state, records the channel and type,
 * chooses the endpoint, then posts the signed map built by buildParams. httpListener passes a
 * completed response to the inherited handleLoginResponse and forwards the errorCode, pcodeSid,
 * newlyBound and mergedFlag fields to the callback. mergeMe, isBindMe and extraParams must be set
 * before the call, because they shape the request.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import jd.LanguageUtil;

import net.UrlRewritingHttpClient;

public class LoginRequester extends AccountLoginBase {
    public UrlRewritingHttpClient httpTask;
    /**
     * May be null; every use is guarded, and with no callback the outcome is simply not reported.
     */
    public PhoneBindCallback callback;
	/**
	 * When true, phone-family and TorbedorId requests carry is_mergeme=1; email and auth-code
	 * requests send it regardless.
	 */
	public boolean mergeMe;
	/**
	 * Sent inverted: true becomes is_bindme=0 and false becomes is_bindme=1.
	 */
	public boolean isBindMe;
	/**
	 * Held by reference, so changes made to the map after setExtraParams still show up in the next
	 * request.
	 */
	public Map<String, String> extraParams;
	/**
	 * Signed parameter map of the most recent request, stored before posting and exposed through
	 * getLastParams.
	 */
	public Map<String, String> lastParams;

	/**
	 * Used for the Forget, ChangePwd, BundPhone, Phone and PhoneBind types, which all send a phone
	 * number and SMS code.
	 */
	public class PhoneLoginKeys {
		public static final String userNameKey = "user_name";
		public static final String phoneKey = "phone";
		public static final String pcodeKey = "pcode";
		public static final String ipKey = "ip";
		public static final String versionIdKey = "version_id";
		public static final String channelIdKey = "channel_id";
		public static final String deviceKey = "device";
		public static final String imeiKey = "imei";
		public static final String verKey = "ver";
		public static final String isBindMeKey = "is_bindme";
		public static final String mergeMeKey = "is_mergeme";
	}
	public class PasswordLoginKeys {
		public static final String verKey = "ver";
		public static final String userNameKey = "user_name";
		public static final String passwordKey = "password";
		public static final String imeiKey = "imei";
		public static final String versionIdKey = "version_id";
		public static final String channelIdKey = "channel_id";
		public static final String deviceKey = "device";
		public static final String mergeMeKey = "is_mergeme";
	}
	public class AuthCodeLoginKeys {
		public static final String verKey = "ver";
		public static final String userNameKey = "user_name";
		public static final String imeiKey = "imei";
		public static final String authCodeKey = "auth_code";
		public static final String channelIdKey = "channel_id";
		public static final String versionIdKey = "version_id";
		public static final String deviceKey = "device";
		public static final String p1Key = "p1";
		public static final String refreshMyTokenKey = "refresh_mytoken";
		public static final String mergeMeKey = "is_mergeme";
	}
	public class EmailLoginKeys {
		public static final String verKey = "ver";
		public static final String emailKey = "email";
		public static final String passwordKey = "password";
		public static final String imeiKey = "imei";
		public static final String channelIdKey = "channel_id";
		public static final String versionIdKey = "version_id";
		public static final String deviceKey = "device";
		public static final String p1Key = "p1";
		public static final String refreshMyTokenKey = "refresh_mytoken";
		public static final String mergeMeKey = "is_mergeme";
	}

	/**
	 * Every request carries locale. pwd means the password for Email and TorbedorId, the auth code
	 * for AuthCode, and the SMS pcode for the phone family. Types not listed in the switch add
	 * nothing beyond locale and the extra params.
	 */
	private Map<String, String> buildParams(LoginType2 type, String account, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("locale", LanguageUtil.getLocale());
		switch (type) {
			case Email:
				params.put(EmailLoginKeys.emailKey, account);
				params.put(EmailLoginKeys.passwordKey, pwd);
				params.put(EmailLoginKeys.verKey, "1.0");
				params.put(EmailLoginKeys.channelIdKey, Device.CUSTOMER_ID);
				params.put(EmailLoginKeys.versionIdKey, Device.APP_VERSION);
				params.put(EmailLoginKeys.imeiKey, DeviceInfor.getIMEI());
				params.put(EmailLoginKeys.deviceKey, DeviceInfor.model);
				params.put(EmailLoginKeys.refreshMyTokenKey, "0");
				params.put(EmailLoginKeys.mergeMeKey, "1");
				// p1 carries the user id of the account currently held by Account.
				params.put(EmailLoginKeys.p1Key, Account.getInstance().getUserId());
			    break;
			case AuthCode:
				params.put(AuthCodeLoginKeys.userNameKey, account);
				params.put(AuthCodeLoginKeys.authCodeKey, pwd);
				params.put(AuthCodeLoginKeys.imeiKey, DeviceInfor.getIMEI());
				params.put(AuthCodeLoginKeys.verKey, "1.0");
				params.put(AuthCodeLoginKeys.channelIdKey, Device.CUSTOMER_ID);
				params.put(AuthCodeLoginKeys.versionIdKey, Device.APP_VERSION);
				params.put(AuthCodeLoginKeys.refreshMyTokenKey, "0");
				params.put(AuthCodeLoginKeys.mergeMeKey, "1");
				params.put(AuthCodeLoginKeys.p1Key, Account.getInstance().getUserId());
				break;
			case Forget:
			case ChangePwd:
            case BundPhone:
			case Phone:
			case PhoneBind:
				params.put(PhoneLoginKeys.phoneKey, account);
				params.put(PhoneLoginKeys.pcodeKey, pwd);
				params.put(PhoneLoginKeys.verKey, "1.0");
				params.put(PhoneLoginKeys.channelIdKey, Device.CUSTOMER_ID);
				params.put(PhoneLoginKeys.versionIdKey, Device.APP_VERSION);
				params.put(PhoneLoginKeys.imeiKey, DeviceInfor.getIMEI());
				params.put(PhoneLoginKeys.deviceKey, DeviceInfor.model);
                params.put(PhoneLoginKeys.userNameKey, Account.getInstance().getUserName());
				// For example, after a Forget request set isBindMe to true, this sends
				// is_bindme=0.
				params.put(PhoneLoginKeys.isBindMeKey, isBindMe ? "0" : "1");
				if (mergeMe) {
					params.put(PhoneLoginKeys.mergeMeKey, "1");
				}

				break;
			case TorbedorId:
				params.put(PasswordLoginKeys.userNameKey, account);
				params.put(PasswordLoginKeys.passwordKey, pwd);
				params.put(PasswordLoginKeys.imeiKey, DeviceInfor.getIMEI());
				params.put(PasswordLoginKeys.verKey, "1.0");
				params.put(PasswordLoginKeys.channelIdKey, Device.CUSTOMER_ID);
				params.put(PasswordLoginKeys.versionIdKey, Device.APP_VERSION);
				params.put(PasswordLoginKeys.deviceKey, DeviceInfor.model);
				if (mergeMe) {
					params.put(PasswordLoginKeys.mergeMeKey, "1");
				}
			    break;
		}
		// putAll runs after the type fields, so an extra entry with the same key, such as ver,
		// replaces the value set above.
		if (extraParams != null && !extraParams.isEmpty()) {
			params.putAll(extraParams);
		}
		// Signing comes last, so the signature covers the merged extra params too.
		AccountLoginBase.signParams(params);
		return params;
	}

    /**
     * 登录
     * 参数：
     *  1.登录方式
     */
    public void login(LoginType2 type, String account, String pwd) {
        // An exception from onStart or startLogin, including one raised while building params, is
        // turned into a failed onResult with error -1.
        try {
            if (callback != null) {
                callback.onStart();
            }
            startLogin(type, account, pwd);
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false, -1, "", false, false);
            }
            e.printStackTrace();
        }
    }

    public Map<String, String> getLastParams() {
        return lastParams;
    }

    public void startLogin(LoginType2 type, String account, String pwd) {
        // Empty account or password reports a failed result and sends no request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            if (callback != null) {
                callback.onResult(false, -1, "", false, false);
            }
            return;
        }

        // Runs before this attempt's loginChannel and loginType are assigned below.
        clearLoginState();
        String url = null;
        switch (type) {
            case Phone:
                loginChannel = account;
                loginType = LoginType2.Phone;
                url = URL.buildUrl("https://uc.books.example/user/slogin/phone");
                break;
            case TorbedorId:
                loginChannel = account;
                loginType = LoginType2.TorbedorId;
                url = URL.buildUrl("https://uc.books.example/user/slogin");
                break;
            // Unlike the other types, AuthCode leaves loginChannel unset.
            case AuthCode:
                loginType = LoginType2.AuthCode;
                url = URL.buildUrl("https://uc.books.example/user/slogin/authcode");
                break;
            case Forget:
                loginChannel = account;
				// isBindMe is set only here and is never cleared in this class, so later requests
				// on this instance also send is_bindme=0.
				isBindMe = true;
                loginType = LoginType2.Forget;
                url = URL.buildUrl("https://uc.books.example/user/slogin/phone");
                break;
            case ChangePwd:
                loginChannel = account;
                loginType = LoginType2.ChangePwd;
                url = URL.buildUrl("https://uc.books.example/user/slogin/phone");
                break;
            case BundPhone:
                loginChannel = account;
                loginType = LoginType2.BundPhone;
                url = URL.buildUrl("https://uc.books.example/user/slogin/phone");
                break;
            case PhoneBind:
                loginChannel = account;
                loginType = LoginType2.PhoneBind;
                url = URL.buildUrl("https://uc.books.example/user/sbind/phone");
                break;
            case Email:
                loginChannel = account;
                loginType = LoginType2.Email;
                url = URL.buildUrl("https://uc.books.example/user/slogin/email");
                break;
            // The third-party types leave url null and assign neither loginChannel nor loginType.
            case ThirdPlatformQQ:
                break;
            case ThirdPlatformWeibo:
                break;
            case ThirdPlatformWeixin:
                break;
        }

        Map<String, String> params = buildParams(type, account, pwd);
        // Kept before posting, so getLastParams returns this map even if the request fails.
        lastParams = params;
        // A new client is created for each attempt; httpTask refers only to the latest one.
        httpTask = new UrlRewritingHttpClient(httpListener);
        httpTask.post(url, params);
    }

    /**
     * In both branches, when isValid() is false the event is dropped and the callback is not
     * invoked.
     */
    public OnHttpEventListener httpListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest task, int what, Object msg) {
            // 0: 请求失败, 5: 请求完成
            switch (what) {
                case 5:
                    if (!isValid()) {
                        return;
                    }

                    String data = (String) msg;
                    boolean success = handleLoginResponse(data);
                    if (callback != null) {
                        // handleLoginResponse fills the inherited fields forwarded here, so they
                        // must be read after that call.
                        callback.onResult(success, errorCode, pcodeSid, newlyBound, mergedFlag);
                    }
                    break;
                case 0:
                    if (!isValid()) {
                        return;
                    }

                    if (callback != null) {
                        // This network-failure path passes null as pcodeSid, while the failures in
                        // login and startLogin pass "".
                        callback.onResult(false, -1, null, false,false);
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
    public void setCallback(PhoneBindCallback callback) {
        this.callback = callback;
    }

	public void setMergeMe(boolean mergeMe) {
		this.mergeMe = mergeMe;
	}

	public void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
	}
}
