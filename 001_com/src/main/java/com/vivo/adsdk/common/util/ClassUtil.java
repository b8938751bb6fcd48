/*
 * Reports whether Class.forName can load and initialize a class by name; a thrown Exception is
 * logged and yields false.
 */
package com.vivo.adsdk.common.util;

public final class ClassUtil {
    public static final String TAG = "ClassUtil";

    private ClassUtil() {
    }

    public static boolean isExistClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Exception e) {
            VOpenLog.w(TAG, "ClassUtil.isExistClass() " + e.getMessage());
            return false;
        }
    }
}
