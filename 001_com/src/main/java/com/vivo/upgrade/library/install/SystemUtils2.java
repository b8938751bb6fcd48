/*
 * Gathers device identity data for the upgrade library (IMEI, model and marketing names, build
 * number, OS name and version), mostly by reading system properties and calling hidden platform
 * classes through reflection. Platform and operator flags are read once in static initializers and
 * steer which IMEI source getImei tries. getImei, getBuildNumber, the OS name lookup and the OS
 * version lookup keep their results in static fields, so a found value is reused. An empty or
 * default result leaves that field open, so the next call queries again. Failures are logged or
 * swallowed and turn into defaults rather than exceptions.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 需要适配vivo 自有手机上的一些工具函数.
 */
public final class SystemUtils2 {

    /**
     * Static initializers run in textual order, and these keys are non-final, so they must stay
     * above the fields that read them or those fields would see null.
     */
    private static String solutionPropKey = "ro.vivo.product.solution";
    private static String QCOM_PLATFORM = "QCOM";
    private static String MTK_PLATFORM = "MTK";

    /**
     * Cached IMEI; empty or the fixed fallback value makes getImei run its full lookup again.
     */
    private static String imei = "";
    private static String extraValue = "";
    private static String buildNumber;
    private static String osName;
    private static final byte[] lock = new byte[0];

    /**
     * Read once at class load; true when the operator entry property contains the tested code,
     * which makes getImei ask the phone service directly.
     */
    private static final boolean isCtccOperator = getSystemProperty(
            "ro.vivo.op.entry", "no").contains("CTCC");
    /**
     * -1 marks "not yet known"; getOsVersionNumber treats only values above zero as cached.
     */
    private static float osVersion = -1.0f;
    private static String productSolution = getSystemProperty(solutionPropKey, "");

    private static boolean isQualcommPlatform = QCOM_PLATFORM
            .equals(productSolution);
    private static boolean isMtkPlatform = MTK_PLATFORM.equals(productSolution);
    /**
     * Decided once at class init; together with isMtkPlatform it picks between getMtkImei and
     * getMsimImei.
     */
    private static boolean isMultiSimCard = isMultiSimEnabled();
    static{
        // Runs after the field initializers above, so both flags are already set when logged.
        Logger.debug("SystemUtils", "isMtk " + isMtkPlatform + " isMulSimCard "
                + isMultiSimCard);
    }

    public static boolean isValidImei(String imei) {
        // Rejects empty strings and the fixed value getImei returns when every source fails, so
        // callers can tell a read identifier from the fallback.
        return !TextUtils.isEmpty(imei) && !"123456789012345".equals(imei);
    }

    /**
     * Returns the internal vivo model name, without spaces.
     */
    public static String getDeviceModel() {
        String model = getSystemProperty("ro.product.model.bbk", "");
        // getSystemProperty already swaps an empty value for its default, so the second lookup
        // returns empty only when Build.MODEL is empty too.
        if ("".equals(model)) {
            model = getSystemProperty("ro.vivo.product.model", Build.MODEL);
        }
        if ("".equals(model)) {
            return "unknown";
        }
        // Removes every space, e.g. "AB 12" becomes "AB12".
        return model.replace(" ", "");
    }

