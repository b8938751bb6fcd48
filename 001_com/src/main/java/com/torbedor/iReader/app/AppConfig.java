package com.torbedor.iReader.app;

import android.content.SharedPreferences;

/**
 * The test-build overrides kept in the "com.torbedor.iReader.dg.SP" preferences (set on the debug
 * configuration page): which server environment to use (1 grey, 2 simulation, 3 production,
 * 4 sandbox), the configuration and topic ids, and a channel, inner version or host of their own.
 * Without overrides the app uses production.
 */
public final class AppConfig {

    public static final String PREFS_NAME = "com.torbedor.iReader.dg.SP";

    public static int urlType = 3;
    public static int configType;
    public static int topicId = 3;
    /** Server environment used by the web module; 3 is production. */
    public static int environment = 3;
    /** Resource environment; 4 is the sandbox. */
    public static int mode = 3;
    public static int dgValue;
    public static String channel;
    public static String innerVersion;
    public static String customHost;

    public static boolean debugEnabled;
    /** Shows the debug entry on the about page once. */
    public static boolean showDgView;
    /** Lets a scanned login code open in the web module. */
    public static boolean isEvaEnabled;

    private AppConfig() {
    }

    /** Reads the overrides again, as after the debug page saved or cleared them. */
    public static void reload() {
        IreaderApplication app = IreaderApplication.getInstance();
        if (app == null) {
            return;
        }
        SharedPreferences sp = app.getSharedPreferences(PREFS_NAME, APP.getPreferenceMode());
        urlType = sp.getInt("com.torbedor.iReader.UrlType", 3);
        configType = sp.getInt("com.torbedor.iReader.configure", 0);
        topicId = sp.getInt("com.torbedor.iReader.topic", 3);
        channel = sp.getString("com.torbedor.iReader.channel", null);
        innerVersion = sp.getString("com.torbedor.iReader.innerversion", null);
        customHost = sp.getString("com.torbedor.iReader.custom_host", null);
        environment = urlType;
        mode = urlType;
        dgValue = configType;
    }
}
