package ads;

import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.CommonUtils;

/**
 * Time and resource helpers of the ad schedule: the clock, day strings ("yyyy-MM-dd") and the
 * downloaded resource files.
 */
public class AdTimeUtil {
    public static final String DAY_FORMAT = "yyyy-MM-dd";

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The day of the date, as the show history records it. */
    public static String format(Date date) {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    /** The start of the given day in milliseconds; 0 when the text is no such day. */
    public static long parseTime(String day) {
        if (TextUtils.isEmpty(day)) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
            format.setLenient(false);
            return format.parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The downloaded file of the resource; null while it is not there. */
    public static File findResource(String url, int type) {
        File file = CommonUtils.getAdFile(url, type);
        return file != null && file.exists() ? file : null;
    }
}
