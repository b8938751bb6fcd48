/*
 * Wraps one named SharedPreferences file with synchronized typed getters and setters. ensureEditor
 * fetches the preferences and a single shared editor on first use, so construction does no I/O.
 * Each plain put writes and commits at once, while putStringChained stages values until commit is
 * called.
 */
package app.bookshelf.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

public class PreferenceStore {
    public String prefsName;
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String name) {
        this.context = context;
        this.prefsName = name;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ensureEditor();
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized float getFloat(String key, float defaultValue) {
        ensureEditor();
        return prefs.getFloat(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        ensureEditor();
        return prefs.getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        ensureEditor();
        return prefs.getLong(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        ensureEditor();
        return prefs.getString(key, defaultValue);
    }

    public synchronized void putFloat(String key, float value) {
        ensureEditor();
        editor.putFloat(key, value);
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public final void ensureEditor() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public synchronized void putBoolean(String key, boolean value) {
        ensureEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized void putInt(String key, int value) {
        ensureEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void putLong(String key, long value) {
        ensureEditor();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value) {
        ensureEditor();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stages a string without committing and returns this so calls can chain; for example,
     * putStringChained("a", x).putStringChained("b", y).commit() writes both values in one commit.
     */
    public PreferenceStore putStringChained(String key, String value) {
        ensureEditor();
        editor.putString(key, value);
        return this;
    }

    /**
     * Commits whatever the shared editor holds, including staged values. The editor exists only
     * after some method has run ensureEditor.
     */
    public void commit() {
        editor.commit();
    }
}
