/*
 * Stores auth tokens per id in one private SharedPreferences file, prefixing each fixed key with
 * uniqueId and an underscore. writeAccessToken and readAccessToken round-trip the uid, access
 * token and expiry. isValid judges a token only by a non-empty uid. Each method that takes a
 * context only null-checks it and then uses AppContext's application instead. Writes use commit,
 * so they finish before the method returns.
 */
package com.torbedor.tripartite.weixin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.tripartite.weixin.bean.AuthAccessToken;

import app.common.AppContext;

public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "ThirdAuthorAndroidKeeper";
	private static final String KEY_UID = "ThirdAuthorAndroidKeeperUid";
	private static final String KEY_ACCESS_TOKEN = "ThirdAuthorAndroidKeeperAccessToken";
	private static final String KEY_EXPIRES_IN = "ThirdAuthorAndroidKeeperExpiresIn";
	private static final String KEY_OPENID = "ThirdAuthorAndroidKeeperOpenId";
	
	@SuppressLint("ApplySharedPref")
    public static void clear(Context context) {
        if (null == context) {
			return;
		}
        SharedPreferences pref = AppContext.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    
    public static AuthAccessToken readAccessToken(Context context, String uniqueId){
        if (null == context) {
            return null;
        }
        // Missing entries come back as empty strings and 0, so an id that was never written yields
        // a token that isValid rejects. For example, uniqueId "wx" reads the key
        // "wx_ThirdAuthorAndroidKeeperUid".
        AuthAccessToken token = new AuthAccessToken(uniqueId);
        SharedPreferences pref = AppContext.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        token.mUid = pref.getString(uniqueId + "_" + KEY_UID, "");
        token.mAccessToken = pref.getString(uniqueId + "_" + KEY_ACCESS_TOKEN, "");
        token.mExpiresIn = pref.getLong(uniqueId + "_" + KEY_EXPIRES_IN, 0);
        return token;
    }

    public static final boolean isValid(AuthAccessToken token) {
        return (null != token && null != token.mUid && !token.mUid.equals(""));
    }
    
    @SuppressLint("ApplySharedPref")
    public static void writeAccessToken(Context context, String uniqueId, AuthAccessToken token){
        // A null token leaves the stored values untouched instead of clearing them.
        if (null == context || null == token) {
            return;
        }
        SharedPreferences pref = AppContext.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(uniqueId + "_" + KEY_UID, token.mUid);
        editor.putString(uniqueId + "_" + KEY_ACCESS_TOKEN, token.mAccessToken);
        editor.putLong(uniqueId + "_" + KEY_EXPIRES_IN, token.mExpiresIn);
        editor.commit();
    }
    
    @SuppressLint("ApplySharedPref")
    public static void clear(Context context, String uniqueId) {
        if (null == context) {
            return;
        }
        SharedPreferences pref = AppContext.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(uniqueId + "_" + KEY_UID, "");
        editor.putString(uniqueId + "_" + KEY_ACCESS_TOKEN, "");
        editor.putLong(uniqueId + "_" + KEY_EXPIRES_IN, 0);
        editor.putString(uniqueId + "_" + KEY_OPENID, "");
        editor.commit();
    }
}
