/*
 * Turns the outcome of one upgrade check into a state change and a single listener call. On
 * success it records CHECK_DONE, caches the raw UpgradeInfo in the manager's map under the package
 * name, and maps the server state to a result code. States 200 and 300 pass through as codes 2 and
 * 3. Any other state checks storage and whether an APK already at the standard path matches the
 * expected MD5, then sends a report. On failure it records CHECK_FAILED and forwards the error
 * code with no info.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.ApkPathHelper;
import com.vivo.upgrade.library.url.CheckCallback;

final class CheckResultHandler implements CheckCallback {
    final UpgradeManager manager;
    final String packageName;
    final OnCheckUpgradeListener listener;

    public CheckResultHandler(UpgradeManager manager, String packageName, OnCheckUpgradeListener listener) {
        this.manager = manager;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object result) {
        UpgradeInfo upgradeInfo = (UpgradeInfo) result;
        Logger.info("VivoUpgradeManager", "check upgrade success ");
        // The listener-facing info is built once and handed to whichever notify branch below runs.
        AppUpgradeInfo appUpgradeInfo = UpgradeManager.toAppUpgradeInfoFrom(upgradeInfo);
        UpgradeManager.updateStateFrom(this.manager, this.packageName, UpgradeState.CHECK_DONE); //更新升级结果
        // Keyed by package name, so a repeated check for the same package replaces the earlier
        // cached entry.
        UpgradeManager.getUpgradeInfoMap(this.manager).put(this.packageName, upgradeInfo);
        int code = upgradeInfo.state;
        if (code == 200) {
            UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 2, appUpgradeInfo);
        } else if (code == 300) {
            UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 3, appUpgradeInfo);
        } else {
            // Without usable storage a local APK cannot be reused, so the result falls back to
            // code 0.
            if (!SdkConfig.isStorageOk()) { // 存储不可用
                UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 0, appUpgradeInfo);
            } else {
                String apkPath = ApkPathHelper.getApkPath(UpgradeManager.getContextFrom(this.manager), this.packageName);
                // Only an existing file whose MD5 equals the server value counts as already
                // downloaded; a mismatch gives code 0.
                if (ApkPathHelper.isFileMd5Matched(apkPath, upgradeInfo.md5)) {
                    // handleInstallError decides how a matching file is reported: 1 gives code 7,
                    // 2 gives code 8, and 0 gives code 0.
                    int errorResult = UpgradeManager.handleInstallError(this.manager, this.packageName);
                    if (0 != errorResult) {
                        if (1 == errorResult) {
                            Logger.info("VivoUpgradeManager", "apk already downloaded, md5 match.");
                            UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 7, appUpgradeInfo);
                        } else if (2 == errorResult) {
                            Logger.info("VivoUpgradeManager", "silent install , delete error apk over max number.");
                            UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 8, appUpgradeInfo);
                        }
                    } else {
                        UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 0, appUpgradeInfo);
                    }
                } else {
                    UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, 0, appUpgradeInfo);
                }
            }

            // Sent for every state other than 200 and 300, after the listener call, whichever
            // storage or MD5 branch ran.
            UpgradeManager.reportBuried(UpgradeManager.getContextFrom(this.manager), this.packageName, upgradeInfo.level, 10, upgradeInfo.versionCode);
        }

    }

    @Override
    public final void onFailure(int errorCode) {
        Logger.info("VivoUpgradeManager", "check upgrade failed: " + errorCode);
        // The failure path leaves the info map untouched, so an earlier cached UpgradeInfo for the
        // package stays in place.
        UpgradeManager.updateStateFrom(this.manager, this.packageName, UpgradeState.CHECK_FAILED);
        UpgradeManager.notifyCheckResultFrom(this.manager, this.listener, errorCode, null);
    }
}
