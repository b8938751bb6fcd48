/*
 * Persists one access token and its absolute expiry per name in a private SharedPreferences file,
 * under keys built from the name and a suffix, e.g. name "demo" gives "demo_token" and
 * "demo_expiresTime". The refresh token is not stored.
 */
package oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TokenStore {

	public static final String PREFS_NAME = "Auth2_Token";
	public static final String TOKEN_SUFFIX = "_token";
	public static final String EXPIRES_SUFFIX = "_expiresTime";

	public static void save(Context ctx, String name,
							AccessToken2 token) {
		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor spe = sp.edit();

		spe.putString(name + TOKEN_SUFFIX, token.getAccessToken());
		spe.putLong(name + EXPIRES_SUFFIX, token.getExpiresAt());

		// apply writes to disk asynchronously, but the new values are visible to load at once.
		spe.apply();
	}

	public static AccessToken2 load(Context ctx, String name) {

		SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		String tokenKey = name + TOKEN_SUFFIX;

		String token = sp.getString(tokenKey, "");
		long timestamp = sp.getLong(name + EXPIRES_SUFFIX, 0);
		// Returns null when no token is stored; a missing expiry loads as 0.
		if (!TextUtils.isEmpty(token)) {
			AccessToken2 bt = new AccessToken2(token);
			bt.setExpiresAt(timestamp);
			return bt;
		}

		return null;
	}
}
