// Stand-in for the part of the vivo push SDK the project lacks: the push settings the server sent,
// kept in the app's preferences.
package com.vivo.push.config.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.config.settings.item.ConfigItem;

import java.util.List;
import java.util.Map;

public class PushConfigSettings {
    private final SharedPreferences prefs;

    public PushConfigSettings(Context context) {
        prefs = context.getSharedPreferences("com.vivo.push.config", Context.MODE_PRIVATE);
    }

    public String getConfigValue(String key) {
        return prefs.getString(key, null);
    }

    public ConfigItem getConfigItem(String key) {
        String value = getConfigValue(key);
        return value == null ? null : new ConfigItem(key, value);
    }

    /** Replaces all settings with these. */
    public void saveConfigs(Map<String, String> configs) {
        SharedPreferences.Editor editor = prefs.edit().clear();
        if (configs != null) {
            for (Map.Entry<String, String> e : configs.entrySet()) {
                editor.putString(e.getKey(), e.getValue());
            }
        }
        editor.apply();
    }

    public void addConfigItems(List<ConfigItem> items) {
        SharedPreferences.Editor editor = prefs.edit();
        for (ConfigItem item : items) {
            editor.putString(item.getKey(), item.getValue());
        }
        editor.apply();
    }

    public void addConfigItem(ConfigItem item) {
        prefs.edit().putString(item.getKey(), item.getValue()).apply();
    }

    public void clearConfigs() {
        prefs.edit().clear().apply();
    }
}
