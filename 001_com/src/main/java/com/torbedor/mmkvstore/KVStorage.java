package com.torbedor.mmkvstore;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.app.APP;

/**
 * Base of the named key-value stores (one MMKV store per name, read and written as
 * SharedPreferences). MMKV is set up on first use when the application has not done it yet.
 */
public class KVStorage {

    protected SharedPreferences obtainSP(String name) {
        return obtainSP(name, MMKV.SINGLE_PROCESS_MODE);
    }

    protected SharedPreferences obtainSP(String name, int mode) {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(APP.getAppContext());
        }
        return MMKV.mmkvWithID(name, mode);
    }

    protected SharedPreferences.Editor obtainEditor(String name) {
        return obtainSP(name).edit();
    }

    protected void doCommit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