    /**
     * Reads the slot-0 IMEI through FtTelephonyAdapter by reflection; a missing class or any other
     * failure is swallowed and yields an empty string.
     */
    private static String getFtImei(Context context) {
        String imei = "";
        try {
            Class<?> cls = Class.forName("android.telephony.FtTelephonyAdapter");
            Method m = cls.getMethod("getFtTelephony", Context.class);
            if (m != null) {
                Object mtm = m.invoke(null, context);
                if (mtm != null) {
                    m = mtm.getClass().getMethod("getImei", int.class);
                    imei = (String) m.invoke(mtm, 0);
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * The fixed default is returned but not stored in osName, so later calls retry the lookup.
     */
    public static String getOsName() {
        String os = getCachedOsName();
        if (TextUtils.isEmpty(os)) {
            os = "Funtouch";
            Logger.info("SystemUtils", "obtainOsName: defaultValue");
        }
        return os;
    }

    public static String getBuildNumber(){
        // Only a null or empty field triggers a lookup; if an exception leaves it unset, the next
        // call tries again.
        if (TextUtils.isEmpty(buildNumber)) {
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                // getAccessibleMethod uses getDeclaredMethod, so this binds the two-argument
                // get(key, default) declared on SystemProperties itself.
                Method m = getAccessibleMethod(cls, "get", String.class,
                        String.class);

                String keyBuildNumber = "ro.build.version.bbk";

                String isNetApk = (String) m.invoke(null, "ro.vivo.net.entry", "no");
                // Key choice: a "yes" net entry reads the netaccess version; otherwise matching
                // operator entries read the operator version; any other case reads the standard
                // version, which may be rewritten below.
                if ("yes".equals(isNetApk)) {
                    keyBuildNumber = "ro.build.netaccess.version";
                    buildNumber = (String) m.invoke(null, keyBuildNumber, Build.DISPLAY);
                } else {
                    String entry = (String) m.invoke(null, "ro.vivo.op.entry", "no");
                    // && binds tighter than ||, so this means (non-empty and contains the first
                    // code) or equals the second code; the equals call is null-safe on its own.
                    if (!TextUtils.isEmpty(entry)
                            && entry.contains("CMCC_RW")
                            || "CMCC".equals(entry)) {
                        keyBuildNumber = "ro.vivo.op.entry.version";
                        buildNumber = (String) m.invoke(null, keyBuildNumber, Build.DISPLAY);
                    } else {
                        buildNumber = (String) m.invoke(null, keyBuildNumber, Build.DISPLAY);
                        String mCurrentModel = (String) m.invoke(null, "ro.product.customize.bbk", "N");
                        // Customization tags apply only when the build string has an underscore,
                        // and replaceFirst changes only the first one, e.g. "AB_1.0" with tag
                        // CN-DX becomes "AB-DX_1.0".
                        if (buildNumber.indexOf("_") >= 0) {
                            if ("CN-YD".equals(mCurrentModel)) {
                                String mdsn = (String) m.invoke(null, "ro.vivo.product.model", "unknown");
                                // For this one model the YD tag replaces a model token instead of
                                // inserting a suffix.
                                if ("PD1421".equals(mdsn)) {
                                    buildNumber = buildNumber.replaceFirst("PD1421D", "PD1421L");
                                } else {
                                    buildNumber = buildNumber.replaceFirst("_", "-YD_");
                                }
                            } else if ("CN-DX".equals(mCurrentModel)) {
                                buildNumber = buildNumber.replaceFirst("_", "-DX_");
                            } else if ("CN-YD-A".equals(mCurrentModel)) {
                                buildNumber = buildNumber.replaceFirst("_", "-YD-A_");
                            } else if ("CN-YD-B".equals(mCurrentModel)) {
                                buildNumber = buildNumber.replaceFirst("_", "-YD-B_");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // buildNumber keeps whatever was assigned before the failure, possibly null, and
                // is returned as is.
                Logger.error("SystemUtils", "getBuildNumber error ");
            }
        }
        return buildNumber;
    }

    /**
     * Goes through ServiceManager.getService("phone") and ITelephony.Stub.asInterface to call
     * getImei on the phone binder; returns an empty string when the proxy is null or one of the
     * caught reflection errors occurs.
     */
    private static String getImeiFromPhoneService() {
        try {
            Class<?> servicemanager = Class
                    .forName("android.os.ServiceManager");
            Method getServiceMethod = servicemanager.getMethod("getService",
                    String.class);
            Object phoneService = getServiceMethod.invoke(null, "phone");
            Class<?> itelephony = Class
                    .forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterfaceMethod = itelephony.getMethod("asInterface",
                    IBinder.class);
            Object iTelephony = asInterfaceMethod
                    .invoke(null, phoneService);
            if (iTelephony != null) {
                Method getIMieMethod = iTelephony.getClass().getMethod(
                        "getImei");
                return (String) getIMieMethod.invoke(iTelephony);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(e);
        } catch (ClassNotFoundException e) {
            Logger.error(e);
        } catch (NoSuchMethodException e) {
            Logger.error(e);
        } catch (IllegalAccessException e) {
            Logger.error(e);
        } catch (InvocationTargetException e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * Reads the slot-0 device id from TelephonyManagerEx.getDefault(); getImei calls this only on
     * multi-SIM devices with isMtkPlatform set. Any error gives an empty string.
     */
    private static String getMtkImei() {
        String imei = "";
        try {
            Class<?> cls = Class
                    .forName("com.mediatek.telephony.TelephonyManagerEx");
            Method m = cls.getMethod("getDefault");
            if (m != null) {
                Object mtm = m.invoke(null);
                m = cls.getMethod("getDeviceId", int.class);
                if (m != null) {
                    imei = (String) m.invoke(mtm, 0);
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * Same slot-0 read through MSimTelephonyManager, used for multi-SIM devices without
     * isMtkPlatform.
     */
    private static String getMsimImei() {
        String imei = "";
        try {
            Class<?> cls = Class.forName("android.telephony.MSimTelephonyManager");
            Method m = cls.getMethod("getDefault");
            if (m != null) {
                Object tm = m.invoke(null);
                m = cls.getMethod("getDeviceId", int.class);
                if (m != null) {
                    imei = (String) m.invoke(tm, 0);
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * Calls the hidden static getDefault() and isMultiSimEnabled() on TelephonyManager; any
     * failure, including unboxing a null result, leaves false.
     */
    private static boolean isMultiSimEnabled() {
        Class<?> cls;
        boolean result = false;
        try {
            cls = Class.forName("android.telephony.TelephonyManager");
            Method m = cls.getMethod("getDefault");
            if (m != null) {
                Object tm = m.invoke(null);
                m = cls.getMethod("isMultiSimEnabled");
                if (m != null) {
                    result = (Boolean) m.invoke(tm);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * From Android Q on, FtBuild.getOsName is tried first; if it fails or returns empty, the
     * property read in getOsNameBelowQ is used. A non-empty result stays in osName for later
     * calls.
     */
    private static String getCachedOsName() {
        if (!TextUtils.isEmpty(osName)) {
            return osName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Class<?> cls = Class.forName("android.os.FtBuild");
                Method m = cls.getMethod("getOsName");
                osName = (String) m.invoke(null);
            } catch (Exception e) {
                Logger.info("SystemUtils", "getOsVersion error :" + e);
            }
        }
        if (TextUtils.isEmpty(osName)) {
            osName = getOsNameBelowQ();
        }
        return osName;
    }

    /**
     * 读取系统版本号：Android Q 及以上通过 FtBuild，否则读取系统属性。
     */
    private static float getOsVersionNumber() {
        // Only positive values count as cached: a 0 from FtBuild skips the fallback below (0 is
        // not below 0) but is fetched again on the next call.
        if (osVersion > 0) {
            return osVersion;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Class<?> cls = Class.forName("android.os.FtBuild");
                Method m = cls.getMethod("getOsVersion");
                // A non-numeric string makes parseFloat throw, which is logged and leaves
                // osVersion at -1 so the fallback runs.
                osVersion = Float.parseFloat((String) m.invoke(null));
            } catch (Exception e) {
                Logger.info("SystemUtils", "getOsVersion error :" + e);
            }
        }
        if (osVersion < 0) {
            osVersion = getOsVersionBelowQ();
        }
        return osVersion;
    }

    private static String getOsNameBelowQ() {
        try {
            String key = "ro.vivo.os.name";
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method m = getAccessibleMethod(cls, "get", String.class,
                    String.class);
            // Gives an empty string when the property is unset; null comes back only when
            // reflection fails.
            return (String) m.invoke(null, key, "");
        } catch (Exception e) {
            Logger.info("SystemUtils", "getOsVersionBelowArdQ error :" + e);
        }
        return null;
    }

    private static float getOsVersionBelowQ() {
        try {
            String key = "ro.vivo.rom.version";
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method m = getAccessibleMethod(cls, "get", String.class,
                    String.class);
            String version = (String) m.invoke(null, key, "@><@");
            // Drops the first four characters, e.g. "rom_3.0" parses as 3.0. With the
            // four-character default the remainder is empty, parseFloat throws and -1 is returned.
            version = version.substring(4);
            return Float.parseFloat(version);
        } catch (Exception e) {
            Logger.info("SystemUtils", "getOsVersionBelowArdQ error :" + e);
        }
        return -1;
    }

    /**
     * 获取设备 imei，依次尝试多种方式，都取不到时返回 123456789012345.
     */
    public static String getImei(Context appContext) {
        TelephonyManager tm = (TelephonyManager) appContext
                .getSystemService(android.content.Context.TELEPHONY_SERVICE);

        // The lookup reruns whenever the cache is empty or holds the fallback, so a device that
        // yields no IMEI repeats every source on each call.
        if (TextUtils.isEmpty(imei) || "123456789012345".equals(imei)) {
            // The FtTelephonyAdapter path is tried only from API 22 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                imei = getFtImei(appContext);
            }
            if (TextUtils.isEmpty(imei)) {
                // The operator flag takes precedence over the multi-SIM branch; single-SIM devices
                // without that flag go straight to the TelephonyManager attempts below.
                if (isCtccOperator) {
                    imei = getImeiFromPhoneService();
                } else if (isMultiSimCard) {
                    if (isMtkPlatform) {
                        imei = getMtkImei();
                    } else {
                        imei = getMsimImei();
                    }
                }
            }
            if (TextUtils.isEmpty(imei)) {
                // -1 marks an unknown count; if getPhoneCount cannot be called, the no-argument
                // getImei below is used.
                int phoneCount = -1;
                try {
                    Method getPhoneCountMethod = tm.getClass().getMethod(
                            "getPhoneCount");
                    boolean oldFlag = getPhoneCountMethod.isAccessible();
                    getPhoneCountMethod.setAccessible(true);
                    // invoke returns an Object, so the count goes through string concatenation and
                    // parseInt.
                    phoneCount = Integer.parseInt(getPhoneCountMethod.invoke(
                            tm) + "");
                    getPhoneCountMethod.setAccessible(oldFlag);
                } catch (NumberFormatException e) {
                    Logger.error(e);
                } catch (NoSuchMethodException e) {
                    Logger.error(e);
                } catch (IllegalAccessException e) {
                    Logger.error(e);
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                } catch (InvocationTargetException e) {
                    Logger.error(e);
                }

                try {
                    // A count of one or less, or unknown, uses getImei(); two or more slots use
                    // getImei(0), e.g. phoneCount 2 reads slot 0.
                    if (phoneCount <= 1) {
                        Method getImeiMethod = tm.getClass().getMethod(
                                "getImei");
                        boolean oldFlag = getImeiMethod.isAccessible();
                        getImeiMethod.setAccessible(true);
                        imei = (String) getImeiMethod.invoke(tm);
                        getImeiMethod.setAccessible(oldFlag);
                    } else {
                        Method getImeiMethod = tm.getClass().getMethod(
                                "getImei", int.class);
                        boolean oldFlag = getImeiMethod.isAccessible();
                        getImeiMethod.setAccessible(true);
                        imei = (String) getImeiMethod.invoke(tm, 0);
                        getImeiMethod.setAccessible(oldFlag);
                    }
                } catch (NoSuchMethodException e) {
                    Logger.error(e);
                } catch (IllegalAccessException e) {
                    Logger.error(e);
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                } catch (InvocationTargetException e) {
                    Logger.error(e);
                }
            }
            if (TextUtils.isEmpty(imei)) {
                try {
                    // Last TelephonyManager attempt; if the app lacks the phone-state permission
                    // this throws SecurityException, which is logged.
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    Logger.error("SystemUtils", "getDeviceId SecurityException " + e.toString());
                }
            }
            // 再尝试读取 persist.sys.updater.imei
            if (TextUtils.isEmpty(imei)) {
                imei = ApkPathHelper.getSystemProperty("persist.sys.updater.imei", null);
            }
            // 兜底默认值
            if (TextUtils.isEmpty(imei)) {
                // Stored in imei, so isValidImei returns false for it and the next getImei call
                // retries.
                imei = "123456789012345";
            }
        }
        return imei;
    }

    public static String getBbkVersion() {
        // Returns "unknown" when the property is missing or empty.
        return getSystemProperty("ro.build.version.bbk", "unknown");
    }

    /**
     * 判断当前屏幕尺寸是否为 large 及以上
     */
    public static boolean isLargeScreen(Context context) {
        // Mask the screen size bits and compare against the large size.
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * get basic system property
     */
    private static String getSystemProperty(String key, String defaultValue) {
        // Uses the one-argument SystemProperties.get and applies defaultValue itself, so an unset,
        // empty or unreadable property all yield the default. The static initializers call it, so
        // it must not rely on any static field.
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception e) {
            Logger.error(e);
        }

        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Returns the external (marketing) model name of the vivo device.
     */
    public static String getDisplayName() {
        // Gets the marketing name from the system property.
        String displayName = getSystemProperty("ro.vivo.internet.name", "unknown");

        // Both branches add the prefix when the lowercase name lacks the prefix word, so a name
        // that already contains it in any case is left unchanged.
        if (TextUtils.isEmpty(displayName) || "unknown".equals(displayName)) {
            // If no luck, falls back to another marketing name property.
            displayName = getSystemProperty("ro.vivo.market.name", "unknown");
            if (!"unknown".equals(displayName) && !TextUtils.isEmpty(displayName)) {
                if (!displayName.toLowerCase().contains("vivo")) {
                    displayName = "vivo " + displayName;
                }
            } else {
                // If still no luck, falls back to the device model name.
                displayName = android.os.Build.MODEL;
            }
        } else {
            if (!displayName.toLowerCase().contains("vivo")) {
                displayName = "vivo " + displayName;
            }
        }
        return displayName;
    }

    private static Method getAccessibleMethod(Class clazz, String name,
            Class... parameterTypes) throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on clazz itself, including non-public
        // ones, and setAccessible lets those be invoked.
        Method declaredMethod = clazz.getDeclaredMethod(name, parameterTypes);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    public static String getOsVersionString() {
        // String.valueOf of the float, e.g. "3.0", or "-1.0" when every source failed.
        return String.valueOf(getOsVersionNumber());
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // Callers always get a non-null string, empty when Build.MANUFACTURER is null.
        if (manufacturer == null) {
            manufacturer = "";
        }
        return manufacturer;
    }
}
