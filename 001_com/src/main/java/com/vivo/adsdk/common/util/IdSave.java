/*
 * Stores and reads two identifier strings in one private preferences file, each under its own key.
 * Every from() call builds a new wrapper, but all of them open the same file, so a value written
 * through one instance can be read through the next.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class IdSave {
    private static final String ADSDK_OA = "adsdk_oa";
    private static final String ADSDK_VA = "adsdk_va";
    private SharedPreferences mSharePre;

    public static IdSave from(Context context) {
        return new IdSave(context);
    }

    private IdSave(Context context) {
        mSharePre = context.getSharedPreferences("adsdk_ua", Context.MODE_PRIVATE);
    }

    public void putOaid(String oaid) {
        if (mSharePre == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharePre.edit();
        editor.putString(ADSDK_OA, oaid);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after a put already sees the new value.
        editor.apply();
    }

    /**
     * Returns the empty default when the key has never been written.
     */
    public String getOaid() {
        if (mSharePre == null) {
            return "";
        }
        return mSharePre.getString(ADSDK_OA, "");
    }

    public void putVaid(String vaid) {
        if (mSharePre == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharePre.edit();
        editor.putString(ADSDK_VA, vaid);
        editor.apply();
    }


    public String getVaid() {
        if (mSharePre == null) {
            return "";
        }
        return mSharePre.getString(ADSDK_VA, "");
    }


}
