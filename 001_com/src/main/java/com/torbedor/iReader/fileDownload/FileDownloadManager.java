/*
 * Keeps a single registry of file downloads, keyed by file path, that is loaded from a DownloadDao
 * store when the manager is built and written back as tasks are added, started, changed or
 * removed. Callers go through getInstance, then use add to register or refresh a task, start,
 * pause or cancel to drive it, and the query methods to filter tasks by type and status. Type 6
 * tasks are throttled so at most MAX_RUNNING_APK_TASKS of them have status 1, and waiting ones
 * (status 3) are promoted by startAPKWaitingTask. State changes reach a DownloadStateListener and,
 * for status changes, a broadcast intent; finished type 9 files can be inserted as books into the
 * database.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import download.DownloadDao;
import download.DownloadEventHandler;
import download.DownloadStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.audio.AlbumDownloadManager;
import app.bookshelf.data.TmpBookPrefs;

import app.util2.StringUtil;

import shelfholder.BookHolder;

/**
 * Most public methods lock on this instance; persistTask, saveTask, notifyWaiting,
 * notifyDownloading, onChangeStatus and isContainBook read the map without taking the lock.
 */
public class FileDownloadManager {
    public static volatile FileDownloadManager instance;
    /**
     * Insertion order is kept, so every loop below visits tasks in load or add order; that order
     * decides which waiting type 6 tasks startAPKWaitingTask starts first. Methods take the key as
     * "url", but add stores it under mDownload_INFO.filePathName.
     */
    public LinkedHashMap<String, FileDownload> tasks = new LinkedHashMap<>();
    /**
     * Key looked up in mFileInforExt when a book ID is copied onto a shelf item.
     */
    public static final String BOOK_ID = "bookId";
    public DownloadDao taskStore;
    public DownloadStateListener downloadListener;
    /**
     * Limit shared by shouldWaitForSlot and startAPKWaitingTask for type 6 tasks with status 1.
     */
    public static final int MAX_RUNNING_APK_TASKS = 3;

    public static String getFilePath(int fileType, String fileName) {
        // Only types 26 and 27 with a non-empty name get a path; any other input gives "".
        // Otherwise the result is the provider's base dir for that type plus "fils/" plus the
        // name, e.g. base "/x/" and "a.mp3" give "/x/fils/a.mp3".
        if (26 != fileType && 27 != fileType
            || StringUtil.isEmpty(fileName)) {
            return "";
        }

        return AlbumDownloadManager.getInstance().getPathProvider(fileType)
                                   .getBaseDir()
               + "fils/"
               + fileName;
    }

    public FileDownloadManager() {
        taskStore = new DownloadDao();
        // Stored tasks fill the map before any listener is set, so loading raises no state
        // callbacks.
        taskStore.loadDownloads(tasks);
        setDefaultDownloadListener();
    }

    /**
     * The first check runs without the lock on a volatile field, so a caller sees only a fully
     * built instance; the inner check stops a second construction while one thread holds the lock.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance != null) {
                    return instance;
                }
                // Reached only while holding the class lock and after the inner null check, so at
                // most one constructor call runs.
                instance = new FileDownloadManager();
            }
        }
        return instance;
    }

    /**
     * Does nothing for a key not in the map; a null taskStore is tolerated here.
     */
    public void persistTask(String url) {
        FileDownload fileDownload = tasks.get(url);
        if (fileDownload == null) return;
        if (taskStore != null) {
            taskStore.persistDownload(fileDownload);
        }
    }

    public synchronized void removeTask(String url) {
        removeTaskRecord(url);
    }

    /**
     * Returns true only if a task was in the map, and only then deletes the stored row; callers
     * such as removeRecommedDb use the result to decide whether to stamp a preference.
     */
    public final boolean removeTaskRecord(String url) {
        FileDownload removed = tasks.remove(url);
        if (removed != null) {
            taskStore.deleteDownload(url);
            return true;
        }
        return false;
    }

