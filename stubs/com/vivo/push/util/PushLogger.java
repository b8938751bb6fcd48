// Stand-in for the part of the vivo push SDK the project lacks: the push client's log, written to the
// Android log ("logToDevice" lines too).
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

public class PushLogger {
    public static final String TAG = "VivoPush";

    public static void d(String tag, String msg) { Log.d(TAG, tag + ": " + msg); }
    public static void debug(String tag, String msg) { Log.d(TAG, tag + ": " + msg); }
    public static void info(String tag, String msg) { Log.i(TAG, tag + ": " + msg); }
    public static void w(String tag, String msg, Throwable t) { Log.w(TAG, tag + ": " + msg, t); }
    public static void warn(String tag, String msg, Throwable t) { Log.w(TAG, tag + ": " + msg, t); }
    public static void e(String tag, String msg, Throwable t) { Log.e(TAG, tag + ": " + msg, t); }
    public static void error(String tag, String msg, Throwable t) { Log.e(TAG, tag + ": " + msg, t); }

    public static void logToDevice(Context context, String msg) {
        Log.i(TAG, msg);
    }
}
