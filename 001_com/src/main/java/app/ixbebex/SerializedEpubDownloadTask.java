/*
 * Downloads one serialized EPUB file through a Download object, registered in the shared DrmStore
 * under its target file path. markRunning reuses a running or waiting Download for the same path,
 * or creates one, attaches a listener, and then starts it, queues it, or hands it to the store.
 * The listener turns finish, error and cancel into task results, and it removes the path from the
 * store and detaches itself before notifying. markFinished and resume pause and restart the
 * underlying download.
 */
package app.ixbebex;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import account.AccountAuthBase;
import app.drm.DrmKeyUtil;
import app.drm.DrmStore;
import app.util2.StringUtil;

public final class SerializedEpubDownloadTask extends LoggedTask {

    private int bookId;
    private String downloadUrl;
    private String filePathName;
    private String fileType;

    private DrmStore drmStore;

    private Download download;
    private Download.DownloadListener2 downloadListener;

    /**
     * Passed to enableSwitchCdn on a newly created Download.
     */
    private boolean switchCdn;

    private class SerializedEpubDownloadListener implements Download.DownloadListener2 {

        @Override
        public void onProgress(DOWNLOAD_INFO downloadInfo) {
            // Each progress report is posted to APP as a message with what 121, carrying the
            // DOWNLOAD_INFO in its bundle.
            Message msg = new Message();
            msg.what = 121;
            Bundle _Bundle = new Bundle();
            _Bundle.putSerializable("downloadInfo", downloadInfo);
            msg.setData(_Bundle);
            APP.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            drmStore.remove(filePathName);
            download.removeDownloadListener(downloadListener);
            failWithReason("DownloadListener.onCancel");
            LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager onCancel ::" + filePathName);
        }

        @Override
        public void onError(String str) {
            drmStore.remove(filePathName);
            download.removeDownloadListener(downloadListener);
            failWithReason("DownloadListener.onError," + str);
            LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager onError ::" + filePathName);
        }

        @Override
        public void onFinish() {
            drmStore.remove(filePathName);
            download.removeDownloadListener(downloadListener);
            lockAndNotifySuccess();
            LOG.D("SERIALIZEDEPUB", "SerializedEpubDownloadManager onFinish ::" + filePathName);
        }

        @Override
        public void onPause() {
            // A pause becomes a failure only when the store still holds this path and TaskManager
            // has a task under the key built from the book id; otherwise it is just logged.
            if (drmStore.contains(filePathName)) {
                String key = DrmKeyUtil.buildKey(String.valueOf(bookId));
                if (TaskManager.getShared().containsTask(key)) {
                    failWithReason("DownloadListener.onPause");
                }
            }
            LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager onPause ::" + filePathName);
        }
    }

    public SerializedEpubDownloadTask(int bookId, String downloadUrl, String filePathName) throws Exception {
        this(bookId, downloadUrl, filePathName, false, null);
    }

    /**
     * A non-positive bookId or an empty URL or path makes construction throw, and no task is
     * built.
     */
    public SerializedEpubDownloadTask(int bookId, String downloadUrl, String filePathName, boolean switchCdn, String fileType) throws Exception {
        super();

        if (bookId <= 0 || StringUtil.isEmptyNull(downloadUrl) || StringUtil.isEmptyNull(filePathName)) {
            throw new Exception("bookId or downloadUrl or filePathName can not be null");
        }

        AccountAuthBase.tryFixAccount();

        this.switchCdn = switchCdn;
        this.fileType = fileType;
        this.bookId = bookId;
        // The URL gets the common parameters appended here, so getKey includes them.
        this.downloadUrl = URL.appendURLParam(downloadUrl);
        this.filePathName = filePathName;
        drmStore = TaskManager.getShared().getHelper();
        // The book and resource directories are created up front so the download has somewhere to
        // write.
        FILE.createDir(PATH.getSerializedEpubBookDir(this.bookId));
        FILE.createDir(PATH.getSerializedEpubBookResDir(this.bookId));
    }

    @Override
    public int getType() {
        return bookId;
    }

    @Override
    public String getKey() {
        // The key joins book id, target path and URL, so two downloads of the same file from
        // different URLs get different keys.
        return "DownloadTask_" + bookId + "_" + filePathName + "_" + downloadUrl;
    }

    @Override
    public void cancelState() {
        super.cancelState();

        if (download != null) {
            download.cancel();
        }
    }

    @Override
    public void markRunning() {
        super.markRunning();

        // A rerun first detaches, cancels and unregisters the earlier download, so its callbacks
        // no longer reach this task.
        if (download != null) {
            download.removeDownloadListener(downloadListener);
            download.cancel();
            drmStore.remove(filePathName);
        }

        if (Device.d() == -1) {
            failWithReason("HTTP.NET_TYPE_INVALID");
            return;
        }

        // A Download already in the store for this path is reused, running ones before waiting
        // ones. A new one is created only if neither exists.
        download = drmStore.getRunningDownload(filePathName);
        if (download == null) {
            download = drmStore.getWaitingDownload(filePathName);
        }
        if (download == null) {
            download = new Download();
            download.init(downloadUrl, filePathName, 0, true, false);
            download.enableSwitchCdn(switchCdn);
            download.setFileType(fileType);
        }

        downloadListener = new SerializedEpubDownloadListener();
        download.addDownloadListener(downloadListener);

        // For a Download found in the store, it is put to waiting when the running count has
        // reached the maximum and it is not the current download; otherwise it is started. A new
        // Download is handed to the store with add.
        if (drmStore.contains(filePathName)) {
            if (drmStore.getRunningCount() >= drmStore.getMaxRunningCount()) {
                Download temp = drmStore.getCurrentDownload();
                if (temp != download) {
                    download.waiting();
                }
            } else {
                download.start();
            }
        } else {
            drmStore.add(filePathName, download);
        }
    }

    /**
     * Finishing the task pauses the download rather than cancelling it, so resume can restart it.
     */
    @Override
    public void markFinished() {
        super.markFinished();

        if (download != null) {
            download.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (download != null) {
            download.reStart();
        }
    }

}
