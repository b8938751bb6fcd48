package fe;

import com.google.gson.Gson;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.read.kt.model.AdOpenScreeConfigModelV2;

/**
 * The splash (open-screen) ad settings of the launch: the server's limits, kept in SPHelperTemp,
 * and the state of this launch. shouldShowAd decides whether the splash ad is due.
 */
public class SplashAdManager {
    public static final String KEY_SHOW_INTERVAL = "key_splash_show_interval";
    public static final String KEY_SPLASH_TIMEOUT = "key_splash_timeout";
    public static final String KEY_GOOGLE_AD_TIMEOUT = "key_google_ad_timeout";
    public static final String KEY_DAY_TIMES = "key_splash_day_times";
    public static final String KEY_SHOW_TODAY_SUM = "key_show_today_sum";
    public static final String KEY_LAST_SHOW_TIME = "key_splash_last_show_time";
    public static final String KEY_HOT_START_LIMIT = "key_splash_hot_start_limit";
    public static final String KEY_GOOGLE_AD_ID = "key_splash_google_ad_id";
    public static final String KEY_CACHED_AD = "key_splash_cached_ad";

    /** 1: an old user (the ad may show), -1: a new user (never). */
    private static int adStatus = -1;
    private static boolean splashEnabled;
    private static boolean skipAd;
    private static boolean showAdFlag;
    private static int showTimes;
    private static boolean fullImageCached;
    private static int splashState;
    /** The open-screen ad chosen for this launch (null: none). */
    private static AdOpenScreeConfigModelV2 opAdConfig;

    public static void setShowInterval(int seconds) {
        SPHelperTemp.getInstance().setInt(KEY_SHOW_INTERVAL, seconds);
    }

    public static void setSplashTimeout(int seconds) {
        SPHelperTemp.getInstance().setInt(KEY_SPLASH_TIMEOUT, seconds);
    }

    public static int getDelaySeconds() {
        return SPHelperTemp.getInstance().getInt(KEY_SPLASH_TIMEOUT, 3);
    }

    public static void setGoogleAdTimeout(int seconds) {
        SPHelperTemp.getInstance().setInt(KEY_GOOGLE_AD_TIMEOUT, seconds);
    }

    public static void setSplashDayTimes(int times) {
        SPHelperTemp.getInstance().setInt(KEY_DAY_TIMES, times);
    }

    public static void setAdStatus(int status) {
        adStatus = status;
    }

    public static void setSplashEnabled(boolean enabled) {
        splashEnabled = enabled;
    }

    public static boolean isSkipAd() {
        return skipAd;
    }

    public static void setSkipAd(boolean skip) {
        skipAd = skip;
    }

    public static void setShowTimes(int times) {
        showTimes = times;
    }

    public static void setShowAdFlag(boolean show) {
        showAdFlag = show;
    }

    public static boolean isShowAdFlag() {
        return showAdFlag;
    }

    /**
     * Due when the splash is on, the user is an old one, today's count is below the server's daily
     * limit and the interval since the last splash has passed.
     */
    public static boolean shouldShowAd() {
        if (!splashEnabled || adStatus != 1) {
            return false;
        }
        SPHelperTemp sp = SPHelperTemp.getInstance();
        if (sp.getInt(KEY_SHOW_TODAY_SUM, 0) >= sp.getInt(KEY_DAY_TIMES, 3)) {
            return false;
        }
        long interval = sp.getInt(KEY_SHOW_INTERVAL, 600) * 1000L;
        return System.currentTimeMillis() - sp.getLong(KEY_LAST_SHOW_TIME, 0L) >= interval;
    }

    public static void setHotStartLimitTime(int seconds) {
        SPHelperTemp.getInstance().setInt(KEY_HOT_START_LIMIT, seconds);
    }

    public static void setGoogleAdId(String adId) {
        SPHelperTemp.getInstance().setString(KEY_GOOGLE_AD_ID, adId);
    }

    public static void setFullImageCached(boolean cached) {
        fullImageCached = cached;
    }

    public static void setSplashState(int state) {
        splashState = state;
    }

    public static void setOpAdConfig(AdOpenScreeConfigModelV2 config) {
        opAdConfig = config;
    }

    /** The ad kept for a later launch, stored as JSON; null when none is kept. */
    public static AdOpenScreeConfigModelV2 getCachedAd() {
        String json = SPHelperTemp.getInstance().getString(KEY_CACHED_AD, null);
        try {
            return json == null ? null : new Gson().fromJson(json, AdOpenScreeConfigModelV2.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setCachedAd(AdOpenScreeConfigModelV2 ad) {
        SPHelperTemp.getInstance().setString(KEY_CACHED_AD, ad == null ? null : new Gson().toJson(ad));
    }
}
