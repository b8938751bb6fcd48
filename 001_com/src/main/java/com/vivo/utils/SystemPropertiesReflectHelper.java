/*
 * Reads Android system properties by calling the SystemProperties.get(key, default) method through
 * reflection.
 */
package com.vivo.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class SystemPropertiesReflectHelper {
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String PROP_MODEL = "ro.product.model";
    public static final String PROP_VERSION = "ro.build.version.bbk";

    /**
     * str is the property key and str2 is the default passed to get. If the class or method lookup
     * or the call fails, an empty string is returned, not str2.
     */
    public static String getValue(String str, String str2) {
        Class cls;
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            e.printStackTrace();
            cls = null;
        }
        String str3 = "";
        if (cls == null) {
            return str3;
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(null, new Object[]{str, str2});
        } catch (Exception e2) {
            e2.printStackTrace();
            return str3;
        }
    }

    public static String getModelNum() {
        // Build.MODEL is used as the default when the property is unset.
        return getValue(PROP_MODEL, Build.MODEL);
    }
}
