/*
 * Keeps one access token for the SDK in a private shared-preferences file. The member id, token
 * and refresh token go through the SDK encryption before they are written and after they are read,
 * and the expiry is stored as a plain long. A single lazily created instance caches the token in
 * memory. saveAccessToken writes all four parts in one editor commit and then caches the token,
 * getAccessToken reads preferences only while the cache is empty, and clearAccessToken wipes both
 * the file and the cache.
 */
package jp.line.android.sdk.token;

import android.content.Context;
import android.content.SharedPreferences;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.encryption.LineSdkEncryption;
import jp.line.android.sdk.encryption.LineSdkEncryptionFactory;
import jp.line.android.sdk.model.AccessToken;

public final class TokenStore {

	public static TokenStore instance;

	/**
	 * Creates the store on first call; the second null check inside the class lock stops two
	 * threads that both saw null from each creating a store.
	 */
	public static final TokenStore getInstance() {
		if (instance == null) {
			synchronized (TokenStore.class) {
				if (instance == null)
					instance = new TokenStore();
			}
		}
		return instance;
	}
	
	/**
	 * Looks up the application context through the SDK context manager on every call, so that
	 * context must be set before any store method runs.
	 */
	public static SharedPreferences getPreferences() {
		Context context = LineSdkContextManager.getSdkContext().getApplicationContext();
		return context.getSharedPreferences("linesdk-2", Context.MODE_PRIVATE);
	}
	
	// Preference keys of the stored token parts
	private static final class Keys {
		private static final String MID 			= "1";
		private static final String ACCESS_TOKEN 	= "2";
		private static final String EXPIRE 			= "3";
		private static final String REFRESH_TOKEN 	= "4";
	}
	
	/**
	 * In-memory copy of the stored token; null means nothing has been loaded yet or nothing was
	 * found, and either way getAccessToken reads preferences again.
	 */
	public AccessToken accessToken;
	
	/**
	 * Returns true only after all four values are committed. A null token clears the whole store
	 * and returns false, and any throwable from encryption or the editor also returns false.
	 */
	public final boolean saveAccessToken(AccessToken token) {
		try {
			if(token != null) {
				SharedPreferences preferences;
				synchronized (this) {
					preferences = getPreferences();
					LineSdkEncryption encryption    = LineSdkEncryptionFactory.getLineSdkEncryption();
					Context context					= LineSdkContextManager.getSdkContext().getApplicationContext();					
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(Keys.MID, encryption.encrypt(context, 0x34ba3a, token.mid));
					editor.putString(Keys.ACCESS_TOKEN, encryption.encrypt(context, 0x34ba3a, token.accessToken));
					editor.putLong(Keys.EXPIRE, token.expire);
					editor.putString(Keys.REFRESH_TOKEN, encryption.encrypt(context, 0x34ba3a, token.refreshToken));
					// The cache changes only after a successful commit, so a failed write keeps
					// the previously cached token.
					if (!editor.commit())
						return false;
					this.accessToken = token;
				}
			} else {
				this.clearAccessToken();
				return false;
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null when the member id or access token does not decrypt to a value; that null is
	 * kept in the cache field, so the next call reads preferences again.
	 */
	public final AccessToken getAccessToken() {
		if(accessToken == null) {
			synchronized (this) {
				if(accessToken == null) {
					SharedPreferences preferences = getPreferences();
					LineSdkEncryption encryption = LineSdkEncryptionFactory.getLineSdkEncryption();
					Context context = LineSdkContextManager.getSdkContext().getApplicationContext();
					String mid = encryption.decrypt(context, 0x34ba3a, preferences.getString(Keys.MID, null));
					AccessToken tempToken = null;
					if(mid != null) {
						String accessTokenStr = encryption.decrypt(context, 0x34ba3a, preferences.getString(Keys.ACCESS_TOKEN, null));
						// A missing expiry reads as -1 and does not stop a token being built; only
						// the member id and access token decide that.
						long expire = preferences.getLong(Keys.EXPIRE, -1);
						String refreshToken = encryption.decrypt(context, 0x34ba3a, preferences.getString(Keys.REFRESH_TOKEN, null));
						if (mid != null && accessTokenStr != null)
							tempToken = new AccessToken(mid, accessTokenStr, expire, refreshToken);
					}
					accessToken = tempToken;
				}
			}
		}
		return accessToken;
	}
	
	/**
	 * Clears every key in the preferences file, not only the four token keys, and drops the cache;
	 * returns false only when this throws.
	 */
	public final boolean clearAccessToken() {
		boolean aux = false;
		synchronized(this) {
			try {
				SharedPreferences preferences = getPreferences();
				preferences.edit().clear().commit();
				accessToken = null;
			} catch (Throwable e) {
				aux = true;
			}
		}
		return aux == false;
	}
}
