/*
 * Fetches an access token for an app by posting signed client credentials, and delivers the parsed
 * token asynchronously through a TokenCallback. fetchToken stores the callback, builds the signed
 * map with buildParams and posts it. The listener fills errorCode and authToken via
 * parseTokenResponse and then calls onComplete. Every fetch on an instance changes the same
 * authToken object, and its flag mirrors errorCode on both the error path and the result path.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 类描述：获取 token 的 HTTP 请求类
 * 
 */
public class TokenFetcher {
	public TokenCallback callback;
	public UrlRewritingHttpClient httpClient;
	public int errorCode;
	public AuthToken authToken = new AuthToken();

	public void fetchToken(String appId, String packageName, String packageHash, TokenCallback tokenCallback) {
		this.callback = tokenCallback;
		Map<String, String> params = buildParams(appId, packageName, packageHash);
		new UrlRewritingHttpClient(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest task, int eventType, Object data) {
				switch (eventType) {
				// 请求出错
				case 0:
					// Every transport error, including the "recv timeout" message, ends with
					// errorCode -1 and a failed onComplete.
					errorCode = -1;
					if (data != null && data instanceof String) {
						String error = (String) data;
						if ("recv timeout".equals(error)) {
							errorCode = -1;
						}
					}
					authToken.setFlag(errorCode);
					if (callback != null) {
						callback.onComplete(false, errorCode, authToken,null);
					}
					break;
				// 请求返回结果
				case 5:
					// Every onComplete call in this class passes null as userInfoJson.
					String token = (String) data;
					final boolean ret = parseTokenResponse(token);
					authToken.setFlag(errorCode);
					
					// Success and failure each reach onComplete once, with ret telling them apart.
					if (!ret && callback != null) {
						callback.onComplete(ret, errorCode, authToken,null);
						return;
					}
					
					if (ret && callback != null) {						
						callback.onComplete(ret, errorCode, authToken,null);
					}
					break;
				}
			}
		}).post(URL.wrapUrl("https://uc.service.example/open/token/clientcred"), params);
	}

	/**
	 * 下面参数皆为和数据服务器约定的字段：
	 * 
	 * @param app_id
	 * @param package_name
	 * @param package_hash
	 * @return
	 */
	public Map<String, String> buildParams(String app_id, String package_name, String package_hash) {
		// TreeMap iterates the keys as app_id, package_hash, package_name, session_id, timestamp,
		// user_name; the sign covers those six fields and is added afterwards.
		SortedMap<String, String> temp = new TreeMap<String, String>();
		temp.put(TokenSignParamKeys.USER_NAME, Account.getInstance().getUserName());
		temp.put(TokenSignParamKeys.SESSION_ID, Account.getInstance().getSessionId());
		temp.put(TokenSignParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		temp.put(TokenSignParamKeys.APP_ID, app_id);
		temp.put(TokenSignParamKeys.PACKAGE_NAME, package_name);
		temp.put(TokenSignParamKeys.PACKAGE_HASH, package_hash);
		String sortedParamStr = Util.getSortedParamStr(temp);
		// Signing uses Account.encryptData on the sorted string, whereas BindBase uses
		// Security.hash.
		String sign = Account.getInstance().encryptData(sortedParamStr);
		temp.put(TokenSignParamKeys.SIGN, sign);

		return temp;
	}

	public boolean parseTokenResponse(String retResponse) {
		try {
			JSONObject response = new JSONObject(retResponse);
			// errorCode is set before the body is checked, so a code of 0 with an empty open_uid
			// or access_token returns false while errorCode stays 0.
			this.errorCode = response.getInt(TokenResponseKeys.CODE);
			if (0 == errorCode) {
				final JSONObject body = response.getJSONObject(TokenResponseKeys.BODY);
				String openUId = body.getString(TokenResponseKeys.OPEN_UID);
				String accessToken = body.getString(TokenResponseKeys.ACCESS_TOKEN);
				long ExpiresIn = body.getLong(TokenResponseKeys.EXPIRES_IN);
				// authToken changes only when both values are non-empty; a missing body field
				// throws, is caught, and gives false.
				if (!TextUtils.isEmpty(openUId) && !TextUtils.isEmpty(accessToken)) {
					authToken.setUserId(openUId);
					authToken.setAccessToken(accessToken);
					authToken.setExpiresIn(ExpiresIn);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 创建请求时的参数键名
	 *
	 */
	public class TokenSignParamKeys {
		public static final String USER_NAME = "user_name";
		public static final String SESSION_ID = "session_id";
		public static final String TIMESTAMP = "timestamp";
		public static final String APP_ID = "app_id";
		public static final String PACKAGE_NAME = "package_name";
		public static final String PACKAGE_HASH = "package_hash";
		public static final String SIGN = "sign";

	}

	/**
	 * 响应参数的键名
	 *
	 */
	public class TokenResponseKeys {
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";
		public static final String OPEN_UID = "open_uid";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String EXPIRES_IN = "expires_in";

	}

}
