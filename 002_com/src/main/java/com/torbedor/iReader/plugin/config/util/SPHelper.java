/*
 * Process-wide singleton over one SharedPreferences file, opened lazily from a given context or
 * the plugin app context and then reused with one shared editor. The public typed getters and
 * setters are synchronized and commit each write synchronously. The inner CachePref layers a
 * memory cache over the same file and tells registered DataPrefObserver instances about successful
 * writes. clear empties both the cache and the file.
 */
package com.torbedor.iReader.plugin.config.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPHelper {

    public final static String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences";
    /**
     * mSP and mEditor are set together by the first open call and reused afterwards, so every
     * write goes through the one editor.
     */
    private SharedPreferences mSP;

    private SharedPreferences.Editor mEditor;

    private final static SPHelper mSPHelper = new SPHelper();

    private CachePref mCachePref = new CachePref();

    /**
     * Cache shared with CachePref; it holds the first value read or last value written per key,
     * whatever its type.
     */
    private Map<String, Object> mValueCache = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Guarded by its own monitor, not by the SPHelper instance lock used by the setters.
     */
    private List<DataPrefObserver> mDataPreObs = new ArrayList<SPHelper.DataPrefObserver>();

    public static SPHelper getInstance() {
        return mSPHelper;
    }

    private SPHelper() {

    }

    public void init() {
        open();
    }

    /**
     * The context takes effect only if nothing has opened the preferences yet; later calls ignore
     * it.
     */
    public void init(Context context) {
        open(context);
    }

    private void open(Context context) {
        if (mSP == null) {
            mSP = context.getSharedPreferences(SHAREPREFERENCES_NAME, Context.MODE_PRIVATE);
            mEditor = mSP.edit();
        }
    }

    private void open() {
        if (mSP == null) {
            mSP = PluginRely.getAppContext().getSharedPreferences(SHAREPREFERENCES_NAME, Context.MODE_PRIVATE);
            mEditor = mSP.edit();
        }
    }

    public synchronized String getString(String key, String def) {
        open();
        return mSP.getString(key, def);
    }

    public synchronized void setString(String key, String value) {
        open();
        mEditor.putString(key, value);
        // The plain setters bypass mValueCache and the observers, so a value CachePref has already
        // cached for the same key stays in the cache until clear.
        mEditor.commit();
    }

    public synchronized int getInt(String key, int def) {
        open();
        return mSP.getInt(key, def);
    }

    public synchronized void setInt(String key, int value) {
        open();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public synchronized long getLong(String key, long def) {
        open();
        return mSP.getLong(key, def);
    }

    public synchronized void setLong(String key, long value) {
        open();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public synchronized float getFloat(String key, float def) {
        open();
        return mSP.getFloat(key, def);
    }

    public synchronized void seFloat(String key, float value) {
        open();
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        open();
        return mSP.getBoolean(key, def);
    }

    public synchronized void setBoolean(String key, boolean value) {
        open();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Not synchronized; the memory cache is emptied before the file is cleared and committed.
     */
    public boolean clear() {
        mValueCache.clear();
        // Opens the preferences first if no getter, setter or init has done so yet.
        open();
        return mEditor.clear().commit();
    }

    /**
     * 用于APP数据观察者
     */
    public interface DataPrefObserver {
        public void onDataPrefChange(String key, Object oldV, Object newV);
    }

    private void notifyDataPrefChange(String key, Object oldV, Object newV) {
        synchronized (mDataPreObs) {
            // Callbacks run on the writer's thread while the list lock is held, so an observer
            // must not register or unregister from inside its callback, since the list is being
            // iterated.
            for (DataPrefObserver observer : mDataPreObs) {
                observer.onDataPrefChange(key, oldV, newV);
            }
        }
    }

    public void registerDataPrefObserver(DataPrefObserver observer) {
        synchronized (mDataPreObs) {
            // Null observers and duplicates are ignored.
            if (observer != null && !mDataPreObs.contains(observer)) {
                mDataPreObs.add(observer);
            }
        }
    }

    public void unregisterDataPrefObserver(DataPrefObserver observer) {
        synchronized (mDataPreObs) {
            mDataPreObs.remove(observer);
        }
    }

    /**
     * Inner, non-static class, so it shares the singleton's mSP, mEditor and mValueCache.
     */
    class CachePref {

        protected boolean getBoolean(String key, boolean d) {
            // Uses containsKey, so a cached null string still counts as a hit; the cast fails if
            // the key was cached under another type.
            if (mValueCache.containsKey(key)) {
                return (Boolean) mValueCache.get(key);
            }
            open();
            boolean v = mSP.getBoolean(key, d);
            // The default is cached too: getInt("k", 3) on a missing key caches 3, and a later
            // getInt("k", 7) returns 3.
            mValueCache.put(key, v);
            return v;
        }

        protected int getInt(String key, int d) {
            if (mValueCache.containsKey(key)) {
                return (Integer) mValueCache.get(key);
            }
            open();
            int v = mSP.getInt(key, d);
            mValueCache.put(key, v);
            return v;
        }

        protected long getLong(String key, long d) {
            if (mValueCache.containsKey(key)) {
                return (Long) mValueCache.get(key);
            }
            open();
            long v = mSP.getLong(key, d);
            mValueCache.put(key, v);
            return v;
        }

        protected String getString(String key, String d) {
            if (mValueCache.containsKey(key)) {
                return (String) mValueCache.get(key);
            }
            open();
            String v = mSP.getString(key, d);
            mValueCache.put(key, v);
            return v;
        }

        protected float getFloat(String key, float d) {
            if (mValueCache.containsKey(key)) {
                return (Float) mValueCache.get(key);
            }
            open();
            float v = mSP.getFloat(key, d);
            mValueCache.put(key, v);
            return v;
        }

        protected boolean putFloat(String key, float v, float oldV) {
            open();
            mEditor.putFloat(key, v);
            boolean isOK = mEditor.commit();
            // The cache and observers change only when the commit succeeds; oldV is whatever the
            // caller passes, not read from storage.
            if (isOK) {
                mValueCache.put(key, v);
                notifyDataPrefChange(key, oldV, v);
            }
            return isOK;
        }

        protected boolean putBoolean(String key, boolean v, boolean oldV) {
            open();
            mEditor.putBoolean(key, v);
            boolean isOK = mEditor.commit();
            if (isOK) {
                mValueCache.put(key, v);
                notifyDataPrefChange(key, oldV, v);
            }
            return isOK;
        }

        protected boolean putInt(String key, int v, int oldV) {
            open();
            mEditor.putInt(key, v);
            boolean isOK = mEditor.commit();
            if (isOK) {
                mValueCache.put(key, v);
                notifyDataPrefChange(key, oldV, v);
            }
            return isOK;
        }

        protected boolean putLong(String key, long v, long oldV) {
            open();
            mEditor.putLong(key, v);
            boolean isOK = mEditor.commit();
            if (isOK) {
                mValueCache.put(key, v);
                notifyDataPrefChange(key, oldV, v);
            }
            return isOK;
        }

        protected boolean putString(String key, String v, String oldV) {
            // The three-argument form always notifies observers.
            return putString(key, v, oldV, true);
        }

        protected boolean putString(String key, String v, String oldV, boolean obs) {
            open();
            mEditor.putString(key, v);
            boolean isOK = mEditor.commit();
            // Unlike the other put methods, this one updates the cache even when the commit fails,
            // and notifies observers whenever obs is true, whatever the commit result.
            mValueCache.put(key, v);
            if (obs) {
                notifyDataPrefChange(key, oldV, v);
            }
            return isOK;
        }

    }

}
