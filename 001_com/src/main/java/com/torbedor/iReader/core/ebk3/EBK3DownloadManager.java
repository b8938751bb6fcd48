/*
 * Keeps the queue of book-file downloads, stored and run through the base download manager, with
 * at most one task running at a time. One shared instance is made on first use. Its constructor
 * reloads unfinished downloads from the book table: rows of type 24 go to the TaskManager helper
 * as serialized-EPUB tasks and every other row goes to this manager. New tasks enter through the
 * add methods, which skip a path that already has a task, then start it, queue it, leave it saved,
 * or first open a fee session when a chapter-fee URL is given. Status checks, cancel and delete
 * all identify a task by its destination file path.
 */
package com.torbedor.iReader.core.ebk3;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubDownload;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.jalmefen.AccountInfo;
import app.ixbebex.TaskManager;
import app.core.StringResources;
import download.task.BaseDownloadManager;

import java.util.HashMap;

public class EBK3DownloadManager extends BaseDownloadManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_READY = 1;

    public boolean syncing;
    public static EBK3DownloadManager instance;

    /**
     * Creates the shared instance lazily. The class lock stops two concurrent first calls from
     * each building an instance, and so from each running loadTasks.
     */
    public static EBK3DownloadManager getInstance() {
        synchronized (EBK3DownloadManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new EBK3DownloadManager();
            return instance;
        }
    }

    public EBK3DownloadManager() {
        super();
        loadTasks();
    }

    // 创建一个文件下载任务
    public final String createEBK3Download(int bookID, String url, String path, int totalSize, int downLoadStatus,
                                      HashMap<String, Object> attr, boolean isDownLoadSyncBook, String cloudTmpPath) {
        EBK3Download download = new EBK3Download();
        download.mIsDownloadSyncBook = isDownLoadSyncBook;
        download.mCloudTmpPath = cloudTmpPath;
        download.init(bookID, url, path, totalSize, attr);
        // The status is set after init, so it replaces whatever init left before the task is
        // added.
        download.mDownloadInfo.downloadStatus = downLoadStatus;
        add(download);
        return path;
    }

    // 创建一个待下载的任务
    public final String createPendingDownload(int bookID, String url, String path, int totalSize, HashMap<String, Object> attr) {
        return createDownload(bookID, url, path, totalSize, STATE_NONE, attr);
    }

    /**
     * These are plain downloads: never a sync book, and with no cloud temp path.
     */
    public final String createDownload(int bookID, String url, String path, int totalSize, int downLoadStatus, HashMap<String, Object> attr) {
        return createEBK3Download(bookID, url, path, totalSize, downLoadStatus, attr, false, null);
    }

    /**
     * Replaces any task held for path with the given download object.
     */
    public void restartDownload(String url, String path, Download download) {
        remove(path);
        add(download);
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isSyncing() {
        return syncing;
    }

    // 添加一个下载任务
    public String addBookDownload(int bookID, final String path, int totalSize, String chapFeeURL, String url, HashMap<String, Object> attr) {
        // A path that already has a task is returned as is, with no new task and no start.
        if (contains(path)) {
            return path;
        }
        createPendingDownload(bookID, url, path, totalSize, attr);
        // With a fee URL the task is only created here: save and startTask are not called on this
        // branch, and the path goes to the account session instead.
        if (chapFeeURL != null && chapFeeURL.length() > 0) {
            AccountInfo.getInstance().startSession(URL.appendURLParam(chapFeeURL), path, 1);
        } else {
            save(path);
            startTask(path);
        }
        return path;
    }

    // 添加一个同步任务
    public String addSyncDownload(int bookID, String url, int totalSize, String destFilePath, boolean autoDownload,
                                  HashMap<String, Object> attr, boolean isDownLoadSyncBook, String cloudTmpPath) {

        if (contains(destFilePath)) {
            return destFilePath;
        }
        // Sync tasks are created in status 2 and saved right away, unlike tasks made by
        // createPendingDownload.
        createEBK3Download(bookID, url, destFilePath, totalSize, 2, attr,
                isDownLoadSyncBook, cloudTmpPath);
        save(destFilePath);
        // A sync book goes straight to the base start, so the one-running check in
        // startTaskWithFee is not applied. Other tasks are started only when autoDownload is set;
        // otherwise they stay saved without a start.
        if (isDownLoadSyncBook) {
            super.start(destFilePath);
        } else if (autoDownload) {
            startTask(destFilePath);
        }
        return destFilePath;
    }

    public String addDownload(int bookID, String url, int totalSize, String destFilePath, boolean autoDownload,
                              HashMap<String, Object> attr) {
        return addSyncDownload(bookID, url, totalSize, destFilePath, autoDownload, attr, false, null);
    }

    /**
     * Rebuilds tasks after init from book rows that have a nonzero book id and a nonzero
     * downstatus, most recently read first. The catalog entry for each row's _id adds resource
     * name, id, type and version to attr. A failed lookup is logged, and the task is still created
     * with only getDRMAuth set to false.
     */
    public void loadTasks() {
        init();
        String selection = "bookid != 0 and downstatus <> 0 ";
        Cursor c = DBAdapter.getInstance().queryBooks(selection, "readlasttime desc", null);
        // A null cursor counts as zero rows and is still handed to Util.close.
        int num = c != null ? c.getCount() : 0;
        if (num <= 0) {
            Util.close(c);
            return;
        }
        c.moveToFirst();
        for (int i = 0; i < num; i++) {
            int bookId = c.getInt(c.getColumnIndex("bookid"));
            int bookType = c.getInt(c.getColumnIndex("type"));
            String url = c.getString(c.getColumnIndex("downurl"));
            String filePathName = c.getString(c.getColumnIndex("path"));
            int totalSize = c.getInt(c.getColumnIndex("downtotalsize"));
            HashMap<String, Object> attr = new HashMap<String, Object>();
            attr.put("getDRMAuth", Boolean.FALSE);
            Cursor select = null;
            try {
                long _id = c.getLong(c.getColumnIndex("_id"));
                select = DBAdapter.getInstance().queryCatalogItemById(_id);
                if (select != null && select.moveToFirst()) {
                    attr.put("resourceName", select.getString(select.getColumnIndex("resource_name")));
                    attr.put("resourceId", select.getInt(select.getColumnIndex("resource_id")));
                    attr.put("resourceType", select.getInt(select.getColumnIndex("resource_type")));
                    attr.put("resourceVersion", select.getInt(select.getColumnIndex("resource_version")));
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            } finally {
                Util.close(select);
            }

            // Type 24 rows become serialized-EPUB tasks held by the TaskManager helper, with the
            // URL parameters appended. All other rows are re-added here in status 2, and only
            // those use the attr built above.
            if(bookType == 24) {
                SerializedEpubDownload download = new SerializedEpubDownload(false);
                download.init(URL.appendURLParam(url), filePathName, totalSize, true);
                download.mDownloadInfo.downloadStatus = 2;
                TaskManager.getShared().getHelper().addDownload(download);
            } else {
                createDownload(bookId, url, filePathName, totalSize, 2, attr);
            }
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Enforces the one-running rule. If any task is running, a non-empty fee URL is stored with
     * the task and the task is marked waiting instead of started. For example, countRunning() of 1
     * makes the path wait, while 0 runs the base updateUrlAndStart with chapFeeURL, which is null
     * when called from startTask.
     */
    public void startTaskWithFee(String destFilePath, final String chapFeeURL) {
        int maxTask = countRunning();
        if (maxTask >= 1) {
            if (chapFeeURL != null && chapFeeURL.length() > 0) {
                updateUrlAndSave(destFilePath, chapFeeURL);
            }
            markWaiting(destFilePath);
            return;
        }
        super.updateUrlAndStart(destFilePath, chapFeeURL);
    }

    /**
     * The cancel listener casts its userData to String and cancels the task at that path, so url
     * must be the task's path key for cancel to reach a task.
     */
    public static void showDownloadProgress(final String fileName, String url) {
        APP.showProgressDialog(StringResources.openingTip, new APP.DialogCancelListener() {

            @Override
            public void onCancel(Object userData) {
                EBK3DownloadManager.getInstance().cancel((String) userData);
            }
        }, url);
    }

    /**
     * Prefers this manager's info. It switches to the TaskManager helper's info when this manager
     * has none, or when the helper's task for the same path has status 1.
     */
    public DOWNLOAD_INFO getDownloadInfo(String destFilePath) {
        DOWNLOAD_INFO download_info = super.getInfo(destFilePath);
        Download downloadLookCaculate = TaskManager.getShared().getHelper().getDownload(destFilePath);
        if (download_info == null ||
                (downloadLookCaculate != null && downloadLookCaculate.mDownloadInfo.downloadStatus == 1)) {
            download_info = TaskManager.getShared().getHelper().getDownloadInfo(destFilePath);
        }
        return download_info;
    }

    /**
     * Matches the check in startTaskWithFee, which queues a task as soon as one is running.
     */
    public int getMaxRunning() {
        return 1;
    }

    /** The file is there and no task of this manager is still on it. */
    public boolean isDownloaded(String path) {
        return FILE.isExist(path) && !contains(path);
    }

    public boolean hasTask(String path) {
        return contains(path);
    }

    /**
     * This and the next two checks return false when no task exists for the path.
     */
    public boolean isPaused(String path) {
        Download task = getTask(path);
        return task != null && task.mDownloadInfo.downloadStatus == Download.STATUS_PAUSE;
    }

    public boolean isTaskRunning(String path) {
        Download task = getTask(path);
        return task != null && task.mDownloadInfo.downloadStatus == Download.STATUS_RUN;
    }

    public boolean isWaiting(String path) {
        Download task = getTask(path);
        return task != null && task.mDownloadInfo.downloadStatus == Download.STATUS_WAIT;
    }

    /** Starts a paused or failed task again, under the one-running rule. */
    public void resumeTask(String path) {
        startTask(path);
    }

    /** Drops the book's task and its partly downloaded file. */
    public void removeBook(String path) {
        cancel(path);
        FILE.delete(path);
    }

    /**
     * Behaves like showDownloadProgress with caller-given text; key plays the part of the task
     * path.
     */
    public static void showOpeningProgress(String text, String key) {
        APP.showProgressDialog(text, new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object userData) {
                EBK3DownloadManager.getInstance().cancel((String) userData);
            }
        }, key);
    }

    /**
     * For example, bookID 123 gives URL_CHAP_FEE followed by "123&rt=3", with the common
     * parameters appended after that.
     */
    public String getChapFeeUrl(int bookID) {
        String url = URL.URL_CHAP_FEE + bookID + "&rt=3";
        return URL.appendURLParam(url);
    }

    /**
     * Starts with no fee URL, so a task that gets queued keeps the URL it already has.
     */
    public void startTask(String filePathName) {
        startTaskWithFee(filePathName, null);
    }

    /**
     * Unlike a plain cancel, this also removes the path from the TaskManager helper, which holds
     * the type-24 tasks made in loadTasks.
     */
    public void deleteTask(String path) {
        super.cancel(path);
        TaskManager.getShared().getHelper().removeDownload(path);
    }
}
