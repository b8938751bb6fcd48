/*
 * Drives one download for a DownloadInfo through a cancellable okhttp Call obtained from
 * DownloadClient. Both start and resume go through startDownload, which cancels any earlier call,
 * adds a Range header when partial bytes can be resumed, and installs a callback that writes
 * progress, completion and failure back into info. Status lives in info.status as a STATE_ value,
 * which stop, abort, reset and setStatus change directly. init or setInfo must run before start or
 * resume, because startDownload reads info without a null check.
 */
package g9;

import com.torbedor.iReader.tools.FILE;

import okhttp3.Call;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class DownloadTask implements Serializable {

    public static final int STATE_INVALID = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_PREPARING = 5;
    public static final int STATE_WAITING = 6;
    public static final int STATE_RETRYING = 7;
    /**
     * Shares the value 3 with STATE_STOPPED, so a paused task and a stopped task cannot be told
     * apart by status.
     */
    public static final int STATE_PAUSED = 3;
    public static final int STATE_UNKNOWN = -2;
    public static final long serialVersionUID = -118624299459668687L;
    /**
     * Monitor for notifyWaiters; in this class it is only used for notifyAll.
     */
    public final Object lock = new Object[0];
    public HashMap<String, Object> extras = new HashMap<>();
    /**
     * Reset to 0 by stop, abort, setInfo and init.
     */
    public int downloadedSize;
    public boolean paused;
    public long startTime;
    /**
     * The running call; each startDownload cancels the previous one before replacing it.
     */
    public Call task;
    public DownloadInfo info;
    public int taskId;

    /**
     * Copies each entry into extras, overwriting existing keys; a null map is ignored.
     */
    public void putExtras(HashMap<String, Object> data) {
        if (data == null) return;
        Set<String> keys = data.keySet();
        for (String key : keys) {
            Object object = data.get(key);
            extras.put(key, object);
        }
    }

    public void markFinished() {
        info.status = STATE_FINISHED;
    }

    /**
     * Status and fileSize are updated only when a call was produced; otherwise status is left as
     * it was.
     */
    public void start() {
        startDownload();
        if (info != null && task != null) {
            info.status = STATE_DOWNLOADING;
            info.fileSize = FILE.getSize(info.downloadPath);
        }
    }

    private void startDownload() {
        // Without resume support, leftover bytes are deleted so the download starts from zero.
        if (!info.supportsResume) {
            FILE.delete(info.downloadPath);
        }
        // Cancelling first keeps two calls from writing the same working file.
        if (task != null) {
            task.cancel();
            task = null;
        }
        DownloadParams params = new DownloadParams();
        params.url = info.url;
        // continue a partial download from where it stopped
        if (info.supportsResume && info.downloadedBytes > 0 && info.downloadedBytes < info.totalSize) {
            // With 4096 of 10000 bytes on hand, this sends "bytes=4096-"; no header is added at 0
            // bytes or when the count already reaches the total.
            params.putHeader("Range", "bytes=" + info.downloadedBytes + "-");
        }
        startTime = System.currentTimeMillis();
        task = DownloadClient.getInstance().download(params, info.downloadPath, new g9.DownloadCallback() {
            @Override
            public void onFailure() {
                markFailed();
            }

            @Override
            public void onComplete(File file) {
                // A completion with no working file on disk is treated as a failure.
                if (!FILE.isExist(info.downloadPath)) {
                    markFailed();
                    return;
                }
                // The paths differ only in temp-file mode, where the finished .tmp file is moved
                // onto the target path.
                if (!info.downloadPath.equals(info.filePath)) {
                    FILE.rename(info.downloadPath, info.filePath);
                }
                DownloadInfo.formatPercent(info, info.totalSize, info.totalSize);
                markFinished();
            }

            @Override
            public void onProgress(final long current, final long total) {
                // The first report, while the count is still 0, adopts the reported total; a
                // resumed download keeps its stored totalSize.
                if (info.downloadedBytes == 0) {
                    info.totalSize = total;
                    onFirstProgress();
                }
                info.fileSize = current;
                info.downloadedBytes = current;
                info.progress = DownloadInfo.formatPercent(info, info.totalSize, current);
                // Qualified because inside the anonymous callback an unqualified onProgress would
                // resolve to the two-argument callback method.
                DownloadTask.this.onProgress();
            }
        });
    }

    public void markFailed() {
        info.status = STATE_FAILED;
    }

    /**
     * notifyAll needs the monitor held, hence the synchronized block.
     */
    public void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Any Throwable from cancel is swallowed, so stopping always completes.
     */
    public void stop() {
        info.status = STATE_PAUSED;
        downloadedSize = 0;
        if (task != null) {
            try {
                task.cancel();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Cancels the call without touching status.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel();
        }
    }

    public void setUrl(String url) {
        info.url = url;
    }

    /**
     * Same as stop, but leaves the status at STATE_FAILED.
     */
    public void abort() {
        info.status = STATE_FAILED;
        downloadedSize = 0;
        if (task != null) {
            try {
                task.cancel();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Without a call from startDownload the task is marked failed.
     */
    public void resume() {
        startDownload();
        if (task != null && info != null) {
            String range = "bytes=" + info.fileSize + "-";
            info.status = DownloadTask.STATE_DOWNLOADING;
            info.fileSize = FILE.getSize(info.downloadPath);
            String key = info.url + "_________" + info.downloadPath;
        } else {
            markFailed();
        }
    }

    public void onIdle() {

    }

    /**
     * Empty hook for subclasses, run once the first total is stored.
     */
    public void onFirstProgress() {

    }

    /**
     * Empty hook for subclasses, run after each progress update is stored.
     */
    public void onProgress() {

    }

    /**
     * Null when the map is null or the key is absent.
     */
    public Object getExtra(String key) {
        if (extras == null) return null;
        return extras.get(key);
    }

    public void setInfo(DownloadInfo info) {
        downloadedSize = 0;
        this.info = info;
    }

    /**
     * Argument order differs from the DownloadInfo constructor; when supportsResume is false,
     * building the info deletes the existing working file.
     */
    public void init(String url, String filePath, int totalSize, boolean useTmpFile, boolean supportsResume) {
        this.taskId = totalSize;
        downloadedSize = 0;
        info = new DownloadInfo(filePath, url, totalSize, supportsResume, useTmpFile);
    }

    /**
     * Defaults to resumable.
     */
    public void init(String url, String filePath, int totalSize, boolean useTmpFile) {
        init(url, filePath, totalSize, useTmpFile, true);
    }

    /**
     * Does nothing when no info is attached.
     */
    public void setStatus(int status) {
        if (info != null) {
            info.status = status;
        }
    }

    /**
     * Counters and files are kept; only status and the call are reset.
     */
    public void reset() {
        if (info != null) {
            info.status = STATE_IDLE;
        }
        if (task != null) {
            task.cancel();
        }
    }
}
