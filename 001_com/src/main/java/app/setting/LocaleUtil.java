/*
 * Classifies the app's current resource locale as simplified Chinese, traditional Chinese or
 * other, and answers whether it is traditional.
 */
package app.setting;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.torbedor.iReader.app.APP;

import java.util.Locale;

public class LocaleUtil {
    public static final int LOCALE_SIMPLIFIED = 1;
    public static final int LOCALE_TRADITIONAL = 2;
    public static final int LOCALE_OTHER = 3;

    public static int getLocaleType() {
        int localeType = LOCALE_SIMPLIFIED;
        Resources resources = APP.getResources();
        Configuration configuration = resources.getConfiguration();
        // Exact Locale equality is used, so Chinese with another country or no country, such as
        // zh_HK, counts as LOCALE_OTHER.
        if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            localeType = LOCALE_SIMPLIFIED;
        } else if (configuration.locale.equals(Locale.TRADITIONAL_CHINESE) || configuration.locale.equals(Locale.TAIWAN)) {
            localeType = LOCALE_TRADITIONAL;
        } else {
            localeType = LOCALE_OTHER;
        }
        return localeType;
    }

    /**
     * Returns true only for LOCALE_TRADITIONAL. Other locales are folded into simplified, so they
     * give false.
     */
    public static boolean isTraditionalLocale() {
        int localeType = getLocaleType();
        if (localeType == LOCALE_OTHER) {
            localeType = LOCALE_SIMPLIFIED;
        }
        return localeType == LOCALE_TRADITIONAL;
    }
}
