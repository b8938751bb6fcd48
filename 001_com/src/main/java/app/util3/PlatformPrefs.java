/*
 * Wraps the "platForm" SharedPreferences file in a lazily created singleton with typed getters and
 * putters. The constructor opens the file with the application Context and the mode from APP, and
 * keeps one editor for all writes. Every put commits at once, synchronously, and the getters and
 * putters lock on the instance, so reads and writes from several threads are serialized.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class PlatformPrefs {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance, so only one is created even under concurrent first calls.
     */
    public static volatile PlatformPrefs instance;
    public static final String PREF_NAME = "platForm";

    public PlatformPrefs() {
        init(IreaderApplication.getInstance());
    }

    public static PlatformPrefs getInstance() {
        if (instance == null) {
            synchronized (PlatformPrefs.class) {
                if (instance == null) {
                    instance = new PlatformPrefs();
                }
            }
        }

        return instance;
    }

    public synchronized boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public synchronized String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public synchronized int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public synchronized float getFloat(String key, float value) {
        return prefs.getFloat(key, value);
    }

    public synchronized long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }

    @SuppressLint("CommitPrefEdits")
    public final void initPrefs(Context context) {
        // Only the first call opens the file; a later Context passed to init is ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
            // One editor is shared by all putters, which is why they are synchronized on this
            // instance.
            editor = prefs.edit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public synchronized void clearAll() {
        // Uses a fresh editor and a synchronous commit, so the whole file is emptied before this
        // returns.
        prefs.edit().clear().commit();
    }

    public synchronized void putFloat(String key, float value) {
        editor.putFloat(key, value);
        // commit writes to disk on the calling thread before returning, for every single put.
        editor.commit();
    }

    public synchronized void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void init(Context context) {
        initPrefs(context);
    }

}
