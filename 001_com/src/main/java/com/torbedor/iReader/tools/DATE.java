package com.torbedor.iReader.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in local time. Text forms: "yyyy-MM-dd" (YMD), "yyyy-MM-dd HH:mm:ss" (YMDHMS). The fixed
 * time stamp is the phone's clock corrected by the server's (serverOffset).
 */
public class DATE {
    public static final long DAY = 24L * 60 * 60 * 1000;
    /** Server time minus phone time, in ms; set when a server answer carries its time. */
    public static volatile long serverOffset;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static long currDateLong() { return System.currentTimeMillis(); }

    public static long getFixedTimeStamp() { return System.currentTimeMillis() + serverOffset; }

    public static String getDateYMD() { return getDateYMD(System.currentTimeMillis()); }

    public static String getDateYMD(long time) { return format("yyyy-MM-dd", time); }

    public static String getDateYMDHMS(long time) { return format("yyyy-MM-dd HH:mm:ss", time); }

    /** The hour of now, "00" to "23". */
    public static String getDateH() { return format("HH", System.currentTimeMillis()); }

    /** Today as the number yyyyMMdd. */
    public static int currDate() { return Integer.parseInt(format("yyyyMMdd", System.currentTimeMillis())); }

    /** The ms of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text; 0 when it is neither. */
    public static long getDateLong(String text) {
        if (text == null) {
            return 0;
        }
        String t = text.trim();
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                if (t.length() == p.length()) {
                    return f.parse(t).getTime();
                }
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    public static long parseDate(String text) { return getDateLong(text); }

    /** Midnight at the start of the day of time. */
    public static long getDayBegin(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDay(long a, long b) { return getDayBegin(a) == getDayBegin(b); }

    public static boolean isSameDayOfMillis(long a, long b) { return isSameDay(a, b); }

    /** Calendar days from d1 to d2 (negative when d2 is earlier). */
    public static int betweenDay(Date d1, Date d2) {
        long a = getDayBegin(d1.getTime()), b = getDayBegin(d2.getTime());
        return (int) Math.round((b - a) / (double) DAY);
    }

    /** Whole calendar days between two times, either order. */
    public static int getOffsetDay(long a, long b) {
        return Math.abs(betweenDay(new Date(a), new Date(b)));
    }

    /** Compares two "yyyy-MM-dd" dates: -1, 0 or 1; a text that is no date counts as earliest. */
    public static int compareYMD(String a, String b) {
        long x = getDateLong(a), y = getDateLong(b);
        return Long.compare(getDayBegin(x), getDayBegin(y));
    }

    /** How long ago then was, seen from now: 刚刚, N分钟前, N小时前, N天前, or its date. */
    public static String getIntervalDesc(long now, long then) {
        long d = Math.max(0, now - then);
        if (d < 60_000) {
            return "刚刚";
        }
        if (d < 3_600_000) {
            return d / 60_000 + "分钟前";
        }
        if (d < DAY) {
            return d / 3_600_000 + "小时前";
        }
        if (d < 30 * DAY) {
            return d / DAY + "天前";
        }
        return getDateYMD(then);
    }
}
