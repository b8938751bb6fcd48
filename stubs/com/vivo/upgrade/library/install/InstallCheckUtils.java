// Stand-in for the part of the vivo upgrade SDK the project lacks: on Android 9 and later a silent
// install needs the install permission; with it the apk goes to the package manager command.
// Returns 1 when installed, 0 otherwise.
package com.vivo.upgrade.library.install;

import android.content.Context;

import com.vivo.upgrade.library.data.UpgradeInfo;

public class InstallCheckUtils {
    public static int installCheck(Context context, String apkPath, String packageName, UpgradeInfo info) {
        if (!ApkPathHelper.hasInstallPermission(context) || !PackageChecker.isApkSafe(context, apkPath)) {
            return 0;
        }
        ShellUtils.CommandResult r = ShellUtils.installApk(context, apkPath);
        return r.successMsg != null && r.successMsg.toLowerCase().contains("success") ? 1 : 0;
    }
}
