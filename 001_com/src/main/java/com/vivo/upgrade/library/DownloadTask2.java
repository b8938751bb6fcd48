/*
 * Starts the APK download for one package on the calling thread. It builds a DownloadManager from
 * the manager's context, the upgrade info, the package name and the standard APK path, the same
 * path the check and install steps use for their MD5 test. Results and progress go through the
 * given DownloadListener2. Only an UpgradeException thrown by start is handled here, by marking
 * DOWNLOAD_FAILED and notifying the listener directly with the exception's code and a null path.
 */
package com.vivo.upgrade.library;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.common.UpgradeException;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.download.DownloadListener2;
import com.vivo.upgrade.library.download.DownloadManager;
import com.vivo.upgrade.library.install.ApkPathHelper;

//功能实现：启动下载
final class DownloadTask2 implements Runnable {
    final UpgradeManager manager;
    final UpgradeInfo info;
    //包名
    final String packageName;
    final DownloadListener2 downloadCallback;
    final OnDownloadListener listener;

    public DownloadTask2(UpgradeManager manager, UpgradeInfo info, String packageName, DownloadListener2 downloadCallback, OnDownloadListener listener) {
        this.manager = manager;
        this.info = info;
        this.packageName = packageName;
        this.downloadCallback = downloadCallback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // setUrl is given the package name as it stands.
        DownloadManager downloadManager = (new DownloadManager.Builder(UpgradeManager.getContextFrom(this.manager))).
                setUpdateInfo(this.info).
                setUrl(this.packageName).
                setTargetFilePath(ApkPathHelper.getApkPath(UpgradeManager.getContextFrom(this.manager), this.packageName)).
                setListener(this.downloadCallback).build();
        Logger.info("VivoUpgradeManager", "download thread: " + Thread.currentThread().getId());
        try {
            // start throws UpgradeException to signal a failure that the download callback does
            // not report.
            downloadManager.start();
        } catch (UpgradeException e) {
            Logger.error("VivoUpgradeManager", "download failed. " + e);
            UpgradeManager.updateStateFrom(this.manager, this.packageName, UpgradeState.DOWNLOAD_FAILED); //更新升级结果
            UpgradeManager.notifyDownloadResultFrom(this.manager, this.listener, e.getErrorCode(), null);
        } finally {
            // Logged on both the normal and the exception path.
            Logger.info("VivoUpgradeManager", "download end");
        }

    }
}
