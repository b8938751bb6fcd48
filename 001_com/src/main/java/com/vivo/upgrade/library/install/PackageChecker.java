/*
 * Decides whether an APK file is an upgrade of an app already installed under the same package
 * name, by comparing version codes read through PackageManager. A null context, an unreadable
 * archive or any exception yields false.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.upgrade.library.common.log.Logger;

/**
 * 对packageName和版本号进行比较校验
 *
 */
public final class PackageChecker {

  /**
   * Returns true only when the archive's version code is strictly greater than the installed one:
   * installed 120 with archive 121 gives true, archive 120 gives false. If the package is not
   * installed, getPackageInfo throws, which is caught and returns false.
   */
  public static boolean isApkSafe(Context context, String newApkPath) {
    if (context != null) {
      try {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo newAppPackageInfo = packageManager
            .getPackageArchiveInfo(newApkPath, 0);
        if (null == newAppPackageInfo) {
          return false;
        }
        String newApkPackageName = newAppPackageInfo.packageName;

        long newApkVersionCode;
        // On P and later the long version code also carries the major part; older releases only
        // expose the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          newApkVersionCode = newAppPackageInfo.getLongVersionCode();
        } else {
          newApkVersionCode = newAppPackageInfo.versionCode;
        }

        PackageInfo packageInfo = packageManager
            .getPackageInfo(newApkPackageName, 0);
        long appVersionCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          appVersionCode = packageInfo.getLongVersionCode();
        } else {
          appVersionCode = packageInfo.versionCode;
        }

        Logger.info("isApkSafe", " apkPkgName:" + newApkPackageName," apkVersion:" + newApkVersionCode," appVersion :" + appVersionCode);

        if (appVersionCode >= newApkVersionCode) {
          return false;
        }

        return true;
      } catch (Exception e) {
        Logger.info("isApkSafe : error --", e.getMessage());
        Logger.error(e);
      }
    }
    return false;
  }
}
