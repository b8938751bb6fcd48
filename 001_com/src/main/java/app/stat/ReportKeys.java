/*
 * Holds string keys for report configuration entries and builds identifiers: buildTimestampId
 * gives an 18-digit id, and the join helpers concatenate key parts.
 */
package app.stat;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Random;

/**
 * 数据上报配置键
 */
public class ReportKeys {
    public static final String KEY_MESSAGE_SIZE = "messageSize";
    public static final String KEY_RESERVE_DAYS = "reserveDays";
    public static final String KEY_UPLOAD_URL = "uploadUrl";
    public static final String KEY_NETWORK_TYPE = "networkType";
    public static final String KEY_UPLOAD_TIME = "uploadTime";
    public static final String KEY_MASTER = "master";
    public static final String KEY_SLAVE = "slave";
    public static final String KEY_DATA_POINTS = "dataPoints";
    public static final String KEY_STATIC_DATA = "staticData";
    public static final String KEY_LOGS_DATA = "logsData";
    public static final String KEY_DIAGNOSIS_DATA = "diagnosisData";

    @SuppressLint("DefaultLocale")
    public static String buildTimestampId() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // The seed is the current milliseconds, so two calls in the same millisecond return the
        // same id. The % 1000000 bounds the random part to six digits.
        Random random = new Random(System.currentTimeMillis());
        int rand = Math.abs(random.nextInt()) % 1000000;
        // Two-digit year, month, day, hour, minute and second give 12 digits, and the zero-padded
        // random part adds 6 more.
        return String.format("%02d%02d%02d%02d%02d%02d%06d",
                year % 100, month, day, hour, minute, second, rand);
    }

    /**
     * There is no separator between prefix and key: joinKey("a", "b", "c") returns "ab_c".
     */
    public static String joinKey(String prefix, String key, String tag) {
        return prefix + key + "_" + tag;
    }

    public static String joinKeyWithSuffix(String prefix, String key, String tag, String suffix) {
        return prefix + key + "_" + tag + "_" + suffix;
    }
}
