// Stand-in for the part of the vivo upgrade SDK the project lacks: the SDK's stored settings (server
// hosts and the like), one preferences file per prefix; a setting never stored gives its default.
package com.vivo.upgrade.library.common.config;

import android.content.Context;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getString(String key, String defaultValue, String prefix) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefix, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
