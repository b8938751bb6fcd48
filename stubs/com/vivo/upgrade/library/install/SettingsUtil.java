// Stand-in for the part of the vivo upgrade SDK the project lacks: values kept in the system settings
// table; an app without the right to write them keeps nothing (reads give the empty value).
package com.vivo.upgrade.library.install;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsUtil {
    public static long getLong(ContentResolver resolver, String key) {
        try {
            return Settings.System.getLong(resolver, key, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getString(ContentResolver resolver, String key) {
        try {
            return Settings.System.getString(resolver, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putLong(ContentResolver resolver, String key, long value) {
        try {
            Settings.System.putLong(resolver, key, value);
        } catch (Exception ignored) {
        }
    }

    public static void putString(ContentResolver resolver, String key, String value) {
        try {
            Settings.System.putString(resolver, key, value);
        } catch (Exception ignored) {
        }
    }

    public static void putInt(ContentResolver resolver, String key, int value) {
        try {
            Settings.System.putInt(resolver, key, value);
        } catch (Exception ignored) {
        }
    }
}
