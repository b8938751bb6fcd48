package com.torbedor.iReader.tools;

import android.util.Log;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

/**
 * The app's log: every level goes to android.util.Log; log2File also appends the line to
 * PATH.getLogDir()/net.log.
 */
public class LOG {
    public static final String TAG = "iReader";
    public static boolean DEBUG = true;
    private static long sLastTime;

    public static void E(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void E(String tag, String msg, Throwable e) { Log.e(tag, String.valueOf(msg), e); }

    public static void D(String tag, String msg) { if (DEBUG) Log.d(tag, String.valueOf(msg)); }

    public static void D(String msg) { D(TAG, msg); }

    public static void I(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void W(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void V(String tag, String msg) { if (DEBUG) Log.v(tag, String.valueOf(msg)); }

    public static void e(Throwable e) { Log.e(TAG, String.valueOf(e), e); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void e(String msg, Throwable e) { Log.e(TAG, String.valueOf(msg), e); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void d(String msg) { D(TAG, msg); }

    public static void d(String tag, String msg) { D(tag, msg); }

    public static void v(String msg) { V(TAG, msg); }

    public static void w(String msg) { W(TAG, msg); }

    public static void info(String tag, String msg) { I(tag, msg); }

    public static void info(String msg) { I(TAG, msg); }

    public static void debug(String msg) { D(TAG, msg); }

    public static void debug(String tag, String msg) { D(tag, msg); }

    public static void error(String msg) { E(TAG, msg); }

    public static void error(Throwable e) { e(e); }

    public static void error(String tag, String msg) { E(tag, msg); }

    public static void error(String tag, String msg, Throwable e) { E(tag, msg, e); }

    public static void exception(Throwable e) { e(e); }

    public static void logThrowable(Throwable e) { e(e); }

    public static void log(String msg) { I(TAG, msg); }

    public static void log(String tag, String msg) { I(tag, msg); }

    public static void printLog(String msg) { D(TAG, msg); }

    /** Logs the message with the milliseconds passed since the previous call. */
    public static void time(String msg) {
        long now = System.currentTimeMillis();
        D("time", msg + " : " + (sLastTime == 0 ? 0 : now - sLastTime) + "ms");
        sLastTime = now;
    }

    /** The realtime-upload trace; the config is only named in the line. */
    public static void dRealtime(Object config, String msg) { D("realtime", config + " " + msg); }

    public static void log2File(String msg) { log2File(msg, null); }

    public static void log2File(String msg, Map<String, String> params) {
        String line = params == null ? msg : msg + " " + params;
        I(TAG, line);
        String dir = PATH.getLogDir();
        try {
            new File(dir).mkdirs();
            FileWriter w = new FileWriter(new File(dir, "net.log"), true);
            try {
                w.write(System.currentTimeMillis() + " " + line + "\n");
            } finally {
                w.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "log2File", e);
        }
    }
}
