// Stand-in for vivo's preference base (com.vivo.ic.spmanager.BaseSharePreference): a thin wrapper
// over one SharedPreferences file; the init flag asks for apply() (asynchronous) writes.
package com.vivo.ic.spmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharePreference {
    private SharedPreferences mSp;
    private boolean mApply;

    protected void init(Context context, String name, boolean apply) {
        mSp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        mApply = apply;
    }

    public SharedPreferences getSharedPreferences() {
        return mSp;
    }

    private void save(SharedPreferences.Editor editor) {
        if (mApply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public void putString(String key, String value) {
        save(mSp.edit().putString(key, value));
    }

    public long getLong(String key, long def) {
        return mSp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        save(mSp.edit().putLong(key, value));
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        save(mSp.edit().putInt(key, value));
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        save(mSp.edit().putBoolean(key, value));
    }
}
