package download;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps downloads by file path and runs one at a time: a download waits until the running one
 * finishes or pauses, then startNextDownload starts the first waiting one.
 */
public class BaseDownloadManager {
    public final LinkedHashMap<String, Download> downloads = new LinkedHashMap<String, Download>();

    /** kind of downloads this manager keeps; subclasses name theirs */
    public int getDownloadType() {
        return 0;
    }

    /** puts back the downloads an earlier session left; the base keeps none */
    public void restoreDownloads() {
    }

    public synchronized void addDownload(Download download) {
        if (download != null && download.mDownloadInfo != null && download.mDownloadInfo.filePathName != null) {
            downloads.put(download.mDownloadInfo.filePathName, download);
        }
    }

    public synchronized Download getDownload(String path) {
        return path == null ? null : downloads.get(path);
    }

    public boolean hasDownload(String path) {
        return getDownload(path) != null;
    }

    public DOWNLOAD_INFO getDownloadInfo(String path) {
        Download download = getDownload(path);
        return download == null ? null : download.mDownloadInfo;
    }

    public boolean isDownloading(String path) {
        DOWNLOAD_INFO info = getDownloadInfo(path);
        return info != null && (info.downloadStatus == Download.STATUS_RUN || info.downloadStatus == Download.STATUS_WAIT);
    }

    public void saveDownload(String path) {
        Download download = getDownload(path);
        if (download != null) {
            download.save();
        }
    }

    /** starts the download at once when nothing runs, otherwise queues it */
    public synchronized void startDownload(String path) {
        Download download = getDownload(path);
        if (download == null) {
            return;
        }
        if (runningCount() > 0) {
            download.waiting();
        } else {
            download.start();
        }
    }

    /** starts (or queues) the download from the address a fee answer gave */
    public void startDownload(String path, String url) {
        Download download = getDownload(path);
        if (download != null && url != null && url.length() > 0) {
            download.setURL(url);
        }
        startDownload(path);
    }

    public void pauseDownload(String path) {
        Download download = getDownload(path);
        if (download != null) {
            download.pause();
        }
    }

    public synchronized void removeDownload(String path) {
        Download download = downloads.remove(path);
        if (download != null) {
            download.cancel();
        }
    }

    public synchronized void finishDownload(String path) {
        downloads.remove(path);
    }

    public synchronized void startNextDownload() {
        if (runningCount() > 0) {
            return;
        }
        Iterator<Download> it = downloads.values().iterator();
        while (it.hasNext()) {
            Download download = it.next();
            if (download.mDownloadInfo.downloadStatus == Download.STATUS_WAIT) {
                download.start();
                return;
            }
        }
    }

    public int runningCount() {
        int count = 0;
        for (Download download : downloads.values()) {
            if (download.mDownloadInfo.downloadStatus == Download.STATUS_RUN) {
                count++;
            }
        }
        return count;
    }

}