    /**
     * Reuses the existing task when one is found under getFilePath(), copying the new values into
     * it, so references callers already hold stay valid; the task then gets the given status and
     * is stored and persisted.
     */
    public synchronized FileDownload add(FileDownloadInfor property, int status) {
        if (property == null) return null;
        FileDownload download = null;
        if (tasks.containsKey(property.getFilePath())) {
            download = tasks.get(property.getFilePath());
            download.mFileProperty.switchValue(property);
        } else {
            download = new FileDownload(property);
        }
        download.setDownloadStatus(status);
        tasks.put(property.mDownload_INFO.filePathName, download);
        taskStore.persistDownload(download);
        return download;
    }

    /**
     * Same as the other add but leaves the task's current status as it is.
     */
    public synchronized FileDownload add(FileDownloadInfor property) {
        if (property == null) return null;
        FileDownload download = null;
        if (tasks.containsKey(property.getFilePath())) {
            download = tasks.get(property.getFilePath());
            download.mFileProperty.switchValue(property);
        } else {
            download = new FileDownload(property);
        }
        tasks.put(property.mDownload_INFO.filePathName, download);
        taskStore.persistDownload(download);
        return download;
    }

    /**
     * Starts each type 6 task marked mAutoDownload whose target file does not exist yet; start may
     * instead put it into waiting once three are running.
     */
    public synchronized void startAutoApk() {
        if (tasks.isEmpty()) return;

        for (Map.Entry<String, FileDownload> item : tasks.entrySet()) {
            FileDownload download = item.getValue();
            if (download.mFileProperty.mType == 6) {
                if (!FILE.isExist(download.mFileProperty.getFilePath())
                    && download.mFileProperty.mAutoDownload)
                    start(download.mFileProperty.mDownload_INFO.filePathName);
            }
        }

    }

    public synchronized void startAPKWaitingTask() {
        // The count is taken once and raised locally as tasks start, so no recount is needed
        // inside the loop. Example: with one running and three waiting, two are started and the
        // loop stops at three.
        int runningCount = getRunAPKTaskCount();
        if (runningCount >= MAX_RUNNING_APK_TASKS) return;

        if (tasks == null) return;

        Set<String> s = tasks.keySet();
        Iterator<String> t = s.iterator();
        FileDownload task;
        while (t.hasNext()) {
            // getTask re-enters this object's lock, which the calling thread already holds.
            task = getTask(t.next());
            if (task == null) continue;
            if (task.mDownloadInfo == null) continue;
            if (task.mFileProperty == null) continue;
            if (task.mFileProperty.mType == 6) {
                if (task.mDownloadInfo.downloadStatus == 3) {
                    task.start();
                    runningCount++;
                    if (runningCount >= MAX_RUNNING_APK_TASKS) break;
                }
            }
        }
    }

    /**
     * Returns null for an empty or unknown key and also when the task was put into waiting, so
     * callers cannot tell these cases apart by the result. A task already at status 1 is returned
     * without being started again.
     */
    public synchronized FileDownload start(String url) {
        if (StringUtil.isEmpty(url)) return null;
        if (!tasks.isEmpty() && tasks.containsKey(url)) {
            FileDownload download = tasks.get(url);
            if (shouldWaitForSlot(download)) return null;
            if (download.mDownloadInfo.downloadStatus != 1) {
                download.start();
            }
            return download;
        }
        return null;
    }

