/*
 * Receives download outcomes and progress, updates the package's upgrade state, and relays each
 * event to the download listener the manager holds. A code of 0 means success: the state becomes
 * DOWNLOAD_SUCCESS, the listener gets 0 with the file path, and a report with event 13 is sent
 * using the info's level and version code. Any other code sets DOWNLOAD_FAILED and forwards that
 * code unchanged.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.download.DownloadListener2;

final class DownloadResultHandler implements DownloadListener2 {
    final UpgradeManager manager;
    final String packageName;
    final UpgradeInfo info;

    public DownloadResultHandler(UpgradeManager manager, String packageName, UpgradeInfo info) {
        this.manager = manager;
        this.packageName = packageName;
        this.info = info;
    }

    @Override
    public final void onResult(int code, String path) {
        if (code != 0) {
            UpgradeManager.updateStateFrom(this.manager, this.packageName, UpgradeState.DOWNLOAD_FAILED); // 更新升级结果
            // The listener is looked up through the manager's reference at each call rather than
            // held in this object.
            UpgradeManager.notifyDownloadResultFrom(this.manager, (OnDownloadListener) UpgradeManager.getDownloadListenerRef(this.manager).get(), code, path);
        } else {
            UpgradeManager.updateStateFrom(this.manager, this.packageName, UpgradeState.DOWNLOAD_SUCCESS); // 更新升级结果
            UpgradeManager.notifyDownloadResultFrom(this.manager, (OnDownloadListener) UpgradeManager.getDownloadListenerRef(this.manager).get(), 0, path);
            UpgradeManager.reportBuried(UpgradeManager.getContextFrom(this.manager), this.packageName, this.info.level, 13, this.info.versionCode);
        }

    }

    @Override
    public final void onProgress(float progress) {
        UpgradeManager.notifyDownloadProgress(this.manager, (OnDownloadListener) UpgradeManager.getDownloadListenerRef(this.manager).get(), progress);
    }
}
