/*
 * Asks the download service to fetch the pending package with request type 2, then records the
 * package name in the SDK's list of apps waiting to be installed.
 */
package com.vivo.adsdk.common.web.download;

import com.vivo.adsdk.common.imp.VivoADSDKImp;

class RequestDownloadTask implements Runnable {
    final DownloadAppTask task;
    final AppDownloadManager.PendingInstall pending;

    @Override
    public void run() {
        task.bridge.manager.service.appRequest(2, pending.packageData);
        VivoADSDKImp.getInstance().getLocalNeedInstalledAppNameList().add(pending.packageData.mPackageName);
    }

    public RequestDownloadTask(DownloadAppTask task, AppDownloadManager.PendingInstall pending) {
        this.task = task;
        this.pending = pending;
    }
}
