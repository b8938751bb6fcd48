// Stand-in for vivo's system helper (com.vivo.ic.SystemUtils): system properties through
// android.os.SystemProperties by reflection, product name from Build.
package com.vivo.ic;

import android.os.Build;
import android.text.TextUtils;

public class SystemUtils {

    public static String getSystemProperties(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            String value = (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    public static String getProductName() {
        return getSystemProperties("ro.vivo.product.model", Build.MODEL);
    }
}
