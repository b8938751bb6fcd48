// Stand-in for ByteDance APM Insight's file log: remembers the size limit it was given.
package com.apm.insight.log;

import android.content.Context;

public class VLog {
    private static int maxSizeMb;

    public static void init(Context context, int maxSizeMb) {
        VLog.maxSizeMb = maxSizeMb;
    }

    public static int getMaxSizeMb() {
        return maxSizeMb;
    }
}
