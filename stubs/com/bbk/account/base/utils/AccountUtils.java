// Stand-in for the BBK account SDK (com.bbk.account.base): facts about the account app on this device (usually not installed).
package com.bbk.account.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bbk.account.base.common.AccountBaseLib;

public class AccountUtils {
    public static final String ACCOUNT_PKG = "com.bbk.account";
    private static long sLastCall;

    /** Version code of the installed account app, -1 when it is not installed. */
    public static int getAccountAppVersion() {
        Context context = AccountBaseLib.getContext();
        if (context == null) return -1;
        try {
            return context.getPackageManager().getPackageInfo(ACCOUNT_PKG, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isInAccountApp() {
        Context context = AccountBaseLib.getContext();
        return context != null && ACCOUNT_PKG.equals(context.getPackageName());
    }

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    public static boolean needNewTaskFlag(Context context) {
        return !(context instanceof android.app.Activity);
    }

    /** Refuses calls that come less than half a second after the previous one. */
    public static synchronized boolean isCallAllowed() {
        long now = System.currentTimeMillis();
        boolean allowed = now - sLastCall >= 500;
        sLastCall = now;
        return allowed;
    }

    public static boolean isSupportVivoToken() { return getAccountAppVersion() > 0; }
    public static boolean isSupportCommand() { return getAccountAppVersion() > 0; }
    public static boolean isSupportRecoveryAccount() { return getAccountAppVersion() > 0; }
    public static boolean isSupportAidlVerifyPassword() { return getAccountAppVersion() > 0; }

    /** An integer meta-data value of the account app, -1 when absent. */
    public static int getAccountMetaData(Context context, String key) {
        if (context == null) return -1;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(ACCOUNT_PKG, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta != null ? meta.getInt(key, -1) : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
