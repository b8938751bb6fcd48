/*
 * Keeps changeable SDK values in their own SharedPreferences file. The constructor runs init
 * before any access, and the last pre-request time is read as 0 until it is first written.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;

import com.vivo.ic.spmanager.BaseSharePreference;

/**
 * 可变的SP
 */
public class VarSp extends BaseSharePreference {
    private static final String SHARED_PREFS_FILE_NAME = "com.vivo.adsdk_var_sp";

    public VarSp(Context context) {
        init(context, SHARED_PREFS_FILE_NAME, true);
    }

    public long getLastPreReq() {
        return getLong("last_pre_req", 0L);
    }

    public void putLastPreReq(long value) {
        putLong("last_pre_req", value);
    }

}
