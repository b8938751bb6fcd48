/*
 * Forwards to android.util.Log, prefixing every tag with "_V_"; String.valueOf turns a null tag
 * into "null" first.
 */
package com.vivo.secboxsdk.logging;

import android.util.Log;

public final class VLog2 {
    private static String prefixTag(String str) {
        return "_V_".concat(String.valueOf(str));
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixTag(tag), msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return Log.e(prefixTag(tag), msg, tr);
    }

    public static int error(String tag, String msg) {
        return Log.e(prefixTag(tag), msg);
    }
}
