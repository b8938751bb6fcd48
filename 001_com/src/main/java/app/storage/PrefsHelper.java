/*
 * Wraps the static PrefsStore config calls in one shared instance, created lazily by getInstance
 * on first call. Every method is synchronized on that instance, so reads and writes made through
 * it run one at a time.
 */
package app.storage;

import app.config2.PrefsStore;

/**
 * 数据存储操作类
 */
public class PrefsHelper {
	
	public volatile static PrefsHelper instance;
	
	public static PrefsHelper getInstance(){
		if (instance == null) {
			instance = new PrefsHelper();
		}
		return instance;
	}

	/**
	 * Each setter and getter maps one to one onto the PrefsStore call of the same type, passing
	 * key, value and default through unchanged.
	 */
	public synchronized void putBoolean(String key, boolean value) {
		PrefsStore.setConfigBoolean(key, value);
	}

	public synchronized void putFloat(String key, float value) {
		PrefsStore.setConfigFloat(key, value);
	}

	public synchronized void putInt(String key, int value) {
		PrefsStore.setConfigInt(key, value);
	}

	public synchronized void putLong(String key, long value) {
		PrefsStore.setConfigLong(key, value);
	}

	public synchronized void putString(String key, String value) {
		PrefsStore.setConfigString(key, value);
	}

	public synchronized void remove(String key) {
		PrefsStore.removeConfig(key);
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		return PrefsStore.getConfigBoolean(key, defaultValue);

	}

	public synchronized float getFloat(String key, float defaultValue) {
		return PrefsStore.getConfigFloat(key, defaultValue);
	}

	public synchronized int getInt(String key, int defaultValue) {
		return PrefsStore.getConfigInt(key, defaultValue);

	}

	public synchronized long getLong(String key, long defaultValue) {
		return PrefsStore.getConfigLong(key, defaultValue);
	}

	public synchronized String getString(String key, String defaultValue) {
		return PrefsStore.getConfigString(key, defaultValue);
	}
}
