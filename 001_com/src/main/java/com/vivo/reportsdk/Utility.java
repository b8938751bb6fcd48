/*
 * Returns the current wall-clock time in whole seconds since the Unix epoch.
 */
package com.vivo.reportsdk;

public class Utility {
    public static long currentUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
