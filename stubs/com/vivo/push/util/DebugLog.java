// Stand-in for the part of the vivo push SDK the project lacks: debug lines of the push database.
package com.vivo.push.util;

import android.util.Log;

public class DebugLog {
    public static void log(String msg) {
        Log.d("VivoPushDb", msg);
    }
}
