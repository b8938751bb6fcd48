/*
 * Binds a third-party account to the current user, reusing BindBase's encrypted bindinfo but
 * adding device and user fields and posting to its own endpoint. The overridden startBind posts
 * through RequestUtil with bindListener rather than through httpClient and eventListener. It adds
 * no signature headers and records no login type. bindListener reads only the reply's code,
 * through parseBindResult, and passes the result to the callback.
 */
package account;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseHttpRequest;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;

import org.json.JSONObject;

import jd.LanguageUtil;

public class ThirdPartyBind extends BindBase {

	public static final int RESULT_OK = 0;

	private boolean parseBindResult(String retResponse) {
		try {
			JSONObject json = new JSONObject(retResponse);
			// optInt gives 0 when "code" is missing, so such a reply counts as success;
			// unparseable text gives false and leaves errorCode unchanged.
			errorCode = json.optInt("code");
			if (errorCode == RESULT_OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Map<String, String> buildParams(String platform, int authMode, String uid, String auth_token, String expires_in, String refreshToken, String refreshExpiresIn) {
		// The map from super already holds bindinfo; the device fields are placed beside it as
		// plain form fields.
		Map<String, String> params = super.buildParams(platform, authMode, uid, auth_token, expires_in, refreshToken, refreshExpiresIn);
		params.put(BindDeviceParamKeys.IMEI, DeviceInfor.getIMEI());
		params.put(BindDeviceParamKeys.VER, "1.0");
		params.put(BindDeviceParamKeys.CHANNEL_ID, Device.CUSTOMER_ID);
		params.put(BindDeviceParamKeys.VERSION_ID, Device.VERSION_ID);
		params.put(BindDeviceParamKeys.DEVICE, DeviceInfor.model);
		params.put(BindDeviceParamKeys.USER_NAME, Account.getInstance().getUserName());
		// 第三方绑定时加
		params.put(BindDeviceParamKeys.IS_BINDME, "1");
		params.put(BindDeviceParamKeys.LOCALE, LanguageUtil.getLocale());
		// is_mergeme is sent only in merge mode; otherwise it is left out rather than sent as "0".
		if (mergeMode) {
			params.put(BindDeviceParamKeys.IS_MERGEME, "1");
		}
		return params;
	}

	public OnHttpEventListener bindListener = new OnHttpEventListener() {

		@Override
		public void onHttpEvent(BaseHttpRequest task, int eventType, Object data) {
			switch (eventType) {
			// 请求出错
			case 0:
				// As in BindBase, when isNormalLogin returns false both the error and the result
				// end as a cancel.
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
				String result = (String)data;
				final boolean ret = parseBindResult(result);
				if (callback != null) {
					// Success here depends on the code alone, and unlike BindBase no login type is
					// saved.
					callback.onBundComplete(ret, errorCode);
				}
				break;
			}
		}
	};

	@Override
	public void startBind(String platform, int authMode, String uid, String auth_token, String expires_in, String refreshToken, String refreshExpiresIn) {
		if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(auth_token)) {
			if (callback != null) {
				callback.onBundCancel();
			}
			return;
		}
		if (callback != null) {
			callback.onBundStart();
		}
		clearLoginState();
		try {
			// buildParams runs inside the try, so an exception raised there is reported as
			// onBundComplete(false, -1).
			RequestUtil.onPostData(true, URL.rewrite("https://api.service.example/user/bind/third"),buildParams(platform, authMode, uid, auth_token, expires_in, refreshToken, refreshExpiresIn),
					bindListener);


		} catch (Exception e) {
			if (callback != null) {
				callback.onBundComplete(false, -1);
			}
			e.printStackTrace();
		}
	}
}
