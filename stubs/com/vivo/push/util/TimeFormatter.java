// Stand-in for the part of the vivo push SDK the project lacks: times and durations in log lines.
package com.vivo.push.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** e.g. "1h2m3s". */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        return (s >= 3600 ? s / 3600 + "h" : "") + (s >= 60 ? s % 3600 / 60 + "m" : "") + s % 60 + "s";
    }
}
