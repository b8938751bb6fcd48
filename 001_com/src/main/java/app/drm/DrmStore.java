package app.drm;

import com.torbedor.iReader.core.download.Download;

import download.BaseDownloadManager;

/**
 * The downloads of serialized (chapter-by-chapter) EPUB books, run one at a time.
 */
public class DrmStore extends BaseDownloadManager {

    public int getMaxRunningCount() {
        return 1;
    }

    public int getRunningCount() {
        return runningCount();
    }

    public boolean contains(String path) {
        return hasDownload(path);
    }

    /** forgets the download without cancelling it */
    public void remove(String path) {
        finishDownload(path);
    }

    /** registers the download and starts it, or queues it while another runs */
    public void add(String path, Download download) {
        synchronized (this) {
            downloads.put(path, download);
        }
        startDownload(path);
    }

    public Download getRunningDownload(String path) {
        return withStatus(path, Download.STATUS_RUN);
    }

    public Download getWaitingDownload(String path) {
        return withStatus(path, Download.STATUS_WAIT);
    }

    public synchronized Download getCurrentDownload() {
        for (Download download : downloads.values()) {
            if (download.mDownloadInfo.downloadStatus == Download.STATUS_RUN) {
                return download;
            }
        }
        return null;
    }

    private Download withStatus(String path, int status) {
        Download download = getDownload(path);
        return download != null && download.mDownloadInfo.downloadStatus == status ? download : null;
    }
}
