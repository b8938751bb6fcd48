/*
 * Wraps the BBKAccountManager singleton in a lazily created app-wide singleton that fetches
 * account details, starts login and tracks login changes. The account-facing methods first call
 * init, which creates the manager handle, the shared AccountInfo and two listeners once, then
 * registers each listener only if it is not already registered. requestAccountInfo stores the
 * caller's BindCallback and asks for account data; the answer arrives in the info listener, which
 * fills the shared AccountInfo and reports to whatever callback is stored at that moment. release
 * unregisters both listeners and clears the callbacks, and a later init registers them again.
 */
package solrarix;

import android.app.Activity;
import android.text.TextUtils;

import com.bbk.account.base.BBKAccountManager;
import com.bbk.account.base.OnAccountInfoRemouteResultListener;
import com.bbk.account.base.OnAccountsChangeListener;
import com.bbk.account.base.OnAccountsLoginListener;
import com.vellelor.iReaderFree.R;
import com.vivo.md5.Wave;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 对BBKAccountManager的包装
public class SolraRixManager {
	/**
	 * Receives the outcome of requestAccountInfo; onFailure also carries display text and a status
	 * code, which is 0 when no stat code applies.
	 */
	public interface BindCallback {
		void onSuccess(AccountInfo info);
		void onFailure(AccountInfo info, String tips, int code);
	}
	
	/**
	 * Mutable account details shared by the manager; strings start empty rather than null, and
	 * valid is set true only after a successful parse.
	 */
	public static class AccountInfo {
		public String username = EMPTY;
		public String openid = EMPTY;
		public String opentoken = EMPTY;
		public String vivoToken = EMPTY;
		public String phoneNum = EMPTY;
		public String email = EMPTY;
		public String extra = EMPTY;
		public boolean valid = false;
	}
	
	public interface LoginStateListener {
		void onLoggedIn();
		void onLoggedOut();
	}
	
	public interface LoginCheckCallback {
		void onLoginChecked(boolean isLogged, AccountInfo accountInfo);
	}
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	public static volatile SolraRixManager instance;
	
	public static final int MIN_VERSION_CODE = 24;

	public static final String KEY_USERNAME = "username";
	public static final String KEY_OPEN_TOKEN = "opentoken";
	public static final String KEY_OPENID = "openid";
	public static final String KEY_VIVO_TOKEN = "vivotoken";
	public static final String KEY_PHONE_NUM = "phonenum";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_MSG = "msg";
	public static final String KEY_STAT = "stat";
	public static final String EMPTY = "";
	public static final String VALUE_1 = "1";
	public static final String VALUE_2 = "2";
	
	public BBKAccountManager accountManager;
	public OnAccountInfoRemouteResultListener infoListener;
	public OnAccountsChangeListener accountsChangeListener;
	/**
	 * Guards against registering a listener twice; only the register and unregister methods flip
	 * them.
	 */
	public boolean infoListenerRegistered = false;
	public boolean changeListenerRegistered = false;

	/**
	 * True while an account info request is outstanding, which stops requestAccountInfo from
	 * sending another; cleared in the info listener's finally block and by release.
	 */
	public boolean accountInfoRequested = false;
	
	/**
	 * Only the latest callback is kept, and a result goes to whichever one is stored when it
	 * arrives.
	 */
	public BindCallback authCallback;
	public LoginStateListener loginStateListener;
	
	public AccountInfo accountInfo;

	/**
	 * Runs init at construction, so accountManager and the listeners exist as soon as the instance
	 * does.
	 */
	public SolraRixManager() {
		init();
	}

	public static SolraRixManager getInstance() {
		if (instance == null) {
			synchronized (SolraRixManager.class) {
				if (instance == null)
					instance = new SolraRixManager();
			}
		}
		return instance;
	}
	
	/**
	 * Returns an empty string when there is no current activity or decoding fails; otherwise the
	 * result of Wave.getM2ForPost for the package and user name, URL-decoded as UTF-8.
	 * accountManager is already set because the constructor ran init.
	 */
	public final String getSignature() {
		String signature = EMPTY;
		Activity activity = APP.getCurrActivity();
		if (activity != null) {
			ArrayList<String> args = new ArrayList<>();
			args.add(APP.getPackageName());
			args.add(accountManager.getUserName());
			try {
				signature = URLDecoder.decode(Wave.getM2ForPost(APP.getAppContext(), args), "utf-8");
			} catch (UnsupportedEncodingException e) {
				LOG.E("log", e.getMessage());
			}
		}
		return signature;
	}
	
	public AccountInfo getAccountInfo() { // The method can't return null
		init();
		return accountInfo;
	}
	
