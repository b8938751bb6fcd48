package app.util2;

import com.torbedor.iReader.tools.DATE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in ms: day checks, and "yyyy-MM-dd HH:mm:ss" texts. */
public class DateUtil {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static boolean isToday(long time) {
        return DATE.isSameDay(time, System.currentTimeMillis());
    }

    /** The ms of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text; 0 when it is neither. */
    public static long toMillis(String text) {
        return DATE.getDateLong(text);
    }

    /** An expiry given in seconds (a number) or as a date text, in ms; 0 when it is neither. */
    public static long parseExpireTime(String expire) {
        if (expire == null) {
            return 0;
        }
        String e = expire.trim();
        if (e.matches("\\d+")) {
            long v = Long.parseLong(e);
            return v < 100000000000L ? v * 1000 : v;
        }
        return DATE.getDateLong(e);
    }

    public static Date parse(String text) throws ParseException {
        return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
    }

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
