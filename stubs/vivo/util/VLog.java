// Stand-in for the vivo system log (vivo.util.VLog), which is not on other devices: it writes to
// the Android log.
package vivo.util;

import android.util.Log;

public class VLog {
    public static int d(String tag, String msg) { return Log.d(tag, msg); }
    public static int i(String tag, String msg) { return Log.i(tag, msg); }
    public static int e(String tag, String msg) { return Log.e(tag, msg); }
    public static int v(String tag, String msg) { return Log.v(tag, msg); }
    public static int w(String tag, String msg) { return Log.w(tag, msg); }
    public static int v(String tag, String msg, Throwable t) { return Log.v(tag, msg, t); }
    public static int d(String tag, String msg, Throwable t) { return Log.d(tag, msg, t); }
    public static int i(String tag, String msg, Throwable t) { return Log.i(tag, msg, t); }
    public static int w(String tag, String msg, Throwable t) { return Log.w(tag, msg, t); }
    public static int e(String tag, String msg, Throwable t) { return Log.e(tag, msg, t); }
}
