/*
 * Answers device and file questions for the upgrade flow. It reads system properties through
 * reflection to tell region and device flags, probes whether shared external storage can be
 * written, builds the local APK path from the SDK download directory, and checks a downloaded
 * APK's MD5, its package name and the app's install permissions. Every property reader goes
 * through getSystemProperty, which relies on the class loaded once in the static block. The
 * storage probe result is cached in a static flag that isExternalStorageWritable only reads, so
 * checkExternalStorageWritable must run first for that getter to report true.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.AppType;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;

import java.io.File;
import java.lang.reflect.Method;

public final class ApkPathHelper {
    /**
     * Cached result of the storage probe; it starts false and, once set true, makes later probes
     * return at once without touching the file system.
     */
    private static boolean externalStorageOk;
    /**
     * Loaded once by reflection; stays null when the class is absent, and then every property
     * lookup falls back to its default.
     */
    private static Class systemPropertiesClass;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            systemPropertiesClass = null;
        }
    }

    public static boolean isExternalStorageWritable() {
        return externalStorageOk;
    }

    public static boolean isOverseas() {
        // Only the exact lowercase string "yes" counts; a missing property reads as "" and yields
        // false.
        boolean isOs = "yes".equals(getSystemProperty("ro.vivo.product.overseas", ""));
        Logger.info("ExtendUtil", "isOverSea : " + isOs);
        return isOs;
    }

    public static String getRegion() {
        // Falls back to the second property only when the first is empty, so the result is "" when
        // neither is set.
        String region = getSystemProperty("ro.product.country.region", "");
        if (TextUtils.isEmpty(region)) {
            region = getSystemProperty("ro.product.customize.bbk", "");
        }
        return region;
    }

    public static boolean isIndia() {
        String country = getRegion();
        // Exact, case-sensitive match, so "in" or "IN " would not count.
        return "IN".equals(country);
    }


    public static boolean checkExternalStorageWritable() {
        try {
            if (externalStorageOk) {
                return true;
            }
            // Below Android 10 the storage is taken as writable without any test, and that answer
            // is cached.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                externalStorageOk = true;
                return true;
            }

            // From Android 10 on, writability is proven by creating a real file under
            // Download/upgrade on shared storage; the directory is created if missing, and failing
            // to create it ends the probe with false.
            String testStoragePath =
                    Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "upgrade" + File.separator;
            File file = new File(testStoragePath);
            if (!file.exists()) {
                boolean result = file.mkdirs();
                Logger.info("ExtendUtil", "mkdir :", testStoragePath, "  result :", result);
                if (!result) {
                    externalStorageOk = false;
                    return false;
                }
            }

            // The probe file name is prefixed with the app's package name, e.g.
            // "a.b_test_storage.txt", so apps using the SDK don't collide; a leftover from an
            // earlier run is removed first so createNewFile can succeed.
            File testFile = new File(testStoragePath, UpgradeManager.getInstance().getContext().getPackageName() + "_test_storage.txt");
            if (testFile.exists()) {
                testFile.delete();
            }
            if (testFile.createNewFile()) {
                externalStorageOk = true;
                testFile.delete();
                return true;
            }
        } catch (Exception e) {
            Logger.info("isTarget29ExternalStorageOk ", e.getMessage());
        }
        // Reached when createNewFile returns false or any step throws, e.g. a SecurityException;
        // the flag is left false.
        externalStorageOk = false;
        return false;
    }


    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Looks up SystemProperties.get(String, String) on each call; when the class was not
            // found or the call throws, defaultValue is returned instead.
            Method get = systemPropertiesClass.getMethod("get",
                    new Class[]{String.class, String.class});
            return (String) get.invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getApkPath(Context context, String downloadPackageName) {
        // An unset download directory yields "" rather than a path.
        if (TextUtils.isEmpty(SdkConfig.getDownloadPath())) {
            return "";
        }
        // The directory string is concatenated as is, so it must end with a separator. Example:
        // directory "/d/" and own package "a.b": downloading "a.b" gives "/d/a.b.apk", downloading
        // "x.y" gives "/d/a.b_x.y.apk".
        StringBuilder builder = new StringBuilder(SdkConfig.getDownloadPath());
        if (context.getPackageName().equals(downloadPackageName)) {
            builder.append(context.getPackageName());
        } else {
            builder
                    .append(context.getPackageName())
                    .append("_")
                    .append(downloadPackageName);
        }
        return builder.append(".apk").toString();
    }

    public static boolean isFileMd5Matched(String upgradeApkPath, String md5) {
        if (TextUtils.isEmpty(upgradeApkPath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File f = new File(upgradeApkPath);
        if (!f.exists()) {
            Logger.error("ExtendUtil", upgradeApkPath + " not exists.");
            return false;
        }

        String fileMd5 = Md5Util.getFileMd5(upgradeApkPath);
        // Compares the expected value with the computed digest using case-sensitive equals, so
        // both must use the same letter case.
        return md5.equals(fileMd5);
    }

    public static boolean isPackageNameMatched(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            Logger.error("ExtendUtil", apkPath + " not exists.");
            return false;
        }

        File f = new File(apkPath);
        if (!f.exists()) {
            Logger.error("ExtendUtil", apkPath + " not exists.");
            return false;
        }
        if (context == null) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            // Parses the archive without installing it; if it can't be parsed, the exception that
            // follows is caught below and false is returned.
            packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (context.getPackageName() == null) {
                return false;
            }
            // True only when the APK declares the same package name as the running app.
            return context.getPackageName()
                    .equals(packageInfo.packageName);
        } catch (Exception e) {
            Logger.error("ExtendUtil", "parse package name error: " + e.getMessage());
            return false;
        }
    }

    public static boolean hasInstallPermission(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Either permission is enough; any exception from the package manager is treated as
            // not granted.
            return pm.checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    || pm.checkPermission("android.permission.INSTALL_SELF_UPDATES", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {
            return false;
        }
    }


    /** Reports to the upgrade service are turned off on this device (system property). */
    public static boolean isReportForbidden() {
        return "yes".equals(getSystemProperty("persist.sys.upgrade.report.forbidden", ""));
    }

    /** A silent install must go through the system, since the app may not install packages. */
    public static boolean needsSystemInstall() {
        Context context = UpgradeManager.getInstance().getContext();
        // Without a context from UpgradeManager this answers false.
        return context != null && !hasInstallPermission(context);
    }

    /** The SDK's log is kept quiet on this device (its tag is not loggable). */
    public static boolean isLogRestricted() {
        return !android.util.Log.isLoggable("vivoupgrade", android.util.Log.INFO);
    }

    public static boolean isOpenAppType() {
        // True for either of the two open app types set in SdkConfig.
        return AppType.DOMESTIC_OPEN.equals(SdkConfig.getAppType()) || AppType.EX_OPEN.equals(SdkConfig.getAppType());
    }
}
