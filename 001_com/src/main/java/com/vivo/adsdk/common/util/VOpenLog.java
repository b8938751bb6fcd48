/*
 * Logging for the open API with a fixed tag prefix, switched at runtime by setEnableLog. While
 * logging is disabled, each level method returns before calling VLog. It starts disabled because
 * enableLog defaults to false.
 */
package com.vivo.adsdk.common.util;

import vivo.util.VLog;

public class VOpenLog {

    private static final String PRE_TAG = "adsdk-open-";
    private static boolean enableLog;//日志控制

    public static void d(String tag, String msg) {
        if (!enableLog) {
            return;
        }
        VLog.d(PRE_TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!enableLog) {
            return;
        }
        VLog.e(PRE_TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (!enableLog) {
            return;
        }
        VLog.i(PRE_TAG + tag, msg);
    }

    public static void v(String tag, String msg) {
        if (!enableLog) {
            return;
        }
        VLog.v(PRE_TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!enableLog) {
            return;
        }
        VLog.w(PRE_TAG + tag, msg);
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }
}
