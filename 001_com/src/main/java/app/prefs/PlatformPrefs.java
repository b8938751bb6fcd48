/*
 * Process-wide singleton over one SharedPreferences file named by prefName. init must run with a
 * Context before any get or put, since prefs and editor stay null until then. Reads and writes are
 * synchronized on the instance, and each put applies its change asynchronously through one shared
 * editor.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

public class PlatformPrefs {

	public static final String prefName = "platForm";
	public static volatile PlatformPrefs instance;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	/**
	 * 获取本地局部变量单件
	 */
	public static PlatformPrefs getInstance() {
		// The volatile field lets this unlocked check see a fully built instance, and the second
		// check inside the lock stops two threads from each creating one.
		if (instance == null)
			synchronized (PlatformPrefs.class) {
				if (instance == null)
					instance = new PlatformPrefs();
			}
		return instance;
	}

	public void init(Context context) {
		initPrefs(context);
	}

	public synchronized String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public synchronized int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public synchronized long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	private void initPrefs(Context context) {
		// Only the first init opens the file; later calls, even with another Context, keep the
		// existing prefs and editor.
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefName, APP.getSharedPrefsMode());
			editor = prefs.edit();
		}
	}

	public synchronized float getFloat(String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public synchronized void clear() {
		prefs.edit().clear().apply();
	}

	public synchronized void putString(String key, String value) {
		editor.putString(key, value);
		editor.apply();
	}

	public synchronized void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.apply();
	}

	public synchronized void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.apply();
	}

	public synchronized void putFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.apply();
	}

	public synchronized void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.apply();
	}
}
