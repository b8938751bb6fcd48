// Stand-in for the ironSource SDK's IronSourceUtils: the timestamp its event batches carry.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
