package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Suffix of preference keys that hold for one day: "_" plus today's date, so a flag saved under it
 * reads as unset again the next day (counters are kept under the plain key).
 */
public final class SpKeySuffix {
    private SpKeySuffix() {
    }

    public static String getSuffix() {
        return "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
