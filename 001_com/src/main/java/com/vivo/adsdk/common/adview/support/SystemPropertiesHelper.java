/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class.
 * The static initializer resolves the class and its methods once, at class load, and caches the
 * string and int getters. getString and getInt then invoke those cached methods with a null
 * receiver, because the methods are static. Lookup failures and call failures are only logged, so
 * callers get either the property value or their own default, never an exception.
 */
package com.vivo.adsdk.common.adview.support;

import android.os.Build;

import com.vivo.adsdk.common.util.VOpenLog;

import java.lang.reflect.Method;

public class SystemPropertiesHelper {

    /**
     * Stays null if Class.forName fails, which is why both getters test it before invoking.
     */
    private static Class<?> systemPropertiesClass = null;

    private static Method getStringMethod = null;
    private static Method getIntMethod = null;

    static {

        // The lookups run in sequence, so a failure at any one of them skips the rest. For
        // example, if the two-argument get is missing, getIntMethod is never assigned.
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            //SystemProperties.get(String key)
            systemPropertiesClass.getMethod("get", new Class<?>[]{String.class});
            getStringMethod = systemPropertiesClass.getMethod("get", new Class<?>[]{String.class, String.class});
            getIntMethod = systemPropertiesClass.getMethod("getInt", new Class<?>[]{String.class, int.class});
            systemPropertiesClass.getMethod("getLong", new Class<?>[]{String.class, long.class});
            systemPropertiesClass.getMethod("getBoolean", new Class<?>[]{String.class, boolean.class});

            systemPropertiesClass.getMethod("set", new Class<?>[]{String.class, String.class});
        } catch (Throwable e) {
            VOpenLog.w("SystemProperties", "static " + e.getMessage());
        }

        // This lookup has its own try block, so its failure is logged together with the running
        // SDK level and leaves the cached getters untouched.
        try {
            systemPropertiesClass.getMethod("addChangeCallback", new Class<?>[]{Runnable.class});
        } catch (Throwable e) {
            VOpenLog.w("SystemProperties", "Can not found SystemProperties.addChangeCallback in API " + Build.VERSION.SDK_INT);
        }
    }


    /**
     * Passes def through to the platform call, and also returns def when reflection is unavailable
     * or the call throws. For example, getString("k", "x") yields "x" whenever the class could not
     * be loaded.
     */
    public static String getString(String key, String def) {
        if (systemPropertiesClass != null && getStringMethod != null) {
            try {
                Object res = getStringMethod.invoke(null, new Object[]{key, def});
                return (String) res;
            } catch (Throwable e) {
                VOpenLog.w("SystemProperties", "get String " + "key, String def " + e.getMessage());
            }
        }
        return def;
    }

    /**
     * The boxed result is unboxed from Integer. Any failure, including a bad cast, falls through
     * and returns def.
     */
    public static int getInt(String key, int def) {
        if (systemPropertiesClass != null && getIntMethod != null) {
            try {
                Object res = getIntMethod.invoke(null, new Object[]{key, def});
                return (Integer) res;
            } catch (Throwable e) {
                VOpenLog.w("SystemProperties", "getInt " + "String key, int def " + e.getMessage());
            }
        }
        return def;
    }
}