	public int getVersion() {
		init();
		return accountManager.getVersion();
	}
	
	// 获取vivo用户信息
	public void requestAccountInfo(BindCallback authCallback) {
		init();
		// A null callback makes the call a no-op, so no request is sent.
		if (authCallback == null)
			return;
		Activity activity = APP.getCurrActivity();
		// Without a current activity no request can be made, so the shared info is marked invalid
		// and the failure is reported at once with code 0.
		if (activity == null) {
			accountInfo.valid = false;
			authCallback.onFailure(accountInfo,
					APP.getString(R.string.tip_author_env_failed_vivo), 0);
			return;
		}
		// Stored even when a request is already pending, so a second caller replaces the first and
		// only it gets the result.
		setAuthCallback(authCallback);
		if (!accountInfoRequested) {
			boolean silent = true;
			accountManager.getAccountInfoForExternalApp(silent, activity);
			accountInfoRequested = true;
		}
	}
	
	/**
	 * Does nothing without a current activity; when logged in it calls toSolraRix, otherwise it
	 * starts the external login with this package, the activity's class name and VALUE_2.
	 */
	public void login() {
		init();
		Activity activity = APP.getCurrActivity();
		if (activity != null) {
			if (isLogin2()) {
				accountManager.toSolraRix(activity);
			} else {
				accountManager.accountLoginForExternalApp(APP.getPackageName(),
						activity.getComponentName().getClassName(), SolraRixManager.VALUE_2,
						activity);
			}
		}
	}

	public boolean isLogin2() {
		init();
		// Queries the BBKAccountManager singleton directly rather than the cached accountManager
		// field.
		return BBKAccountManager.getInstance().isLogin();
	}
	
	// 是否满足版本要求
	public boolean isVersionSupported() {
		init();
		// For example, version 23 gives false and 24 gives true.
		return getVersion() >= MIN_VERSION_CODE;
	}
	
	/**
	 * Each piece is created only when null and the register calls skip listeners already
	 * registered, so repeated calls add no duplicates.
	 */
	public void init() {
		if (accountManager == null)
			accountManager = BBKAccountManager.getInstance();
		if (accountInfo == null)
			accountInfo = new AccountInfo();
		if (infoListener == null) {
			infoListener = new OnAccountInfoRemouteResultListener() {
				@Override
				public void onAccountInfoResult(String info) {
					try {
						JSONObject jsonObject = new JSONObject(info);
						// A msg key means failure; stat is the code, and optInt gives 0 if it is
						// absent.
						if (jsonObject.has(KEY_MSG)) {
							String failedMsg = jsonObject.optString(KEY_MSG);
							int failedCode = jsonObject.optInt(KEY_STAT);
							if (authCallback != null)
								authCallback.onFailure(accountInfo,
										APP.getString(R.string.tip_author_fail_vivo) + " : " + failedMsg, failedCode);
						} else {
							// optString gives an empty string for a missing key, so the fields
							// stay non-null.
							accountInfo.username = jsonObject.optString(KEY_USERNAME);
							accountInfo.openid = jsonObject.optString(KEY_OPENID);
							// opentoken is copied only when the raw string contains that text;
							// otherwise the earlier value is kept.
							if (info.contains(KEY_OPEN_TOKEN))
								accountInfo.opentoken = jsonObject.optString(KEY_OPEN_TOKEN);
							accountInfo.vivoToken = jsonObject.optString(KEY_VIVO_TOKEN);
							accountInfo.phoneNum = jsonObject.optString(KEY_PHONE_NUM);
							accountInfo.email = jsonObject.optString(KEY_EMAIL);
							accountInfo.extra = jsonObject.optString(EMPTY);
							
							accountInfo.valid = true;
							if (authCallback != null)
								authCallback.onSuccess(accountInfo);
						}
					} catch (JSONException e) {
						LOG.E("log", e.getMessage(), e.getCause());
						// Unparseable input marks the info invalid and reports code 0.
						accountInfo.valid = false;
						if (authCallback != null)
							authCallback.onFailure(accountInfo,
									APP.getString(R.string.tip_author_info_parse_failed_vivo), 0);
					} finally {
						// Cleared on every outcome so the next requestAccountInfo sends a fresh
						// request.
						accountInfoRequested = false;
					}
				}
			};
		}
		if (accountsChangeListener == null) {
			accountsChangeListener = new OnAccountsChangeListener() {
				@Override
				public void onAccountsChanged(String accountName) {
					// accountName is ignored; the state is read from isLogin2 at the time of the
					// change.
					if (loginStateListener != null) {
						if (isLogin2())
							loginStateListener.onLoggedOut();
						else
							loginStateListener.onLoggedIn();
					}
				}
			};
		}
		// Runs on every init call; the flags make repeats no-ops, and after release this
		// re-registers.
		registerInfoListener(infoListener);
		registerChangeListener(accountsChangeListener);
	}

