// Stand-in for the part of the vivo push SDK the project lacks: errors of the push client go to
// the Android log.
package com.vivo.push.util;

import android.util.Log;

public class ErrorReporter {
    public static void report(int code, String message) {
        Log.w("VivoPush", "error " + code + ": " + message);
    }
}
