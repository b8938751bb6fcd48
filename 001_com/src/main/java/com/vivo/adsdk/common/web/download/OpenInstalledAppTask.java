/*
 * Opens the already installed app for the pending package through CommonHelper.openAppSafely,
 * using the context reached through the DownloadAppTask that posted it.
 */
package com.vivo.adsdk.common.web.download;

import com.vivo.adsdk.common.util.CommonHelper;

class OpenInstalledAppTask implements Runnable {
    final DownloadAppTask task;
    final AppDownloadManager.PendingInstall pending;

    public OpenInstalledAppTask(DownloadAppTask task, AppDownloadManager.PendingInstall pending) {
        this.task = task;
        this.pending = pending;
    }

    @Override
    public void run() {
        CommonHelper.openAppSafely(task.bridge.manager.context,
                pending.packageData.mPackageName);
    }
}
