package com.torbedor.iReader.voice.util;

import java.util.Locale;

/** Time helpers of the audio pages. */
public class TimeUtils {

    public static long hour2Millisecond(int hours) {
        return hours * 60L * 60L * 1000L;
    }

    /** A duration as a player shows it: "mm:ss", or "h:mm:ss" from one hour on. */
    public static String timeToMediaString2(long millis) {
        long seconds = Math.max(0, millis) / 1000L;
        long h = seconds / 3600L;
        long m = seconds % 3600L / 60L;
        long s = seconds % 60L;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
