/*
 * Loads nativelib at class init and exposes a JNI long-array call.
 */
package com.torbedor.iReader.tools;

public class TsUtil {
    static {
        System.loadLibrary("nativelib");
    }

    public static long timestamp;

    public native static long[] getTimesFromJni();
}
