package launcher;

import ads.GoogleAdManager;

/**
 * The launch ad: the ad unit it is reported under and how long its countdown runs.
 */
public class LauncherAdConfig {
    public static final int COUNTDOWN_SECONDS = 5;

    public static String getAdId() {
        return GoogleAdManager.LAUNCHER_AD_UNIT_ID;
    }

    public static int getCountdownSeconds() {
        return COUNTDOWN_SECONDS;
    }
}
