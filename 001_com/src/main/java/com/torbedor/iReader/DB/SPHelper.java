/*
 * Gives app-wide get and set access to one SharedPreferences file through an eagerly built static
 * instance. Every accessor calls initPreferences first, which loads the file and a single shared
 * editor only while preferences is still null, so whichever init variant runs first fixes the
 * context used. Each setter writes through that editor and apply(), which updates memory at once
 * and saves to disk in the background.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class SPHelper {

	public SharedPreferences preferences;

	public static SPHelper getInstance() {
		return instance;
	}

	/**
	 * Built when the class loads, and its constructor already loads the preferences through
	 * IreaderApplication.getInstance().
	 */
	public static final SPHelper instance = new SPHelper();

	public SharedPreferences.Editor editor;

	public final static String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences";

	@SuppressLint ("CommitPrefEdits")
	public final void initPreferences() {
		if (preferences == null) {
			preferences = (IreaderApplication.getInstance()).getSharedPreferences(SHAREPREFERENCES_NAME, APP.getPreferenceMode());
			editor = preferences.edit();
		}
	}

	@SuppressLint ("CommitPrefEdits")
	public final void initPreferences(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(SHAREPREFERENCES_NAME, APP.getPreferenceMode());
			editor = preferences.edit();
		}
	}

	public SPHelper() {
		super();
		init();
	}

	public void init() {
		initPreferences();
	}

	public void init(Context context) {
		initPreferences(context);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		initPreferences();
		return preferences.getBoolean(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		initPreferences();
		return preferences.getFloat(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		initPreferences();
		return preferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		initPreferences();
		return preferences.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		initPreferences();
		return preferences.getString(key, defaultValue);
	}

	public void seFloat(String key, float value) {
		initPreferences();
		editor.putFloat(key, value);
		editor.apply();
	}

	public void setBoolean(String key, boolean value) {
		initPreferences();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public void setInt(String key, int value) {
		initPreferences();
		editor.putInt(key, value);
		editor.apply();
	}

	public void setLong(String key, long value) {
		initPreferences();
		editor.putLong(key, value);
		editor.apply();
	}

	public void setString(String key, String value) {
		initPreferences();
		editor.putString(key, value);
		editor.apply();
	}

	public void remove(String key) {
		initPreferences();
		editor.remove(key);
		editor.apply();
	}

	public void clear() {
		// Unlike the other writers this uses the editor without calling initPreferences first, and
		// it removes every key in the file.
		editor.clear().apply();
	}

	private static final String KEY_IDEA_SWITCH = "key_idea_switch";

	public boolean isIdeaSwitchOn() {
		// The idea switch counts as on until it has been stored as false.
		return getBoolean(KEY_IDEA_SWITCH, true);
	}

	public void setIdeaSwitch(boolean ideaSwitch) {
		setBoolean(KEY_IDEA_SWITCH, ideaSwitch);
	}

}
