package app.plugin;

import android.os.Build;

/**
 * Whether installed plugins are loaded at start: plugin dex needs the ART runtime (Android 5 on).
 */
public class PluginSupport {

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
