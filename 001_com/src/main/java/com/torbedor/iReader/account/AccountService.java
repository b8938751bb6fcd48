/*
 * Serves an IAccountProvider binder through which other apps ask for user info, the user name, a
 * per-app signature and access tokens. Most calls first resolve the caller's package from
 * Binder.getCallingPid() and then its signature string via Util. getUserInfo and queryAccountInfo
 * answer only when that string equals one of two fixed values. updateAccount and updateToken start
 * AuthorActivity and block on the shared LOCK until it is notified, then copy the result from the
 * static tokenCache. Tokens granted through updateAccount are stored as JSON in the "auth"
 * preferences, keyed by appId, and reused while unexpired.
 */
package com.torbedor.iReader.account;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.torbedor.iReader.account.Login.ui.AuthorActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

import account.IAccountProvider;
import account.UserInfoFetcher;

import org.json.JSONObject;

public class AccountService extends Service {

	/**
	 * Monitor that binder threads wait on after starting AuthorActivity; loginSucceeded is read
	 * right after wait returns, so it must be set before LOCK is notified.
	 */
	public static final Object LOCK = new Object();

	public static boolean loginSucceeded;

	/**
	 * Login results keyed by appId, read after a waiting thread wakes; a missing entry leaves the
	 * caller's token untouched, and an invalid one passes back only its flag.
	 */
	public static HashMap<String, AuthToken> tokenCache = new HashMap<String, AuthToken>();

	public static final String AUTH_PREFS_NAME = "auth";

	/**
	 * getUserInfo accepts only callers whose signature equals the token-service value,
	 * queryAccountInfo only the user-service value.
	 */
	public static final String SIGN_HASH_USER_SERVICE = "669f6cf679b3865988a6eb4173d0b909";
	public static final String SIGN_HASH_TOKEN_SERVICE = "7934ddf98821f51128f8cdeda3171277";

