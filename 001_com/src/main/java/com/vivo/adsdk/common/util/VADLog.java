/*
 * Wraps VLog so every SDK log tag gets the PRE_TAG prefix and messages are written only while
 * isDebug is true. Each level has a plain overload and a Throwable overload, and each forwards to
 * the matching VLog method.
 */
package com.vivo.adsdk.common.util;

import vivo.util.VLog;

/**
 * 定制日志接口
 */
public class VADLog {
    private static String PRE_TAG = "adsdk-vivo-";
    /**
     * Checked on every call before the tag is built. While it is false, every method returns
     * without logging.
     */
    private static boolean isDebug;

    public static void d(String tag, String msg) {
        if (isDebug){
            VLog.d(PRE_TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug){
            VLog.e(PRE_TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug){
            VLog.i(PRE_TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug){
            VLog.v(PRE_TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug){
            VLog.w(PRE_TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug){
            VLog.d(PRE_TAG + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug){
            VLog.e(PRE_TAG + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isDebug){
            VLog.i(PRE_TAG + tag, msg, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isDebug){
            VLog.v(PRE_TAG + tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug){
            VLog.w(PRE_TAG + tag, msg, tr);
        }
    }
}
