/*
 * Requests an authorization code over HTTP and blocks the calling thread until the asynchronous
 * reply has been handled. requestAuthCode posts the signed map from buildParams, and the listener
 * parses the reply into errorCode and authorizationCode. Both the error event and the result event
 * call markDone, which releases the thread waiting in awaitDone. lock and done are the shared
 * handshake between the requesting thread and the thread that delivers the reply.
 */
package account;

import com.torbedor.net.BaseHttpRequest;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 类描述：获取授权码同步请求，后台处理逻辑独立，可在子线程中使用。用于请求完成前，同步等待授权码响应
 * 
 */
public class AuthCodeSyncRequester {
	public final Object lock = new Object();
	public boolean done;
	public TokenCallback callback;
	public UrlRewritingHttpClient httpClient;
	public int errorCode;
	public String authorizationCode;

	/**
	 * Returns true only when "code" is 0 and body.authorization_code is present; a malformed reply
	 * or a missing key is caught and gives false.
	 */
	public boolean parseAuthCodeResponse(String retResponse) {
		try {
			JSONObject response = new JSONObject(retResponse);
			this.errorCode = response.getInt(AuthCodeResponseKeys.CODE);
			if (0 == errorCode) {
				final JSONObject body = response.getJSONObject(AuthCodeResponseKeys.BODY);
				authorizationCode = body.getString(AuthCodeResponseKeys.AUTHORIZATION_CODE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 封装参数列表，调用 HTTP 请求类
	 * 
	 * @param app_id
	 * @param package_name
	 * @param package_hash
	 */
	public String requestAuthCode(String app_id, String package_name, String package_hash) {
		Map<String, String> params = buildParams(app_id);
		new UrlRewritingHttpClient(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(BaseHttpRequest task, int eventType, Object data) {
				// Event 0 is an error and event 5 carries the response string; both release the
				// waiting thread, so a failed request returns instead of waiting forever.
				switch (eventType) {
				// 请求出错
				case 0:
					markDone();
					break;
				// 请求返回结果
				case 5:
					String token = (String) data;
					parseAuthCodeResponse(token);
					markDone();
					break;
				}
			}
		}).post(URL.wrapUrl("https://uc.service.example/open/authcode/generate"), params);

		awaitDone();

		// On a fresh instance, null here means no code was obtained.
		return authorizationCode;
	}

	/** Blocks the calling thread until markDone is called. */
	void awaitDone() {
		synchronized (lock) {
			// done is checked while holding the lock, so a reply that lands before this call is
			// not missed and no wait happens.
			if (!done) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, and the method then returns normally.
					e.printStackTrace();
				}
			}
		}
	}

	void markDone() {
		synchronized (this.lock) {
			this.done = true;
			this.lock.notifyAll();
		}
	}

	/**
	 * 下面参数皆为和数据服务器约定的字段：
	 * 
	 * @param app_id
	 * @return
	 */
	public Map<String, String> buildParams(String app_id) {
		// TreeMap keeps the keys sorted, giving a stable string to sign; sign is computed over the
		// four fields and only added afterwards.
		SortedMap<String, String> temp = new TreeMap<String, String>();
		temp.put(AuthSignParamKeys.USER_NAME, Account.getInstance().getUserName());
		temp.put(AuthSignParamKeys.SESSION_ID, Account.getInstance().getSessionId());
		temp.put(AuthSignParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		temp.put(AuthSignParamKeys.APP_ID, app_id);
		String sortedParamStr = Util.getSortedParamStr(temp);
		String sign = Account.getInstance().encryptData(sortedParamStr);
		temp.put(AuthSignParamKeys.SIGN, sign);
		return temp;
	}

	/**
	 * 创建请求时的参数键名
	 * 
	 */
	public class AuthSignParamKeys {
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
	public class AuthCodeResponseKeys {
		public static final String CODE = "code";
		public static final String MSG = "msg";
		public static final String BODY = "body";
		public static final String AUTHORIZATION_CODE = "authorization_code";
	}

}
