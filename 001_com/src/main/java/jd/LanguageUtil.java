/*
 * Keeps the app's language and region choices in SPHelper preferences, converts between language
 * tags, native display names and Locale objects, and pushes the chosen Locale into a Resources
 * configuration. Every applyLanguage overload ends in the three-argument form, which falls back to
 * the saved tag and records its Locale in the static currentLocale; mLocaleModified carries state
 * between successive calls. getCurrentLanguage narrows the saved or device language to a small
 * supported set, and refreshLanguage and getNormalizedLanguage build on it. Several getters near
 * the end are plain aliases.
 */
package jd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appcontext.ContextHolder;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import app.util2.StringUtil;

import java.util.Locale;

public class LanguageUtil {

    public static String getRegion() {
        // A saved region wins; otherwise the country of the device's first locale is upper-cased,
        // so a device in en_US gives "US", and a locale without a country gives "none". The
        // derived value is not saved here.
        String region = SPHelper.getInstance().getString("APP_region",null);
        if(TextUtils.isEmpty(region)) {
            Locale systemLocal;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                systemLocal = ContextHolder.getResources().getConfiguration().getLocales().get(0);
            } else {
                systemLocal = ContextHolder.getResources().getConfiguration().locale;
            }
            String coutery = systemLocal.getCountry();
            if(TextUtils.isEmpty(coutery)) {
                region = "none";
            } else {
                region = coutery.toUpperCase();
            }
        }
        return region;
    }

    public static void saveRegion(String region) {
        // Stored under the key getRegion reads, so a saved value overrides device detection from
        // then on.
        SPHelper.getInstance().setString("APP_region",region);
    }

    /**
     * Tags stored by saveLanguage and matched by applyLanguage; "jp-jp" is turned into the Locale
     * ja_JP there, and "in-id" into in_ID.
     */
    public static final String TAG_SYSTEM = "system";
    public static final String TAG_ENGLISH_US = "en-us";
    public static final String TAG_SIMPLIFIED_CHINESE = "zh-cn";
    public static final String TAG_TRADITIONAL_CHINESE = "zh-tw";
    public static final String TAG_KOREAN = "ko-kr";
    public static final String TAG_MALAY = "ms-my";
    public static final String TAG_HINDI = "hi-in";
    public static final String TAG_THAI = "th-th";
    public static final String TAG_ARABIC = "ar-sa";
    public static final String TAG_INDONESIAN = "in-id";
    public static final String TAG_JAPANESE = "jp-jp";
    public static final String TAG_VIETNAMESE = "vi-vn";
    public static final String TAG_SPANISH = "es-es";
    public static final String TAG_FRENCH = "fr-fr";
    public static final String TAG_RUSSIAN = "ru-ru";
    public static final String TAG_TAGALOG = "tl-ph";

    /**
     * Native names shown to users; toLanguageTag matches these exact strings, so editing one
     * changes which display name it recognises.
     */
    public static final String NAME_SIMPLIFIED_CHINESE = "简体中文";
    public static final String NAME_TRADITIONAL_CHINESE = "繁體中文";
    public static final String NAME_ENGLISH = "English";
    public static final String NAME_KOREAN = "한국어";
    public static final String NAME_MALAY = "Melayu";
    public static final String NAME_HINDI = "हिन्दी";
    public static final String NAME_THAI = "ไทย";
    public static final String NAME_ARABIC = "العربية";
    public static final String NAME_INDONESIAN = "Indonesia";
    public static final String NAME_JAPANESE = "日本語";
    public static final String NAME_VIETNAMESE = "tiếng việt";
    public static final String NAME_SPANISH = "Español";
    public static final String NAME_FRENCH = "Français";
    public static final String NAME_RUSSIAN = "P\u0443\u0441\u0441\u043a\u0438\u0439";
    public static final String NAME_TAGALOG = "Tagalog";

    /**
     * Set by each applyLanguage call that gets past the empty-tag check, to the Locale it put into
     * the configuration; starts as English.
     */
    public static Locale currentLocale = Locale.ENGLISH;

    public static String toDisplayName(String languageTag) {
        // The argument is only returned when nothing is saved or the saved tag is system or one of
        // the two Chinese tags; otherwise the result is the native name of the saved tag whatever
        // the argument is, and unmatched tags, "en-us" among them, give "English".
        String savedLanguage = LanguageUtil.getSavedLanguage();
        if(TextUtils.isEmpty(savedLanguage)) {
            return languageTag;
        }
        if(LanguageUtil.TAG_SYSTEM.equals(savedLanguage)){
            return languageTag;
        }
        if(LanguageUtil.TAG_SIMPLIFIED_CHINESE.equals(savedLanguage)){
            return languageTag;
        }
        if(LanguageUtil.TAG_TRADITIONAL_CHINESE.equals(savedLanguage)){
            return languageTag;
        }
        if(LanguageUtil.TAG_KOREAN.equals(savedLanguage)){
            return LanguageUtil.NAME_KOREAN;
        }
        if(LanguageUtil.TAG_MALAY.equals(savedLanguage)){
            return LanguageUtil.NAME_MALAY;
        }
        if(LanguageUtil.TAG_HINDI.equals(savedLanguage)){
            return LanguageUtil.NAME_HINDI;
        }
        if(LanguageUtil.TAG_THAI.equals(savedLanguage)){
            return LanguageUtil.NAME_THAI;
        }
        if(LanguageUtil.TAG_ARABIC.equals(savedLanguage)){
            return LanguageUtil.NAME_ARABIC;
        }
        if(LanguageUtil.TAG_INDONESIAN.equals(savedLanguage)){
            return LanguageUtil.NAME_INDONESIAN;
        }
        if(LanguageUtil.TAG_JAPANESE.equals(savedLanguage)){
            return LanguageUtil.NAME_JAPANESE;
        }
        if(LanguageUtil.TAG_VIETNAMESE.equals(savedLanguage)){
            return LanguageUtil.NAME_VIETNAMESE;
        }
        if(LanguageUtil.TAG_SPANISH.equals(savedLanguage)){
            return LanguageUtil.NAME_SPANISH;
        }
        if(LanguageUtil.TAG_FRENCH.equals(savedLanguage)){
            return LanguageUtil.NAME_FRENCH;
        }
        if(LanguageUtil.TAG_RUSSIAN.equals(savedLanguage)){
            return LanguageUtil.NAME_RUSSIAN;
        }
        if(LanguageUtil.TAG_TAGALOG.equals(savedLanguage)){
            return LanguageUtil.NAME_TAGALOG;
        }
        return LanguageUtil.NAME_ENGLISH;
    }

    public static String toLanguageTag(String displayName) {
        // Empty input and any name not in the switch, both Chinese names among them, map to
        // "system".
        if(TextUtils.isEmpty(displayName)) {
            return LanguageUtil.TAG_SYSTEM;
        }
        switch (displayName) {
            case NAME_ENGLISH:
                return LanguageUtil.TAG_ENGLISH_US;
            case NAME_KOREAN:
                return LanguageUtil.TAG_KOREAN;
            case NAME_MALAY:
                return LanguageUtil.TAG_MALAY;
            case NAME_HINDI:
                return LanguageUtil.TAG_HINDI;
            case NAME_THAI:
                return LanguageUtil.TAG_THAI;
            case NAME_ARABIC:
                return LanguageUtil.TAG_ARABIC;
            case NAME_INDONESIAN:
                return LanguageUtil.TAG_INDONESIAN;
            case NAME_JAPANESE:
                return LanguageUtil.TAG_JAPANESE;
            case NAME_VIETNAMESE:
                return LanguageUtil.TAG_VIETNAMESE;
            case NAME_SPANISH:
                return LanguageUtil.TAG_SPANISH;
            case NAME_FRENCH:
                return LanguageUtil.TAG_FRENCH;
            case NAME_RUSSIAN:
                return LanguageUtil.TAG_RUSSIAN;
            case NAME_TAGALOG:
                return LanguageUtil.TAG_TAGALOG;
            default:return LanguageUtil.TAG_SYSTEM;
        }
    }

    public static void applyLanguage(Activity activity) {
        // Uses the saved tag and leaves the base context's resources alone.
        applyLanguage(activity,false);
    }


    public static boolean isEnglishDevice() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = ContextHolder.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = ContextHolder.getResources().getConfiguration().locale;
        }
        // Only the language code of the first configured locale is checked, so en_GB counts as
        // English too.
        return "en".equals(locale.getLanguage());
    }

    public static void applyLanguage(Activity activity, boolean recreate) {
        applyLanguage(activity,recreate,"");
    }

    public static String getEffectiveLanguage() {
        // The saved tag, or "system" when none is saved; for system the device tag is returned,
        // whose country part is upper-case (for example "en-US"), unlike the lower-case TAG
        // constants.
        String languageTag = loadLanguage("system");
        if(LanguageUtil.TAG_SYSTEM.equals(languageTag)) {
            languageTag = getDeviceLocaleTag();
        }
        return languageTag;
    }

    public static String getDeviceLocaleTag() {
        Locale systemLocal;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            systemLocal = ContextHolder.getResources().getConfiguration().getLocales().get(0);
        } else {
            systemLocal = ContextHolder.getResources().getConfiguration().locale;
        }
        String country = systemLocal.getCountry();
        if(StringUtil.isEmpty(country)) {
            country = "none";
        }
        // Language and country joined by a hyphen: fr_FR gives "fr-FR", and a locale with no
        // country, such as plain fr, gives "fr-none".
        return systemLocal.getLanguage() + "-" + country;
    }

    public static void applyLanguage(Activity activity, String languageTag) {
        applyLanguage(activity,false,languageTag);
    }

    /**
     * Set when a non-system tag is applied and cleared the next time system is applied on API 24
     * or later; while it is set, that system branch takes the second entry of the adjusted default
     * locale list instead of the display default.
     */
    public static boolean mLocaleModified = false;

    public static void applyLanguage(Activity activity, boolean recreate, String languageTag) {
        // An empty argument means the saved tag; if none is saved the method returns without
        // touching any configuration.
        if(StringUtil.isEmpty(languageTag)) {
            languageTag = LanguageUtil.getSavedLanguage();
        }
        if(TextUtils.isEmpty(languageTag)) {
            return;
        }
        Context context = activity == null?ContextHolder.getBaseContext():activity;
        Resources resources = context.getResources();
        // config is the live Configuration of the chosen context's resources (the activity, or
        // ContextHolder's base context when activity is null); it is changed in place and written
        // back by updateConfiguration at the end.
        Configuration config = resources.getConfiguration();
        if(!LanguageUtil.TAG_SYSTEM.equals(languageTag) && !TextUtils.isEmpty(languageTag)) {
            mLocaleModified = true;
        }
        Locale locale;
        if(LanguageUtil.TAG_SYSTEM.equals(languageTag) || TextUtils.isEmpty(languageTag)) {
            //系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(mLocaleModified) {
                    LocaleList localeList = LocaleList.getAdjustedDefault();
                    // With a single entry there is no second choice, so the display default is
                    // used.
                    if(localeList.size() > 1) {
                        locale = localeList.get(1);
                    } else {
                        locale = Locale.getDefault(Locale.Category.DISPLAY);
                    }
                    mLocaleModified = false;
                } else {
                    locale = Locale.getDefault(Locale.Category.DISPLAY);
                }
            }else {
                locale = Locale.getDefault();
            }
            // Any English system locale is reduced to plain English without a country, so en_GB
            // and en_US both become Locale.ENGLISH.
            if ("en".equals(locale.getLanguage())){
                locale = Locale.ENGLISH;
            }
        }  else if(LanguageUtil.TAG_KOREAN.equals(languageTag)) {
            locale = new Locale("ko", "KR");
        }  else if(LanguageUtil.TAG_MALAY.equals(languageTag)) {
            locale = new Locale("ms","MY");
        } else if(LanguageUtil.TAG_HINDI.equals(languageTag)) {
            locale = new Locale("hi", "IN");
        }  else if(LanguageUtil.TAG_THAI.equals(languageTag)) {
            locale = new Locale("th", "TH");
        } else if(LanguageUtil.TAG_ARABIC.equals(languageTag)) {
            locale = new Locale("ar", "SA");
        }  else if(LanguageUtil.TAG_INDONESIAN.equals(languageTag)) {
            locale = new Locale("in", "ID");
        }  else if(LanguageUtil.TAG_JAPANESE.equals(languageTag)) {
            locale = new Locale("ja", "JP");
        } else if(LanguageUtil.TAG_VIETNAMESE.equals(languageTag)) {
            locale = new Locale("vi", "VN");
        } else if(LanguageUtil.TAG_SPANISH.equals(languageTag)) {
            locale = new Locale("es", "ES");
        } else if(LanguageUtil.TAG_FRENCH.equals(languageTag)) {
            locale = new Locale("fr", "FR");
        } else if(LanguageUtil.TAG_RUSSIAN.equals(languageTag)) {
            locale = new Locale("ru", "RU");
        } else if(LanguageUtil.TAG_TAGALOG.equals(languageTag)) {
            locale = new Locale("tl", "PH");
        } else{
            // Every other tag, "en-us" and both Chinese tags included, lands on Locale.ENGLISH.
            locale = Locale.ENGLISH;
        }
        currentLocale = locale;

        // setLocale exists from API 17; before that the public locale field is assigned directly.
        if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            config.setLocale(locale);
        }else{
            config.locale = locale;
        }
        // With recreate the base context's resources get the same configuration first, using this
        // context's display metrics; a failure there is printed and does not stop the update
        // below.
        if(recreate) {
            try {
                ContextHolder.getBaseContext().getResources().updateConfiguration(config, resources.getDisplayMetrics());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


    public static boolean isThaiDevice() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = ContextHolder.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = ContextHolder.getResources().getConfiguration().locale;
        }
        return "th".equals(locale.getLanguage());
    }

    public static void refreshLanguage(@NonNull Activity activity){
        String languageTag =  getCurrentLanguage();
        // getCurrentLanguage can still return "system" when reading the device locale throws, and
        // that case is left as it is.
        if(!StringUtil.isEmpty(languageTag) && !LanguageUtil.TAG_SYSTEM.equalsIgnoreCase(languageTag)) {
            Configuration config = activity.getResources().getConfiguration();
            Locale locale;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
            // Only the language prefix is compared: with "ko-kr" current and the activity in en,
            // "ko-kr" does not start with "en", so Korean is applied; "th-th" against th changes
            // nothing.
            if(!languageTag.startsWith(locale.getLanguage())) {
                applyLanguage(activity,languageTag);
            }
        }
    }

    public static void saveLanguage(String language) {
        SPHelper.getInstance().setString("APP_Language",language);
    }

    public static String getSavedLanguage() {
        // Empty default, so an empty result means no language was saved.
        return loadLanguage("");
    }

    public static String loadLanguage(String defaultLanguage) {
        return SPHelper.getInstance().getString("APP_Language",defaultLanguage);
    }




    public static String getCurrentLanguage(){
        String appLanguage = "en-us";
        // Builds without multi-language support always report "en-us", or "zh-tw" when
        // isTraditionalChinese is true, ignoring any saved tag.
        if (!APP.isMultiLanguage()){
            if (APP.isTraditionalChinese()){
                appLanguage = "zh-tw";
            }
            return appLanguage;
        }

        appLanguage = LanguageUtil.loadLanguage(LanguageUtil.TAG_SYSTEM);

        if (LanguageUtil.TAG_SYSTEM.equals(appLanguage)){
            try {
                // Language code of the application context's current configuration; en and zh both
                // become English, es becomes Spanish, and the rest go through
                // mapShortLanguageCode.
                String language = ContextHolder.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                if ("en".equals(language) || "zh".equals(language)){
                    appLanguage = LanguageUtil.TAG_ENGLISH_US;
                }else if ("es".equals(language)){
                    appLanguage = LanguageUtil.TAG_SPANISH;
                }else {
                    appLanguage = mapShortLanguageCode(language);
                }
            }catch (Throwable ignore){
                ignore.printStackTrace();
            }
        }else {
            // A saved tag keeps its value only if it is one of the five tags
            // filterSupportedLanguage accepts.
            appLanguage = filterSupportedLanguage(appLanguage);
        }
        // Final guard: an empty or Chinese result becomes "en-us".
        if (StringUtil.isEmpty(appLanguage) || appLanguage.startsWith("zh")){
            appLanguage = "en-us";
        }
        return appLanguage;
    }
    public static String mapShortLanguageCode(String shortCode){
        LOG.E("filterAppLanguage", shortCode);
        // Case-insensitive after logging the input: "KO" gives "ko-kr"; only es, vi, ko, in and th
        // are mapped, so ms, ja and every other code give "en-us".
        if ("es".equalsIgnoreCase(shortCode)){
            shortCode = LanguageUtil.TAG_SPANISH;
        }else if ("vi".equalsIgnoreCase(shortCode)){
            shortCode = LanguageUtil.TAG_VIETNAMESE;
        }else if ("ko".equalsIgnoreCase(shortCode)){
            shortCode = LanguageUtil.TAG_KOREAN;
        }else if ("in".equalsIgnoreCase(shortCode)){
            shortCode = LanguageUtil.TAG_INDONESIAN;
        }else if ("th".equalsIgnoreCase(shortCode)){
            shortCode = LanguageUtil.TAG_THAI;
        }else {
            shortCode = LanguageUtil.TAG_ENGLISH_US;
        }
        return shortCode;
    }

    public static String filterSupportedLanguage(String language){
        LOG.E("filterAppLanguage", language);
        // Exact, case-sensitive match against five tags: "ms-my" and "ES-ES" both become "en-us"
        // even though a Malay tag is defined.
        if (LanguageUtil.TAG_SPANISH.equals(language)){
            language = LanguageUtil.TAG_SPANISH;//es
        }else if (LanguageUtil.TAG_VIETNAMESE.equals(language)){
            language = LanguageUtil.TAG_VIETNAMESE;//vi
        }else if (LanguageUtil.TAG_KOREAN.equals(language)){
            language = LanguageUtil.TAG_KOREAN;//ko
        }else if (LanguageUtil.TAG_INDONESIAN.equals(language)){
            language  = LanguageUtil.TAG_INDONESIAN;//in

        }else if (LanguageUtil.TAG_THAI.equals(language)){
            language = LanguageUtil.TAG_THAI;
        }else {
            language = LanguageUtil.TAG_ENGLISH_US;
        }
        return language;
    }


    public static String getNormalizedLanguage() {
        // Passes the current language through when it equals one of the listed tags and gives
        // "en-us" otherwise, so "zh-tw" from a traditional-Chinese build becomes "en-us", and
        // Tagalog is not in the list.
        String currentLanguage = LanguageUtil.getCurrentLanguage();
        if(currentLanguage == null) {
            return LanguageUtil.TAG_ENGLISH_US;
        }
        if(LanguageUtil.TAG_ENGLISH_US.equals(currentLanguage)){
            return LanguageUtil.TAG_ENGLISH_US;
        }
        if(LanguageUtil.TAG_KOREAN.equals(currentLanguage)){
            return LanguageUtil.TAG_KOREAN;
        }
        if(LanguageUtil.TAG_MALAY.equals(currentLanguage)){
            return LanguageUtil.TAG_MALAY;
        }
        if(LanguageUtil.TAG_HINDI.equals(currentLanguage)){
            return LanguageUtil.TAG_HINDI;
        }
        if(LanguageUtil.TAG_THAI.equals(currentLanguage)){
            return LanguageUtil.TAG_THAI;
        }
        if(LanguageUtil.TAG_ARABIC.equals(currentLanguage)){
            return LanguageUtil.TAG_ARABIC;
        }
        if(LanguageUtil.TAG_INDONESIAN.equals(currentLanguage)){
            return LanguageUtil.TAG_INDONESIAN;
        }
        if(LanguageUtil.TAG_JAPANESE.equals(currentLanguage)){
            return LanguageUtil.TAG_JAPANESE;
        }
        if(LanguageUtil.TAG_VIETNAMESE.equals(currentLanguage)){
            return LanguageUtil.TAG_VIETNAMESE;
        }
        if(LanguageUtil.TAG_SPANISH.equals(currentLanguage)){
            return LanguageUtil.TAG_SPANISH;
        }
        if(LanguageUtil.TAG_FRENCH.equals(currentLanguage)){
            return LanguageUtil.TAG_FRENCH;
        }
        if(LanguageUtil.TAG_RUSSIAN.equals(currentLanguage)){
            return LanguageUtil.TAG_RUSSIAN;
        }
        return LanguageUtil.TAG_ENGLISH_US;
    }

    /** The Locale of the app's texts, for formatting numbers and dates. */
    public static Locale locale = Locale.getDefault();

    public static String getLanguage() {
        // Alias of getCurrentLanguage, as are the next two getters.
        return getCurrentLanguage();
    }

    public static String getLanguageTag() {
        return getCurrentLanguage();
    }

    public static String getAPPLanguage() {
        return getCurrentLanguage();
    }

    public static String getLocaleTag() {
        // Alias of getDeviceLocaleTag, as are the next two getters.
        return getDeviceLocaleTag();
    }

    public static String getSystemLanguage() {
        return getDeviceLocaleTag();
    }

    public static String getLocale() {
        return getDeviceLocaleTag();
    }

    /** Every language shows the voucher unit after an amount. */
    public static boolean isVoucherUnitHidden() {
        return false;
    }
}