    /**
     * Counts type 6 tasks whose status is 1; once MAX_RUNNING_APK_TASKS (3) are found, the given
     * task is put into waiting and true is returned. The candidate itself is excluded from the
     * count.
     */
    public final boolean shouldWaitForSlot(FileDownload download) {
        // A task with no mFileProperty, or of any type other than 6, never waits.
        if (download.mFileProperty != null && download.mFileProperty.mType == 6) {
            int runningCount = 0;
            for (Map.Entry<String, FileDownload> item : tasks.entrySet()) {
                FileDownloadInfor property = item.getValue().mFileProperty;
                if (item.getValue() != download
                    && property.mType == 6
                    && property.mDownload_INFO.downloadStatus == 1) {
                    runningCount++;
                    if (runningCount >= MAX_RUNNING_APK_TASKS) {
                        download.waiting();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only a task whose status is 1 is paused; other states and unknown keys are ignored.
     */
    public synchronized void pause(String url) {
        if (!StringUtil.isNullOrEmpty(url) && !tasks.isEmpty()) {
            if (tasks.containsKey(url)) {
                FileDownload download = tasks.get(url);
                if (download.mFileProperty.mDownload_INFO.downloadStatus == 1) {
                    download.pause();
                }
            }
        }
    }

    /**
     * Delegates to the task; the task's own callbacks are expected to reach onChangeStatus below.
     */
    public synchronized void changeStatus(String url) {
        if (StringUtil.isEmpty(url)) return;
        if (!tasks.isEmpty() && tasks.containsKey(url)) {
            tasks.get(url).onChangeStatus();
        }
    }

    /**
     * Cancels, deletes the temp file and notifies, but keeps the task in the map and the store.
     */
    public synchronized FileDownload cancel(String url) {
        return cancel(true, url);
    }

    public synchronized FileDownload cancel(String url, boolean shouldRemove) {
        return cancel(url, shouldRemove, true);
    }

    /**
     * With shouldRemove, the stored row and map entry are removed even if no task was found to
     * cancel. A NullPointerException during cancel or removal is swallowed and null is returned.
     */
    public synchronized FileDownload cancel(String url, boolean shouldRemove, boolean shouldNotify) {
        if (StringUtil.isEmpty(url)) return null;
        try {
            FileDownload ret = cancel(shouldNotify, url);
            if (shouldRemove) {
                taskStore.deleteDownload(url);
                tasks.remove(url);
            }
            return ret;
        } catch (NullPointerException e) {

        }
        return null;
    }

    /**
     * The partial file at mTmpFilePath is deleted after the task is cancelled, so a later start
     * begins from nothing.
     */
    public synchronized FileDownload cancel(boolean shouldNotify, String url) {
        if (StringUtil.isEmpty(url)) return null;
        if (!tasks.isEmpty() && tasks.containsKey(url)) {
            FileDownload fileDownload = tasks.get(url);
            fileDownload.cancel();
            FILE.delete(fileDownload.mFileProperty.mDownload_INFO.mTmpFilePath);
            if (shouldNotify) {
                notifyListeners(fileDownload.mFileProperty);
            }
            return fileDownload;
        }
        return null;
    }

    /**
     * Listeners get state 5 and then state 4, in that order, for the same property.
     */
    public final void notifyListeners(FileDownloadInfor property) {
        if (downloadListener != null && property != null) {
            downloadListener.onStateChanged(property, 5);
            downloadListener.onStateChanged(property, 4);
        }
    }

    /**
     * Gathers every type 9 task, auto and non-auto, and puts each whose file exists on disk on the
     * shelf. Both lists are null when the map is empty, hence the null checks. Without an app
     * context nothing is added.
     */
    public synchronized void checkBookAndDeleteRecord() {
        ArrayList<FileDownloadInfor> list;
        ArrayList<FileDownloadInfor> all = new ArrayList<>();
        FileDownloadInfor property;

        list = getFileAutoDownloadPropertys(9);
        ArrayList<FileDownloadInfor> none = getFileNoneAutoDownloadPropertys(9);

        if (list != null && !list.isEmpty()) {
            all.addAll(list);
        }

        if (none != null && !none.isEmpty()) {
            all.addAll(none);
        }

        int size = all.size();
        if (APP.getAppContext() == null) return;

        for (int i = 0; i < size; i++) {
            property = all.get(i);
            final String path = property.getFilePath();

            if (FILE.isExist(path)) {
                addBookToShelf(property);
            }
        }
    }

    public final void addBookToShelf(FileDownloadInfor property) {
        if (property != null) {
            try {
                // Book type defaults to 9 and becomes 24 only for a "zyepub" extension, compared
                // without case.
                String bookSavePath = property.mDownload_INFO.filePathName;
                String coverPath = PATH.getCoverPathName(bookSavePath);
                int bookType = 9;
                if ("ebk3".equalsIgnoreCase(FILE.getExt(bookSavePath))) {
                    bookType = 9;
                } else if ("zyepub".equalsIgnoreCase(FILE.getExt(bookSavePath))) {
                    bookType = 24;
                }
                BookItem bookItem = new BookItem(bookSavePath);
                // A cover saved at the old cover path is moved to the new one before the item
                // points at it; if none exists the item still gets the new path.
                File cache = new File(PATH.getCoverPathByOld(bookSavePath));
                File coverFile = new File(coverPath);
                if (cache.exists()) {
                    cache.renameTo(coverFile);
                }
                bookItem.mCoverPath = coverPath;
                bookItem.mType = bookType;
                if (property.mFileInforExt != null) {
                    try {
                        // A missing or non-numeric bookId leaves the item's default ID; the parse
                        // error is dropped.
                        bookItem.mBookID = Integer.parseInt(property.mFileInforExt.getString(BOOK_ID));
                    } catch (Exception e) {
                    }
                }
                bookItem.mReadTime = System.currentTimeMillis();
                bookItem.mClass = "\u4e66\u67b6";
                // Source is 2 for type 9 tasks and 0 otherwise; any failure while building or
                // inserting is logged, not thrown.
                bookItem.mBookSrc = property.mType == 9 ? 2 : 0;
                DBAdapter.getInstance().insertBook(bookItem);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Null for an empty key or one not in the map.
     */
    public synchronized FileDownloadInfor getProperty(String url) {
        if (StringUtil.isEmpty(url)) return null;
        if (!tasks.isEmpty() && tasks.containsKey(url)) {
            return tasks.get(url).mFileProperty;
        }
        return null;
    }

    public synchronized FileDownload getTask(String url) {
        if (StringUtil.isEmpty(url)) return null;
        if (!tasks.isEmpty() && tasks.containsKey(url)) {
            return tasks.get(url);
        }
        return null;
    }

    public synchronized FileDownloadInfor getCurrentFontInfo(int type) { // 获取当前字体
        if (tasks.isEmpty()) return null;
        for (Map.Entry<String, FileDownload> item : tasks.entrySet()) {
            FileDownload download = item.getValue();
            FileDownloadInfor property = download.mFileProperty;
            // Returns the first task of the type whose show name matches the font family in the
            // read config.
            if (property.mType == type
                && property.mShowName.equals(ConfigMgr.getInstance().getReadConfig().mFontFamily)) {
                return download.mFileProperty;
            }
        }
        return null;
    }

    public synchronized ArrayList<FileDownloadInfor> getFilePropertys(int type) {
        // Returns null when the map is empty but an empty list when no task matches, so callers
        // must handle both; the other list queries below behave the same way.
        if (tasks.isEmpty()) return null;
        Map.Entry<String, FileDownload> entry;
        Iterator<Map.Entry<String, FileDownload>> iter = tasks.entrySet().iterator();
        ArrayList<FileDownloadInfor> list = new ArrayList<>();
        FileDownloadInfor property;
        while (iter.hasNext()) {
            entry = iter.next();
            FileDownload download = entry.getValue();
            property = download.mFileProperty;
            if (property.mType == type) {
                list.add(property);
            }
        }
        return list;
    }

    public synchronized ArrayList<FileDownloadInfor> getFileAutoDownloadPropertys(int type) {
        if (tasks.isEmpty()) return null;
        Map.Entry<String, FileDownload> entry;
        FileDownloadInfor property;
        Iterator<Map.Entry<String, FileDownload>> iter = tasks.entrySet().iterator();
        ArrayList<FileDownloadInfor> list = new ArrayList<>();
        while (iter.hasNext()) {
            entry = iter.next();
            FileDownload download = entry.getValue();
            property = download.mFileProperty;
            if (property.mType == type && property.mAutoDownload) {
                list.add(property);
            }
        }
        return list;
    }

    public synchronized ArrayList<FileDownloadInfor> getFileNoneAutoDownloadPropertys(int type) {
        FileDownloadInfor property;
        if (tasks.isEmpty()) return null;
        Map.Entry<String, FileDownload> entry;
        Iterator<Map.Entry<String, FileDownload>> iter = tasks.entrySet().iterator();
        ArrayList<FileDownloadInfor> list = new ArrayList<>();
        while (iter.hasNext()) {
            entry = iter.next();
            FileDownload download = entry.getValue();
            property = download.mFileProperty;
            if (property.mType == type && !property.mAutoDownload) {
                list.add(property);
            }
        }
        return list;
    }

    public synchronized ArrayList<FileDownload> getTasks() {
        if (tasks.isEmpty()) return null;
        ArrayList<FileDownload> list = new ArrayList<>();
        Iterator<FileDownload> iter = tasks.values().iterator();
        while (iter.hasNext()) {
            list.add(iter.next());
        }
        return list;
    }

    /**
     * The argument is compared against download status, not file type.
     */
    public synchronized ArrayList<FileDownload> getTasks(int type) {
        return getTasksByStatus(type);
    }

    /**
     * The first argument is the status and the second the file type; both must match.
     */
    public synchronized ArrayList<FileDownloadInfor> getTasks(int type, int fileDownloadType) {
        if (tasks.isEmpty()) return null;
        Map.Entry<String, FileDownload> entry;
        Iterator<Map.Entry<String, FileDownload>> iter = tasks.entrySet().iterator();
        ArrayList<FileDownloadInfor> list = new ArrayList<>();
        FileDownloadInfor property;
        while (iter.hasNext()) {
            entry = iter.next();
            property = entry.getValue().mFileProperty;

            if (property.mType == fileDownloadType
                && property.mDownload_INFO.downloadStatus == type) {
                list.add(property);
            }
        }
        return list;
    }

    public synchronized void setDownloadListener(DownloadStateListener listener) {
        downloadListener = listener;
    }

    /**
     * Reports state 3 without touching the store.
     */
    public void notifyWaiting(String url) {
        if (downloadListener == null) return;
        FileDownload fileDownload = tasks.get(url);
        if (fileDownload == null) return;
        downloadListener.onStateChanged(fileDownload.mFileProperty, 3);
    }

    public void notifyDownloading(String url) {
        FileDownload fileDownload = tasks.get(url);
        if (fileDownload == null) return;
        // The task is saved before the listener check, so progress is stored even when no listener
        // is set.
        taskStore.saveDownload(fileDownload);
        if (downloadListener == null) return;
        downloadListener.onStateChanged(fileDownload.mFileProperty, 1);
    }

    public void onChangeStatus(String url) {
        FileDownload fileDownload = tasks.get(url);
        if (fileDownload == null) return;
        // The broadcast uses mFileName as the plugin ID and carries progress, sizes and status; it
        // is sent before, and apart from, the listener check.
        if (fileDownload.mDownloadInfo != null && fileDownload.mFileProperty != null) {
            // send status
            Intent intent = new Intent("action_plugin_download");
            intent.putExtra("pluginId", fileDownload.mFileProperty.mFileName);
            DOWNLOAD_INFO downloadInfo = fileDownload.mDownloadInfo;
            if (downloadInfo != null) {
                intent.putExtra("downloadProgress", downloadInfo.mPercentage);
                intent.putExtra("downloadSize", fileDownload.mDownloadInfo.downloadSize);
                intent.putExtra("totalSize", fileDownload.mDownloadInfo.fileTotalSize);
                intent.putExtra("status", fileDownload.mDownloadInfo.downloadStatus);
            }
            ActionManager.sendBroadcast(intent);
        }

        // Unlike notifyDownloading, the task is saved only when a listener is set.
        if (downloadListener == null) return;
        taskStore.saveDownload(fileDownload);
        downloadListener.onStateChanged(fileDownload.mFileProperty, 4);
    }

    public synchronized void onQuit(Context context) {
        try {
            // If closing the database throws, the service is not stopped; errors are dropped.
            taskStore.closeDatabase();
            Intent intent = new Intent(context, ServiceDownloadNC.class);
            context.stopService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized itself; the public route is getTasks(int), which holds the lock. The cast
     * holds because only FileDownload values are put in the map.
     */
    public final ArrayList<FileDownload> getTasksByStatus(int status) {
        if (tasks.isEmpty()) return null;
        ArrayList<FileDownload> list = new ArrayList<>();
        Iterator<FileDownload> iter = tasks.values().iterator();
        while (iter.hasNext()) {
            Download download = iter.next();
            DOWNLOAD_INFO info = download.mDownloadInfo;
            if (info.downloadStatus == status) {
                list.add((FileDownload) download);
            }
        }
        return list;
    }

    public synchronized void setDefaultDownloadListener() {
        // Installed by the constructor, so downloadListener is non-null until setDownloadListener
        // replaces it, possibly with null.
        downloadListener = new DownloadEventHandler();
    }

    public synchronized boolean hasRunTask() {
        // True when at least one task of any type has status 1.
        ArrayList<FileDownload> list = getTasks(1);
        return list != null && !list.isEmpty();
    }

    public synchronized void removeRecommedData(final BookHolder info) {
        if (info != null) {
            removeTaskRecord(info.path);
            // Drops the task record by the holder's path and clears the matching recommend
            // preference key.
            TmpBookPrefs.getInstance().remove(getRecommendSpKey(info.type, info.bookId));
        }
    }

    public static String getRecommendSpKey(int type, int id) {
        // Types 26 and 27 put the type into the key; others do not. Example: type 26, id 5 gives
        // "sp_bkshelf_recommend_bk_26_5"; type 9, id 5 gives "sp_bkshelf_recommend_bk5".
        if (26 != type && 27 != type) {
            return "sp_bkshelf_recommend_bk" + id;
        }
        return "sp_bkshelf_recommend_bk_" + type + "_" + id;
    }

    public synchronized void removeRecommedDb(String downloadUrl, int type, int id) {
        // The time is stored only when a record was actually removed.
        if (removeTaskRecord(downloadUrl)) {
            TmpBookPrefs.getInstance().putLong(getRecommendSpKey(type, id), System.currentTimeMillis());
        }
    }

    public boolean isContainBook(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) return false;
        try {
            return tasks.containsKey(downloadUrl);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes through persistDownload, the same as persistTask.
     */
    public void saveTask(String url) {
        FileDownload fileDownload = tasks.get(url);
        if (fileDownload == null) return;
        if (taskStore != null) {
            taskStore.persistDownload(fileDownload);
        }
    }

    /**
     * Skips entries missing download info or a file property, then counts type 6 tasks with status
     * 1.
     */
    public synchronized int getRunAPKTaskCount() {
        if (tasks == null) return 0;
        int count = 0;
        Set<String> s = tasks.keySet();
        Iterator<String> t = s.iterator();
        FileDownload task;
        while (t.hasNext()) {
            task = getTask(t.next());
            if (task == null) continue;
            if (task.mDownloadInfo == null) continue;
            if (task.mFileProperty == null) continue;
            if (task.mFileProperty.mType == 6
                && task.mDownloadInfo.downloadStatus == 1) {
                count++;
            }
        }
        return count;
    }
}
