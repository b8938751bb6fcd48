package download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;

import app.jalmefen.AccountInfo;

import java.util.HashMap;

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

    /** fee urls of queued downloads, asked for when the download starts */
    public final HashMap<String, String> chapFeeUrls = new HashMap<String, String>();

    public void loadTasks() {
        restoreDownloads();
    }

    public void addTask(Download download) {
        addDownload(download);
    }

    public boolean hasTask(String path) {
        return hasDownload(path);
    }

    public Download getTask(String path) {
        return getDownload(path);
    }

    public Download getSyncTask(String path) {
        return getDownload(path);
    }

    public void removeTask(String path) {
        removeDownload(path);
    }

    public void removeBook(String path) {
        removeDownload(path);
    }

    public void deleteTask(String path) {
        AccountInfo.getInstance().closeSession(path);
        removeDownload(path);
    }

    public void cancel(String path) {
        deleteTask(path);
    }

    public void cancelTask(String path) {
        deleteTask(path);
    }

    public void clearTask(String path) {
        deleteTask(path);
    }

    /** a new download is put in the paused state so that start and toggle treat it as stopped */
    public void prepareTask(String path) {
        Download download = getDownload(path);
        if (download != null && download.mDownloadInfo.downloadStatus == Download.STATUS_STOP) {
            download.mDownloadInfo.downloadStatus = Download.STATUS_PAUSE;
        }
    }

    public void startTask(String path) {
        String feeUrl;
        synchronized (this) {
            feeUrl = chapFeeUrls.remove(path);
        }
        startTaskWithFee(path, feeUrl);
    }

    /** with a fee url the fee request starts the download, otherwise it starts at once */
    public void startTaskWithFee(String path, String chapFeeUrl) {
        Download download = getDownload(path);
        if (download == null) {
            return;
        }
        if (chapFeeUrl != null && chapFeeUrl.length() > 0) {
            AccountInfo.getInstance().startSession(URL.appendURLParam(chapFeeUrl), path, 1);
        } else {
            download.start();
        }
    }

    public void resumeTask(String path) {
        startTask(path);
    }

    public void toggleTask(String path) {
        if (isRunning(path) || isWaiting(path)) {
            pauseDownload(path);
            startNextTask();
        } else {
            startTask(path);
        }
    }

    public synchronized void saveChapFeeUrl(String path, String chapFeeUrl) {
        chapFeeUrls.put(path, chapFeeUrl);
    }

    public void markWaiting(String path) {
        Download download = getDownload(path);
        if (download != null) {
            download.waiting();
        }
    }

    public int getRunningCount() {
        return runningCount();
    }

    public int getMaxRunning() {
        return 1;
    }

    public boolean hasStatus(String path, int status) {
        DOWNLOAD_INFO info = getDownloadInfo(path);
        return info != null && info.downloadStatus == status;
    }

    public boolean isRunning(String path) {
        return hasStatus(path, Download.STATUS_RUN);
    }

    public boolean isTaskRunning(String path) {
        return isRunning(path);
    }

    public boolean isPaused(String path) {
        return hasStatus(path, Download.STATUS_PAUSE);
    }

    public boolean isWaiting(String path) {
        return hasStatus(path, Download.STATUS_WAIT);
    }

    public boolean isFinished(String path) {
        return hasStatus(path, Download.STATUS_FINISH);
    }

    public boolean isDownloaded(String path) {
        return isFinished(path);
    }

    /** a finished download leaves the list; the next one is started by the caller */
    public void finishTask(String path) {
        finishDownload(path);
    }

    public void onFinish(String path) {
        finishDownload(path);
    }

    public synchronized void saveTasks() {
        for (Download download : downloads.values()) {
            download.save();
        }
    }

    public void startNextTask() {
        String next = null;
        synchronized (this) {
            if (runningCount() >= getMaxRunning()) {
                return;
            }
            for (Download download : downloads.values()) {
                if (download.mDownloadInfo.downloadStatus == Download.STATUS_WAIT) {
                    next = download.mDownloadInfo.filePathName;
                    break;
                }
            }
        }
        if (next != null) {
            String feeUrl;
            synchronized (this) {
                feeUrl = chapFeeUrls.remove(next);
            }
            startTaskWithFee(next, feeUrl);
        }
    }

    public void updateStatus() {
        startNextTask();
    }

    /** downloads of one resource (book) that run or wait */
    public synchronized int getDownloadCount(int resourceId) {
        int count = 0;
        for (Download download : downloads.values()) {
            Object id = download.getParamByKey("resourceId");
            int status = download.mDownloadInfo.downloadStatus;
            if (id instanceof Integer && (Integer) id == resourceId
                    && (status == Download.STATUS_RUN || status == Download.STATUS_WAIT)) {
                count++;
            }
        }
        return count;
    }

    public int getTaskCount(int resourceId) {
        return getDownloadCount(resourceId);
    }

    public static void showLoading(String text, String path) {
        APP.showProgressDialog(text, new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object tag) {
                AccountInfo.getInstance().cancelDownload();
            }
        }, path);
    }

    public static void showOpeningProgress(String text, String path) {
        showLoading(text, path);
    }
}