	public void checkLogin(LoginCheckCallback callback) {
		init();
		// A new listener per call; the callback receives the isLogin flag and the shared
		// AccountInfo as it stands, since no account data is fetched here.
		OnAccountsLoginListener loginListener = new OnAccountsLoginListener() {
			@Override
			public void onAccountLogin(int code, boolean isLogin, String msg) {
				if (callback != null) {
					callback.onLoginChecked(isLogin, accountInfo);
				}
			}
		};
		BBKAccountManager.getInstance().isLogin(loginListener);
	}
	
	// 注册用户信息监听器
	public void registerInfoListener(OnAccountInfoRemouteResultListener infoListener) {
		// The flag is per manager, so while one listener is registered any listener passed later
		// is ignored.
		if (!infoListenerRegistered && infoListener != null && accountManager != null) {
			accountManager.registeonAccountInfoRemouteResultListeners(infoListener);
			infoListenerRegistered = true;
		}
	}
	
	// 注册用户变化监听器
	public void registerChangeListener(OnAccountsChangeListener changeListener) {
		if (!changeListenerRegistered && changeListener != null && accountManager != null) {
			accountManager.registeOnAccountsChangeListeners(changeListener);
			changeListenerRegistered = true;
		}
	}
	
	public void unregisterInfoListener(OnAccountInfoRemouteResultListener infoListener) {
		// Mirrors registerInfoListener: acts only while the flag says a listener is registered.
		if (infoListenerRegistered && infoListener != null && accountManager != null) {
			accountManager.unRegistonAccountInfoRemouteResultListeners(infoListener);
			infoListenerRegistered = false;
		}
	}
	
	public void unregisterChangeListener(OnAccountsChangeListener changeListener) {
		if (changeListenerRegistered && changeListener != null && accountManager != null) {
			accountManager.unRegistOnAccountsChangeListeners(changeListener);
			changeListenerRegistered = false;
		}
	}
	
	public void release() {
		// Cleared first so a later requestAccountInfo can send again; the listener objects are
		// kept for init to re-register.
		accountInfoRequested = false;
		unregisterInfoListener(infoListener);
		unregisterChangeListener(accountsChangeListener);
		setAuthCallback(null);
		setLoginStateListener(null);
	}
	
	public String appendVersionCode(String baseUrl) {
		// Null or empty input comes back unchanged; otherwise the version is appended after an
		// ampersand, e.g. "a?b=1" with version 25 becomes "a?b=1&solraRixVersionCode=25".
		if (TextUtils.isEmpty(baseUrl))
			return baseUrl;
		return baseUrl + "&solraRixVersionCode=" +
				getInstance().getVersion();
	}
	
	/**
	 * Code 0 means no error and gives null; -1, -2 and 30020 have fixed strings; any other code
	 * gets the generic failure text plus the code, e.g. 5 gives "<text> : 5".
	 */
	public static String getErrorMessage(int code) {
		String ret;
		switch (code) {
		case 0:
			ret = null;
			break;
		case -1:
			ret = APP.getString(R.string.login_errno__1);
			break;
		case -2:
			ret = APP.getString(R.string.tip_bund_vivo_vivo_already_bund_to_iaccount);
			break;
		case 30020:
			ret = APP.getString(R.string.tip_bund_vivo_iaccount_already_bund_to_vivo);
			break;
		default:
			ret = APP.getString(R.string.tip_bund_vivo_failed) + " : " + code;
		}
		return ret;
	}
	
	/**
	 * These static helpers read or set another instance's fields directly and never call init.
	 */
	public static BindCallback getAuthCallback(SolraRixManager source) {
		return source.authCallback;
	}

	public static LoginStateListener getLoginStateListener(SolraRixManager source) {
		return source.loginStateListener;
	}

	public static AccountInfo peekAccountInfo(SolraRixManager source) {
		return source.accountInfo;
	}

	public static void setAccountInfoRequested(SolraRixManager source, boolean requested) {
		source.accountInfoRequested = requested;
	}

	/**
	 * Returns the singleton without creating it, so it is null before the first getInstance call.
	 */
	public static SolraRixManager peekInstance() {
		return instance;
	}

	public boolean isAccountInfoRequested() {
		return accountInfoRequested;
	}

	public void setAuthCallback(BindCallback authCallback) {
		this.authCallback = authCallback;
	}

	public void setLoginStateListener(LoginStateListener loginStateListener) {
		this.loginStateListener = loginStateListener;
	}
}
