/*
 * Binds a third-party login to the account by sending its credentials encrypted and signed, and
 * reports progress through BindCallback. startBind validates the required fields, calls
 * onBundStart and clears the inherited login state. It then posts the map from buildParams, with
 * signature headers, through httpClient. buildParams packs the credentials into JSON, DES-encrypts
 * that JSON under a random eight-digit key, and sends the key RSA-encrypted beside it.
 * eventListener turns the reply into onBundComplete, or into onBundCancel when isNormalLogin
 * returns false.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.account.LoginRecorder;
import app.common.Base64Codec;
import app.util5.DesCrypto;
import app.util5.RsaUtil;

public class BindBase extends AccountLoginBase {

	public BindCallback callback;

	public UrlRewritingHttpClient httpClient;

	public void setDefaultNick(String defaultNick) {
		this.defaultNick = defaultNick;
	}

	public void setDefaultAvatar(String defaultAvatar) {
		this.defaultAvatar = defaultAvatar;
	}

	public void startBind(String platform, int authMode, String uid, String auth_token, String expires_in) {
		// This form passes null refresh fields to the seven-argument overload, so a subclass that
		// overrides that overload also handles this form.
		startBind(platform, authMode, uid, auth_token, expires_in, null, null);
	}

	public void startBind(String platform, int authMode, String uid, String auth_token, String expires_in, String refreshToken, String refreshExpiresIn) {
		// A missing platform, uid or token is reported as a cancel rather than a failure, and
		// nothing is sent.
		if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(auth_token)) {
			if (callback != null) {
				callback.onBundCancel();
			}
			return;
		}
		if (callback != null) {
			callback.onBundStart();
		}
		if (httpClient == null) {
			httpClient = new UrlRewritingHttpClient(eventListener);
		}
		clearLoginState();
		Map<String, String> params = null;
		try {
			LoginRecorder.setLoginType(platform);
			// If buildParams returns null after an internal exception, the put below throws and
			// the catch reports failure with -1.
			params = buildParams(platform, authMode, uid, auth_token, expires_in, refreshToken, refreshExpiresIn);
			// 添加 X-ZY-Sign 签名 
			String timeStamp = String.valueOf(System.currentTimeMillis());
			// The timestamp goes into both the body and the X-ZY-Timestamp header, and it is added
			// before signing so the signature covers it.
			params.put("timestamp", timeStamp);
			String sortedParamStr = Util.getSortedParamStr(params);
			// The signature is Security.hash over the sorted parameter string, which here covers
			// bindinfo and timestamp.
			String sign = Security.hash(sortedParamStr);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-ZY-Sign", sign);
			headers.put("X-ZY-Client", URL.getClientHeader());
			headers.put("X-ZY-Timestamp", timeStamp);
			
			
			httpClient.postWithHeaders("https://api.service.example/user/login/binding", params, headers);


			
		} catch (Exception e) {
			if (callback != null) {
				callback.onBundComplete(false, -1);
			}
			e.printStackTrace();
		}
	}

	public void setCallback(BindCallback callback) {
		this.callback = callback;
	}

	public OnHttpEventListener eventListener = new OnHttpEventListener() {

		@Override
		public void onHttpEvent(BaseHttpRequest pTask, int pEventType, Object pData) {
			switch (pEventType) {
			// 请求出错
			case 0:
				LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
				// When isNormalLogin returns false the attempt ends as a cancel, even after a
				// transport error.
				if (!isNormalLogin()) {
					if (callback != null) {
						callback.onBundCancel();
					}
					return;
				}
				if (callback != null) {
					callback.onBundComplete(false, -1);
				}
				break;
			// 请求返回结果
			case 5:
				if (!isNormalLogin()) {
					if (callback != null) {
						callback.onBundCancel();
					}
					return;

				}
				String result = (String)pData;
				// The reply string goes to the inherited handleLoginResponse; its boolean and the
				// inherited errorCode are passed to notifyResult.
				final boolean ret = handleLoginResponse(result);
				LOG.I("LOG", "Ret:" + ret + " mErrorno:" + errorCode);
				if (callback != null) {
					notifyResult(ret, errorCode);
				}
				break;
			}
		}
	};

	private void notifyResult(boolean ret, int errorCode) {
		if (callback != null) {
			if (ret) {
				// The login type set by LoginRecorder.setLoginType in startBind is saved only when
				// the bind succeeded.
				LoginRecorder.saveLoginType();
			}
			callback.onBundComplete(ret, errorCode);
		}
	}

	/**
	 * 用户登录成功后，是否需要合并UID
	 */
	public boolean mergeMode;

	public void setMergeMode(boolean isMerge) {
		mergeMode = isMerge;
	}

	public class BindParamKeys {
		public static final String PLATFORM = "platform";
		public static final String AUTH_TOKEN = "auth_token";
		public static final String EXPIRES_IN = "expires_in";
		public static final String PKG_NAME = "pkg_name";
		public static final String AUTH_MODE = "auth_mode";
		public static final String UID = "uid";
		public static final String DES_KEY = "DesKey";
		public static final String DATA = "Data";
		public static final String NICK = "nick";
		public static final String AVATAR = "avatar";
		public static final String REFRESH_TOKEN = "refresh_token";
		public static final String REFRESH_EXPIRES_IN = "refresh_expires_in";
		
	}

	/**
	 * These keys name plain form fields; BindBase itself sends only BINDINFO, and subclasses such
	 * as ThirdPartyBind add the others.
	 */
	public class BindDeviceParamKeys {
		public static final String BINDINFO = "bindinfo";
		public static final String IMEI = "imei";
		public static final String IP = "ip";
		public static final String VER = "ver";
		public static final String CHANNEL_ID = "channel_id";
		public static final String VERSION_ID = "version_id";
		public static final String DEVICE = "device";
		public static final String USER_NAME = "user_name";
		// 第三方绑定时加
		public static final String IS_BINDME = "is_bindme";
		// 合并用户的UID
		public static final String IS_MERGEME = "is_mergeme";
		public static final String LOCALE = "locale";
		
	}

	public Map<String, String> buildParams(String platform, int authMode, String uid, String auth_token, String expires_in, String refreshToken, String refreshExpiresIn) {
		try {
			Map<String, String> bindParams = new HashMap<String, String>();
			SecureRandom random = new SecureRandom();
			JSONObject param = new JSONObject();
			param.put(BindParamKeys.PKG_NAME, DeviceInfor.getPackageName());
			param.put(BindParamKeys.PLATFORM, platform);
			// Only the google_plus platform gets the extra api_version field.
			if ("google_plus".equals(platform)) {
				param.put("api_version", "v3");
			}
			param.put(BindParamKeys.AUTH_MODE, authMode);
			param.put(BindParamKeys.UID, uid);
			param.put(BindParamKeys.AUTH_TOKEN, auth_token);
			param.put(BindParamKeys.EXPIRES_IN, expires_in);
			// Nick, avatar and the refresh fields are left out when empty instead of being sent
			// blank.
			if (!TextUtils.isEmpty(defaultNick)) {
				param.put(BindParamKeys.NICK, defaultNick);
			}
			if (!TextUtils.isEmpty(defaultAvatar)) {
				param.put(BindParamKeys.AVATAR, defaultAvatar);
			}
			if (!TextUtils.isEmpty(refreshToken)) {
				param.put(BindParamKeys.REFRESH_TOKEN, refreshToken);
			}
			if (!TextUtils.isEmpty(refreshExpiresIn)) {
				param.put(BindParamKeys.REFRESH_EXPIRES_IN, refreshExpiresIn);
			}
			String data = param.toString();
			// nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives an eight-digit key
			// from 10000000 to 99999998, used as text.
			String randomkey = random.nextInt(89999999) + 10000000 + "";
			String desKey = RsaUtil.encryptWithPublicKey(randomkey, "MIGfMA0GCScPQUb0FUAVFGWKB6CNRMIWuVVGlSJDjBopL3AGLKdIRAlACGt44zN6kGTpUsYbPdedUL2XJaHZemIAAudcQHB33aJUljIrOoEB1wJyXIYaIR4FU1tEUM60fnKrCCknGFeifx1ly3K/1Tcj8iN0QDu9zzNZYSEbxNCGayFn7gBn2Weyx9xOINgS7xtXSyUiAkVOD+IScoAKTFMI");
			// The key is sent RSA-encrypted in DesKey, while Data carries the Base64 form of the
			// DES-encrypted UTF-8 JSON.
			byte[] bytes = DesCrypto.encryptBytesDes(data.getBytes("UTF-8"), randomkey);
			JSONObject jsonTemp = new JSONObject();
			jsonTemp.put(BindParamKeys.DES_KEY, desKey);
			jsonTemp.put(BindParamKeys.DATA, Base64Codec.encode(bytes));
			// The whole wrapper goes out as one form field, bindinfo, whose value is the JSON text
			// holding DesKey and Data.
			bindParams.put(BindDeviceParamKeys.BINDINFO, jsonTemp.toString());
			return bindParams;
		} catch (Exception e) {
		}
		// Any exception, such as an encoding or encryption failure, yields null.
		return null;
	}


}
