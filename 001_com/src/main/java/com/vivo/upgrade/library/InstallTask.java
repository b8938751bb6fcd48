/*
 * Installs a downloaded APK for one package and reports one boolean to the install listener. It
 * first rejects the file when upgrade info is present and the file's MD5 differs, and when the
 * target is the host app itself it saves the currently installed version code through the manager.
 * installCode then picks the route: 0 tries the app store helper, an install check on Android 9
 * and later, or a pm shell install on older releases; 1 delegates to InstallUtils; 2 starts the
 * system installer with a file URI; other values fail. Each branch that completes normally ends
 * with notifyInstallResultFrom and returns.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.ApkPathHelper;
import com.vivo.upgrade.library.install.AppStoreInstallUtils;
import com.vivo.upgrade.library.install.InstallCheckUtils;
import com.vivo.upgrade.library.install.InstallUtils;
import com.vivo.upgrade.library.install.PackageChecker;
import com.vivo.upgrade.library.install.ShellUtils;

import java.io.File;

//功能实现：启动安装
final class InstallTask implements Runnable {
    final UpgradeManager manager;
    /**
     * May be null; then the MD5 check is skipped and the report events that need level and version
     * code are not sent.
     */
    final UpgradeInfo info;
    /**
     * The file checked against the info's MD5 and handed to whichever install route runs.
     */
    final String apkPath;
    final OnInstallListener listener;
    final String packageName;
    /**
     * Selects the install route in run: 0, 1 or 2; any other value is logged and reported as
     * failure.
     */
    final int installCode;

    public InstallTask(UpgradeManager manager, UpgradeInfo info, String apkPath, OnInstallListener listener, String packageName, int installCode) {
        this.manager = manager;
        this.info = info;
        this.apkPath = apkPath;
        this.listener = listener;
        this.packageName = packageName;
        this.installCode = installCode;
    }

    @Override
    public final void run() {
        // Stays false unless a route sets it, so every failure path reports this default.
        boolean installed = false;
        // With no upgrade info there is no expected MD5, so the file is not compared and
        // installation goes ahead.
        if (this.info != null) {
            if (!ApkPathHelper.isFileMd5Matched(this.apkPath, this.info.md5)) {
                Logger.info("VivoUpgradeManager", "install  :  apk is not safe.return ");
                UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, false);
                return;
            }
        }

        // Only when installing the host app itself is its current version code saved, before any
        // route can replace the package.
        String selfPackageName = UpgradeManager.getContextFrom(this.manager).getPackageName();
        if (selfPackageName.equals(this.packageName)) {
            try {
                PackageInfo packageInfo = UpgradeManager.getContextFrom(this.manager).getPackageManager().getPackageInfo(UpgradeManager.getContextFrom(this.manager).getPackageName(), 0);
                if (packageInfo != null) {
                    UpgradeManager.saveVersionCode(this.manager, this.packageName, packageInfo.versionCode);
                }
            } catch (Exception e) {
                Logger.error("VivoUpgradeManager", "parse apk before install failed. " + e.getMessage());
            }
        }

        switch (this.installCode) {
            case 0: {
                // Marks that an install was requested in the private upgrade preferences file;
                // apply writes asynchronously and happens before a route is chosen.
                SharedPreferences prefs = UpgradeManager.getContextFrom(this.manager).getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("vivo_upgrade_have_click_installed", true);
                editor.apply();
                //存储未就绪时，自身的升级交由应用商店安装
                if (ApkPathHelper.needsSystemInstall() && !SdkConfig.isStorageOk()) {
                    if (this.packageName.equals(UpgradeManager.getContextFrom(this.manager).getPackageName())) {
                        if (!AppStoreInstallUtils.getInstance().getState().isInstalling()) {
                            try {
                                installed = AppStoreInstallUtils.getInstance().install(this.apkPath, true, this.info);
                            } catch (Exception e) {
                                Logger.info("VivoUpgradeManager", e.getMessage());
                            }
                            UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, installed);
                            return;
                        }
                    }

                    // Other packages, or a helper that is busy, report false without trying
                    // anything.
                    UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, false);
                    return;
                } else {
                    // On Android 9 (P) and later the result comes from InstallCheckUtils: a check
                    // result of 1 counts as installed, any other value as not installed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        int checkResult = InstallCheckUtils.installCheck(UpgradeManager.getContextFrom(this.manager), this.apkPath, this.packageName, this.info);
                        if (checkResult == 1) {
                            installed = true;
                        } else {
                            installed = false;
                        }

                        UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, installed);
                        return;
                    } else {
                        // 通过 pm 命令静默安装
                        Context context = UpgradeManager.getContextFrom(this.manager);
                        // Starts at -3 and keeps it when the path is null or empty or the file is
                        // empty, missing or not a regular file.
                        int resultCode = -3;
                        if (this.apkPath != null && this.apkPath.length() != 0) {
                            File apkFile = new File(this.apkPath);
                            // length() is checked first and returns 0 for a missing file, so a
                            // missing path already fails at that test.
                            if (apkFile.length() > 0L && apkFile.exists() && apkFile.isFile()) {
                                // A file that PackageChecker rejects gets -2 without running any
                                // command.
                                if (PackageChecker.isApkSafe(context, this.apkPath)) {
                                    UpgradeManager.SingletonHolder.getInstance();
                                    if (UpgradeManager.SingletonHolder.getInstance().getCallback() != null) {
                                        UpgradeManager.SingletonHolder.getInstance();
                                        UpgradeManager.SingletonHolder.getInstance();
                                    }
                                    if (this.info != null) {
                                        // Event 116 is reported with flag 1 for this shell route;
                                        // the system installer route in case 2 uses flag 3.
                                        UpgradeManager.reportBuriedFull(context, context.getPackageName(), this.info.level, 116, this.info.versionCode, false, 1);
                                    }
                                    // Success is judged only from the command's success output
                                    // containing Success or success; anything else is classified
                                    // from the error output.
                                    ShellUtils.CommandResult commandResult = ShellUtils.installApk(context, this.apkPath);
                                    String successMsg = commandResult.successMsg;
                                    if (successMsg != null && (successMsg.contains("Success") || commandResult.successMsg.contains("success"))) {
                                        resultCode = 1;
                                    } else {
                                        Logger.info("Upgrade.PackageUtils", "commandResult = " + commandResult);
                                        Logger.error("Upgrade.PackageUtils",
                                                new StringBuilder(60).append("installSilent successMsg:").append(commandResult.successMsg)
                                                .append(", ErrorMsg:").append(commandResult.errorMsg).toString());
                                        // The error text is searched in a fixed order and the
                                        // first matching substring sets the code, so a message
                                        // naming two failures gets the earlier one; for example,
                                        // text containing INSTALL_FAILED_OLDER_SDK but none of the
                                        // earlier names gives -12.
                                        String errorMsg = commandResult.errorMsg;
                                        if (errorMsg != null) {
                                            if (errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) {
                                                resultCode = -1;
                                            } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) {
                                                resultCode = -2;
                                            } else if (!commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) {
                                                if (commandResult.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
                                                    resultCode = -4;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) {
                                                    resultCode = -5;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) {
                                                    resultCode = -6;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) {
                                                    resultCode = -7;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) {
                                                    resultCode = -8;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) {
                                                    resultCode = -9;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) {
                                                    resultCode = -10;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_DEXOPT")) {
                                                    resultCode = -11;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) {
                                                    resultCode = -12;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) {
                                                    resultCode = -13;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) {
                                                    resultCode = -14;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) {
                                                    resultCode = -15;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) {
                                                    resultCode = -16;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) {
                                                    resultCode = -17;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) {
                                                    resultCode = -18;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) {
                                                    resultCode = -19;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) {
                                                    resultCode = -20;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) {
                                                    resultCode = -21;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) {
                                                    resultCode = -22;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) {
                                                    resultCode = -23;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) {
                                                    resultCode = -24;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) {
                                                    resultCode = -100;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) {
                                                    resultCode = -101;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) {
                                                    resultCode = -102;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) {
                                                    resultCode = -103;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
                                                    resultCode = -104;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) {
                                                    resultCode = -105;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) {
                                                    resultCode = -106;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) {
                                                    resultCode = -107;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) {
                                                    resultCode = -108;
                                                } else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) {
                                                    resultCode = -109;
                                                } else if (commandResult.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) {
                                                    resultCode = -110;
                                                } else {
                                                    // Error text with none of the listed names falls
                                                    // here, as a null error text does below.
                                                    resultCode = -1000000;
                                                }
                                            }
                                        } else {
                                            resultCode = -1000000;
                                        }
                                    }
                                } else {
                                    Logger.info("Upgrade.PackageUtils", "installSilent", "apk is not safe !");
                                    resultCode = -2;
                                }
                            }
                        }
                        // Only 1 counts as success; every negative code, however specific,
                        // collapses to false and is not passed to the listener.
                        if (resultCode == 1) {
                            installed = true;
                        } else {
                            installed = false;
                        }

                        UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, installed);
                        return;
                    }
                }
            }
            case 1: {
                Context context = UpgradeManager.getContextFrom(this.manager);
                String path = this.apkPath;
                UpgradeInfo upgradeInfo = this.info;
                // The MD5 check at the top of run has already applied; beyond that, InstallUtils
                // decides everything and its boolean is reported unchanged.
                boolean result = InstallUtils.installApk(context, path, upgradeInfo);

                UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, result);
                return;
            }
            case 2: {
                UpgradeManager manager = this.manager;
                OnInstallListener listener = this.listener;
                String pkgName = this.packageName;
                Context context = UpgradeManager.getContextFrom(this.manager);
                String apkPath = this.apkPath;
                UpgradeInfo info = this.info;
                // 以系统方式直接安装，无需确认
                Intent intent = new Intent("android.intent.action.VIEW");
                File file = new File(apkPath);
                // Nothing is started for a missing, non-regular or empty file, nor for one
                // PackageChecker rejects; both leave installed false.
                if (file.exists() && file.isFile() && file.length() > 0L) {
                    if (!PackageChecker.isApkSafe(context, apkPath)) {
                        Logger.info("Upgrade.PackageUtils", "installSystemUidApk", "apk is not safe !");
                    } else {
                        UpgradeManager.SingletonHolder.getInstance();
                        if (UpgradeManager.SingletonHolder.getInstance().getCallback() != null) {
                            UpgradeManager.SingletonHolder.getInstance();
                            UpgradeManager.SingletonHolder.getInstance();
                        }
                        if (info != null) {
                            UpgradeManager.reportBuriedFull(context, context.getPackageName(), info.level, 116, info.versionCode, false, 3);
                        }
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the manager's context is not necessarily an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("installDir", true);
                        context.startActivity(intent);
                        // True means only that the installer activity was started; the install
                        // itself is not awaited.
                        installed = true;
                    }
                }

                UpgradeManager.notifyInstallResultFrom(manager, listener, pkgName, installed);
                return;
            }
            default:
                // An unknown installCode installs nothing and reports false.
                Logger.error("VivoUpgradeManager", "error installCode: " + this.installCode);
                UpgradeManager.notifyInstallResultFrom(this.manager, this.listener, this.packageName, false);
        }
    }
}
