/*
 * Classifies the app's current UI locale as simplified Chinese, traditional Chinese or other,
 * using the first locale of the resource configuration.
 */
package yc;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.torbedor.iReader.app.APP;

import java.util.Locale;

public class LanguageUtil {
    public static final int LANG_SIMPLIFIED_CHINESE = 1;
    public static final int LANG_TRADITIONAL_CHINESE = 2;
    public static final int LANG_OTHER = 3;

    /**
     * Defaults to simplified when there is no configuration or no locale. A language other than zh
     * gives LANG_OTHER, and zh with any country except CN, compared ignoring case, gives
     * traditional. Examples: zh_CN gives 1, zh_TW gives 2, bare zh gives 2 and en_US gives 3.
     */
    public static int detectLanguage() {
        java.util.Locale locale = null;
        int lang = LANG_SIMPLIFIED_CHINESE;
        Configuration conf = APP.getResources().getConfiguration();
        if (conf == null) {
            return lang;
        }
        // From API 24 the configuration holds a LocaleList instead of a single locale, and its
        // first entry is the user's top preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = conf.getLocales();
            if (localeList.size() > 0) {
                locale = localeList.get(0);
            }
        } else {
            locale = conf.locale;
        }

        if (locale != null) {
            if (!java.util.Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
                lang = LANG_OTHER;
            } else {
                String country = locale.getCountry();
                if (!java.util.Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(country)) {
                    lang = LANG_TRADITIONAL_CHINESE;
                }
            }
        }
        return lang;
    }

    public static boolean isTraditionalChinese() {
        int language = detectLanguage();
        // LANG_OTHER is folded into simplified before the comparison, so only traditional Chinese
        // returns true.
        int lang = language == LANG_OTHER ? LANG_SIMPLIFIED_CHINESE : language;
        return lang == LANG_TRADITIONAL_CHINESE;
    }
}
