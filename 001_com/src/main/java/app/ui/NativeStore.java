/*
 * Process-wide wrapper around one SharedPreferences file named by PREFS_NAME, reached through the
 * lazily built singleton from getInstance. The file and its shared editor are opened either by
 * init with a caller's Context or, on the first typed get or put, from the application instance,
 * so callers need not call init first. Every typed put writes through the one shared editor and
 * applies at once. Each accessor is synchronized on the instance, so two threads never use the
 * editor at the same time.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class NativeStore {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "nativestore";
    /**
     * This field is volatile so that a thread reading it after the unlocked null check sees a
     * fully constructed instance.
     */
    public static volatile NativeStore instance;

    /**
     * The null check runs outside the lock and is repeated inside it, so two threads arriving
     * together still build and publish a single instance.
     */
    public static NativeStore getInstance() {
        if (instance == null) {
            synchronized (NativeStore.class) {
                if (instance == null) {
                    instance = new NativeStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        initPrefs(context);
    }

    /**
     * This is the fallback opening used by every accessor. When init has already run, prefs is
     * non-null and this does nothing. It differs from initPrefs only in where the Context comes
     * from.
     */
    private void ensureInitialized() {
        if (prefs == null) {
            Context context = IreaderApplication.getInstance();
            prefs = context.getSharedPreferences(PREFS_NAME,
                    APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    private void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME,
                    APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public synchronized void putString(String key, String value) {
        ensureInitialized();
        editor.putString(key, value);
        // apply queues the disk write and returns. The new value is visible to getString in this
        // process right away.
        editor.apply();
    }

    public synchronized String getString(String key, String defaultValue) {
        ensureInitialized();
        return prefs.getString(key, defaultValue);
    }

    public synchronized void putInt(String key, int value) {
        ensureInitialized();
        editor.putInt(key, value);
        editor.apply();
    }

    public synchronized int getInt(String key, int defaultValue) {
        ensureInitialized();
        return prefs.getInt(key, defaultValue);
    }

    public synchronized void putLong(String key, long value) {
        ensureInitialized();
        editor.putLong(key, value);
        editor.apply();
    }

    public synchronized long getLong(String key, long defaultValue) {
        ensureInitialized();
        return prefs.getLong(key, defaultValue);
    }

    public synchronized void putFloat(String key, float value) {
        ensureInitialized();
        editor.putFloat(key, value);
        editor.apply();
    }

    public synchronized float getFloat(String key, float defaultValue) {
        ensureInitialized();
        return prefs.getFloat(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensureInitialized();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ensureInitialized();
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized void clear() {
        ensureInitialized();
        // This uses a fresh editor rather than the shared one and removes every key in this
        // preferences file.
        prefs.edit().clear().apply();
    }
}