	/**
	 * Every method is synchronized on this single stub, and wait() releases only LOCK, so while a
	 * login is pending all other calls on this binder block.
	 */
	public final IAccountProvider.Stub binder = new IAccountProvider.Stub() {

		// Sent to AuthorActivity as the showLogin extra; because the stub is shared, a
		// setAutoLogin call from any client changes it for all later logins.
		public boolean showLogin = true;

		/**
		 * 获取用户基本信息(需验证调用包签名)
		 * @param appId 应用id,用于标识应用
		 */
		@Override
		public synchronized String getUserInfo(String appId) throws RemoteException {
			// A caller whose package or signature cannot be resolved gets null rather than an
			// exception.
			String packageName = Util.getPackageNameByPid(AccountService.this, Binder.getCallingPid());
			if (packageName == null) {
				return null;
			}
			String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
			if (packageSign == null) {
				return null;
			}
			if (!SIGN_HASH_TOKEN_SERVICE.equals(packageSign)) {
				return null;
			}

			return new UserInfoFetcher().fetch(appId, packageName, packageSign);
		}

		/**
		 * 获取用户监测码(不需要验证调用包名)
		 * @param appId 应用id,用于标识应用
		 */
		@Override
		public synchronized String getUserToken(String appId) throws RemoteException {
			// Unlike the other calls, this resolves no caller; it returns Account's signature for
			// whatever appId is passed.
			return Account.getInstance().computeSignature(appId);
		}

		/**
		 * 获取用户名(需验证调用包签名)
		 * @param appId 应用id,用于标识应用
		 */
		@Override
		public synchronized String queryAccountInfo(String appId) throws RemoteException {

			String packageName = Util.getPackageNameByPid(AccountService.this, Binder.getCallingPid());
			if (packageName == null) {
				return null;
			}
			String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
			if (packageSign == null) {
				return null;
			}
			if (!SIGN_HASH_USER_SERVICE.equals(packageSign)) {
				return null;
			}

			return Account.getInstance().getUserName();
		}

		/**
		 * 更新用户Token信息(需验证调用包名)
		 * @param appId 应用id,用于标识应用
		 * @param forceUpdate 是否重新获取Token
		 * @param token Token信息
		 */
		@Override
		public synchronized boolean updateAccount(String appId, boolean forceUpdate, AuthToken token)
				throws RemoteException {
			String packageName = Util.getPackageNameByPid(AccountService.this, Binder.getCallingPid());
			boolean succeeded = false;
			if (packageName == null) {
				return false;
			}

			// 检测启动应用签名
			String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
			if (packageSign == null) {
				return false;
			}

			// 未强制重新获取token
			if (!forceUpdate && loadCachedToken(appId, packageName, packageSign, token)) {
				return true;
			}

			// 跳转登陆界面
			Intent intent = new Intent(AccountService.this, AuthorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("appId", appId);
			intent.putExtra("packageSign", packageSign);
			intent.putExtra("packageName", packageName);
			intent.putExtra("showLogin", showLogin);
			// authFlag 1 marks this flow; updateToken sends 0 for the same activity.
			intent.putExtra("authFlag", 1);
			startActivity(intent);

			// 等待登陆完成信号
			synchronized (AccountService.LOCK) {
				try {
					// If the thread is interrupted, succeeded stays false and token keeps the
					// values the caller passed in.
					LOCK.wait();
					succeeded = loginSucceeded;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (succeeded) {
				// 获取Token信息
				AuthToken t = tokenCache.get(appId);
				// Only a valid cached token overwrites the caller's user id, access token and
				// lifetime.
				if (t != null && t.isValid()) {
					token.setUserId(t.getUserId());
					token.setAccessToken(t.getAccessToken());
					token.setExpiresIn(t.getExpiresIn());
					token.setFlag(t.getFlag());
				} else if (t != null) {
					token.setFlag(t.getFlag());
				}
			}

			// 判断token是否有效
			boolean isValid = token.isValid();
			if (isValid) {
				saveAuthToken(appId, packageName, packageSign, token);
			}

			return isValid;
		}

		/**
		 * 更新用户信息(需验证调用包名)
		 * @param appId 应用id,用于标识应用
		 * @param token Token信息
		 */
		@Override
		public synchronized boolean updateToken(String appId, AuthToken token) throws RemoteException {
			// Same login flow as updateAccount, but with authFlag 0; it always shows
			// AuthorActivity and neither reads nor writes the stored grants.
			String packageName = Util.getPackageNameByPid(AccountService.this, Binder.getCallingPid());
			boolean succeeded = false;
			if (packageName == null) {
				return false;
			}

			// 检测启动应用签名
			String packageSign = Util.getPackageSignatureByPackageName(AccountService.this, packageName);
			if (packageSign == null) {
				return false;
			}

			// 跳转登陆界面
			Intent intent = new Intent(AccountService.this, AuthorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("appId", appId);
			intent.putExtra("packageSign", packageSign);
			intent.putExtra("packageName", packageName);
			intent.putExtra("showLogin", showLogin);
			intent.putExtra("authFlag", 0);
			startActivity(intent);

			// 等待登陆完成信号
			synchronized (AccountService.LOCK) {
				try {
					LOCK.wait();
					succeeded = loginSucceeded;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (succeeded) {
				// 获取Token信息
				AuthToken t = tokenCache.get(appId);
				if (t != null && t.isValid()) {
					token.setUserId(t.getUserId());
					token.setAccessToken(t.getAccessToken());
					token.setExpiresIn(t.getExpiresIn());
					token.setFlag(t.getFlag());
				} else if (t != null) {
					token.setFlag(t.getFlag());
				}
			}

			return token.isValid();
		}

		// Stores an absolute expiry: expiresIn is in seconds, so 3600 saved at time T ms becomes T
		// + 3,600,000. Any JSON or preference error returns false, a result updateAccount does not
		// check.
		private boolean saveAuthToken(String appId, String packageName, String packageSign, AuthToken token) {
			try {
				SharedPreferences prefs = AccountService.this.getSharedPreferences(AUTH_PREFS_NAME,
						Context.MODE_PRIVATE);

				JSONObject j = new JSONObject();
				j.put(AuthKeys.NAME, packageName);
				j.put(AuthKeys.SIGN, packageSign);
				j.put(AuthKeys.UID, token.getUserId());
				j.put(AuthKeys.TOKEN, token.getAccessToken());
				long expires = System.currentTimeMillis() + token.getExpiresIn() * 1000L;
				j.put(AuthKeys.EXPIRES, expires);
				Util.setSetting(prefs, appId, j.toString());
			} catch (Exception e) {
				return false;
			}

			return true;
		}

		// A stored grant is reused only if its uid equals Account's current signature for appId,
		// the caller's package and signature match, and expiry has not passed. Remaining time goes
		// back to seconds, e.g. 90,500 ms left gives 90. A missing key or parse error falls
		// through to false.
		private boolean loadCachedToken(String appId, String packageName, String packageSign, AuthToken token) {
			try {
				SharedPreferences prefs = AccountService.this.getSharedPreferences(AUTH_PREFS_NAME,
						Context.MODE_PRIVATE);
				String t = prefs.getString(appId, null);
				String uid = Account.getInstance().computeSignature(appId);
				if (!TextUtils.isEmpty(t)) {
					JSONObject j = new JSONObject(t);
					String cachedUID = j.getString(AuthKeys.UID);
					String cachedPackageName = j.getString(AuthKeys.NAME);
					String cachedPackageSign = j.getString(AuthKeys.SIGN);
					String cachedToken = j.getString(AuthKeys.TOKEN);
					long expires = j.getLong(AuthKeys.EXPIRES);
					if (uid.equals(cachedUID)) {
						if (packageName.equals(cachedPackageName) && packageSign.equals(cachedPackageSign)
								&& expires >= System.currentTimeMillis()) {
							token.setUserId(cachedUID);
							token.setAccessToken(cachedToken);
							token.setExpiresIn((expires - System.currentTimeMillis()) / 1000L);
							return true;
						}
					}
				}
			} catch (Exception e) {
			}

			return false;
		}

		@Override
		public synchronized void setAutoLogin(boolean showLogin) throws RemoteException {
			this.showLogin = showLogin;
		}

		// JSON field names of the record stored per appId in the auth preferences.
		public class AuthKeys {
			public static final String NAME = "name";
			public static final String SIGN = "sign";
			public static final String UID = "uid";
			public static final String TOKEN = "token";
			public static final String EXPIRES = "expires";
		}
	};

	public AccountService() {
		// Called in the constructor, so it runs before onBind can return the binder.
		APP.ensureInit();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same stub, so showLogin and the stub's monitor are shared by
		// all of them.
		return binder;
	}

}
