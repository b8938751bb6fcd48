/*
 * Starts the system package installer for a downloaded APK file. installApk checks the file, vets
 * it with PackageChecker, records a report event when upgrade info is given, then builds a content
 * URI through the app's FileProvider or a plain file URI and fires a view intent.
 * disableFileUriExposure supports the file-URI path by turning off the StrictMode check through
 * reflection.
 */
package com.vivo.upgrade.library.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;

public final class InstallUtils {

    public static boolean installApk(Context context, String apkPath, UpgradeInfo upgradeInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkPath);
        // A missing path, a directory or an empty file ends the install with false before anything
        // is reported.
        if ((!apkFile.exists()) || (!apkFile.isFile()) || (apkFile.length() <= 0)) {
            return false;
        }
        if (!PackageChecker.isApkSafe(context, apkPath)) {
            Logger.info("Upgrade.PackageUtils", "installNormal", "apk is not safe !");
            return false;
        }
        UpgradeManager.getInstance();
        boolean isCallbackValid = UpgradeManager.getInstance().getCallback() != null;
        if (isCallbackValid) {
            UpgradeManager.getInstance();
            UpgradeManager.getInstance();
        }
        if (upgradeInfo != null) {
            // Reported only when upgrade info is supplied, and before the installer is launched,
            // so it is sent even if starting the activity throws.
            UpgradeManager.reportBuriedFull(context, context.getPackageName(), upgradeInfo.level,
                    116, upgradeInfo.versionCode,
                    false, 3);
        }
        Uri uri;
        // From Android 7 on, a content URI is used unless the SDK config forces file URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !SdkConfig.issForceUseFileAuthority()) {
            try {
                // The authority is the package name plus ".upgrade", which FileProvider requires
                // to match a provider declared for the app.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade", apkFile);
            } catch (Exception e) {
                Logger.error("Upgrade.PackageUtils", "FileProvider.getUriForFile error, manual construct uri");
                uri = Uri.parse("content://" + context.getPackageName() + ".upgrade" + apkPath);
            }
            // Read permission lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (SdkConfig.issForceUseFileAuthority()) {
                // A file URI sent from Android 7 on trips StrictMode, so that check is turned off
                // first; below Android 7 nothing is changed.
                disableFileUriExposure();
            }
            uri = Uri.parse("file://" + apkPath);
        }

        Logger.info("Upgrade.PackageUtils", "Uri: " + uri);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!ApkPathHelper.isOpenAppType()) {
            // The extra is added only for app types other than the two open ones.
            intent.putExtra("installDir", true);
        }
        context.startActivity(intent);
        // True means the installer was launched, not that installation finished.
        return true;
    }

    public static void disableFileUriExposure() {
        try {
            Class c = Class.forName("android.os.StrictMode");
            Method disableDeathOnFileUriExposure = c.getMethod("disableDeathOnFileUriExposure");
            disableDeathOnFileUriExposure.invoke(null);
        } catch (Exception e) {
            Logger.error("Upgrade.PackageUtils", Log.getStackTraceString(e));
        }
    }
}
