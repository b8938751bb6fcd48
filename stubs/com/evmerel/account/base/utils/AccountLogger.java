// Stand-in for the evmerel account SDK (com.evmerel.account.base): writes to the Android log.
package com.evmerel.account.base.utils;

import android.util.Log;

public class AccountLogger {
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void debug(String tag, String msg, Throwable t) { Log.d(tag, msg, t); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
