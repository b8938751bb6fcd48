package app.bookshelf.dialog;

import com.torbedor.iReader.DB.SPHelperTemp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rules for the shelf's own popups: one shown at a time, the recommend window at most once a day.
 */
public class WindowUtils {
    public static final String KEY_LAST_SHOWN_DAY = "bookshelf_window_last_shown_day";
    public static volatile boolean showing;

    public static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True when the recommend window has already been shown today. */
    public static boolean isShowedToday() {
        return today().equals(SPHelperTemp.getInstance().getString(KEY_LAST_SHOWN_DAY, ""));
    }

    public static void markShownToday() {
        SPHelperTemp.getInstance().setString(KEY_LAST_SHOWN_DAY, today());
    }

    /** A new popup or guide may show only while no shelf popup is on screen. */
    public static boolean canShow() {
        return !showing;
    }

    public static void setShowing(boolean isShowing) {
        showing = isShowing;
    }
}
