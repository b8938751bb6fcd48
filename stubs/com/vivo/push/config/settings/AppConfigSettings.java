// Stand-in for the part of the vivo push SDK the project lacks: per-app push switches ("1" on) and
// the client's mode (bit 1: debug), kept in the app's preferences.
package com.vivo.push.config.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.config.settings.item.ConfigItem;

public class AppConfigSettings {
    public static final int MODE_DEBUG = 1;

    private final SharedPreferences prefs;

    public AppConfigSettings(Context context) {
        prefs = context.getSharedPreferences("com.vivo.push.app_config", Context.MODE_PRIVATE);
    }

    /** Nothing is cached; the preferences are read on every call. */
    public void reload() {
    }

    public ConfigItem getAppConfigItem(String appId) {
        String value = prefs.getString("app_" + appId, null);
        return value == null ? null : new ConfigItem(appId, value);
    }

    public void saveMode(int mode) {
        prefs.edit().putInt("mode", mode).apply();
    }

    public int getMode() {
        return prefs.getInt("mode", 0);
    }

    public static boolean isDebugMode(int mode) {
        return (mode & MODE_DEBUG) != 0;
    }
}
