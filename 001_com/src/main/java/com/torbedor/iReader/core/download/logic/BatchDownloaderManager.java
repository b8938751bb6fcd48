/*
 * Keeps a queue of chapter download tasks in a LinkedHashMap keyed by each task's media file path,
 * saves it through BatchDownloadDao, and tracks one chosen task at a time in mRunningTask.
 * startNextTask takes the first entry, in insertion order, whose status is 3 (waiting). If that
 * task has no media URL yet, it first sends a fee request through the task's processor, and
 * mBatchFeeCallback fills in the URL and token when the request succeeds. Download events come
 * back through mDownloadListener; deleteTask and notifyError both end by calling startNextTask, so
 * the queue moves on by itself. Status codes are read the way getDownloadStatus maps them: 1
 * running, 3 waiting, 0 and 2 stopped, -1 error, 4 finished, -2 default, 8 fee loading.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.audio.AlbumDownloadManager;
import app.audio.AudioSourceBase;
import app.audio.BatchDownloadDao;
import app.audio.DownloadListener2;
import app.callback.ActionCancelListener;
import app.jalmefen.AccountInfo;
import app.fee.DownloadTaskState;
import app.util5.StorageUtils;

/**
 * A singleton reached through instance(). All queue state lives in instance fields, so after
 * exit() clears sInstance, the next instance() builds an empty manager. init() or
 * getDownloadTask() then fills its map again from the DAO.
 */
public final class BatchDownloaderManager {
    public static final String LOG_TAG = "BatchDownloaderManager";
    /**
     * Volatile so that the double-checked locking in instance() never hands out a reference to a
     * manager that is only partly built.
     */
    public static volatile BatchDownloaderManager sInstance;
    /**
     * While this is false, every entry point that checks the network sends its work through
     * runOnMainThread on non-WiFi networks. Once it is true, the work runs directly.
     */
    public static boolean sNetworkChecked;
    /**
     * Compared with Device.getNetType(). Each entry point that sees this value shows the
     * reminder_update_fail toast and returns without queuing anything.
     */
    public static final int NET_TYPE_INVALID = -1;
    public static final int NET_TYPE_WIFI = 3;
    /**
     * Holds every queued task, keyed by mMediaFilePath. Insertion order decides which waiting task
     * startNextTask picks first. Fee and error callbacks look tasks up by the path that
     * buildTaskKey returns, so they only find a task when that string equals the task's
     * mMediaFilePath. Methods here guard the map by synchronizing on the map itself.
     */
    public final Map<String, DownloadTask> mTaskMap = new LinkedHashMap();
    /**
     * The task startNextTask last chose. While its status is 1, startNextTask returns at once.
     * mBatchFeeCallback compares a task against it to decide between starting that task directly
     * and asking for the next one.
     */
    public DownloadTask mRunningTask;

    /**
     * Per-chapter state listeners. Because this is a HashSet, a listener added twice is notified
     * once, and the order in which listeners are notified is not defined.
     */
    public Set<PluginRely.OnDownloadStateChangedListener> mDownloadObservers;
    public Set<TaskEnqueueObserver> mTaskEnqueueObservers;
    /**
     * Filled by feeWithCheckNetwork with a (book name, chapter name) pair under the task's media
     * path. mBatchFeeCallback reads these names to rebuild a task when a fee succeeds for a
     * chapter that is not in mTaskMap.
     */
    public Map<String, Pair<String, String>> mTaskNameMap;
    /**
     * Chapters handed to multiFeeWithCheckNetwork that are waiting for the multi-chapter fee
     * result. mMultiFeeCallback clears the list on cancel, on failure and on a success with a
     * non-null action.
     */
    public List<ChapterBean> mPendingChapters;
    /**
     * Callback for the single-chapter fee requests sent by feeWithCheckNetwork and by
     * startNextTask.
     */
    public ActionCancelListener<DownloadTaskState> mBatchFeeCallback;
    public ActionCancelListener<DownloadTaskState> mMultiFeeCallback;
    /**
     * Passed to DownloadTask.start. Its handlers route the task's events into deleteTask,
     * notifyError, updateFileSize and notifyProgress.
     */
    public DownloadListener2 mDownloadListener;


    /**
     * Passed to loadAlbumInfoAsync in deleteTask. Both of its outcomes lead to the same
     * onCompleted notification.
     */
    public interface TaskDeleteCallback {
        void onSuccess();

        void onFailure();
    }

//region 初始化与构造器

    public BatchDownloaderManager() {
        //观察者初始化
        mDownloadObservers = new HashSet<>();
        mTaskEnqueueObservers = new HashSet<>();
        mTaskNameMap = new LinkedHashMap<>();
        //初始化批量下载队列
        mPendingChapters = new ArrayList<>();

        mBatchFeeCallback = new ActionCancelListener<DownloadTaskState>() {
            @Override
            public void onActionSuccess(DownloadTaskState action) {
                try {
                    // A fee result carries a list of chapter IDs, but only the first one is used
                    // for the key. For example, bookId 10 with chapterIds [5, 6] looks up only
                    // chapter 5. A null list falls back to chapter 0, and action.priority is used
                    // as the type.
                    String taskKey = buildTaskKey(action.bookId, action.chapterIds != null ? action.chapterIds.get(0) : 0, action.priority);
                    synchronized (mTaskMap) {
                        DownloadTask task = mTaskMap.get(taskKey);
                        // With no queued task and no chapter IDs, there is nothing to rebuild, so
                        // the result is dropped.
                        if (task == null && action.chapterIds == null) {
                            return;
                        }
                        // The chapter was paid for through feeWithCheckNetwork without being
                        // queued, so it is rebuilt from the stored names and added. chapterIds
                        // cannot be null here because of the return above. addTask with false adds
                        // the new entry with status 3.
                        if (task == null && mTaskNameMap.get(taskKey) != null) {
                            task = new DownloadTask(action.bookId, mTaskNameMap.get(taskKey).first, action.chapterIds.get(0),
                                    mTaskNameMap.get(taskKey).second, action.priority);
                            task.mDownloadInfo.downloadStatus = 3;
                            task.mStatus = DownloadStatus.WAIT;
                            task.mMediaUrl = action.mediaUrl;
                            task.mMediaToken = action.token;
                            addTask(task, false);
                        }
                        if (task == null) {
                            return;
                        }
                        // Waiting status together with a stored media URL means startNextTask will
                        // start the download directly next time instead of sending another fee
                        // request. It only takes the fee path when mMediaUrl is empty.
                        task.mDownloadInfo.downloadStatus = 3;
                        task.mStatus = DownloadStatus.WAIT;
                        task.mMediaUrl = action.mediaUrl;
                        task.mMediaToken = action.token;
                        notifyWait(task);
                        // Saved so that a restart through init() keeps the URL and token.
                        BatchDownloadDao.getInstance().update(task);
                        // The chosen task was held up on this fee result, so it is started now.
                        // Otherwise startNextTask picks the first waiting entry, which may or may
                        // not be this task.
                        if (task == mRunningTask) {
                            task.start(mDownloadListener);
                        } else {
                            startNextTask();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as get(0) on an empty chapter list, is logged and
                    // dropped. The task keeps whatever changes were made before the failure.
                    LOG.E(LOG_TAG, "onActionSuccess " + e.getMessage());
                }
            }

            @Override
            public void onActionCancel(DownloadTaskState action) {
                // Marks the task with status 8 and moves the queue on; see cancelFee.
                cancelFee(action.bookId, action.chapterIds != null ? action.chapterIds.get(0) : 0, action.priority);
            }

            @Override
            public void onActionFailed(DownloadTaskState action) {
                // Marks the task with status -1, tells observers and moves the queue on; see
                // notifyError.
                notifyError(action.bookId, action.chapterIds != null ? action.chapterIds.get(0) : 0, action.priority, action.error);
            }
        };
        mMultiFeeCallback = new ActionCancelListener<DownloadTaskState>() {

            @Override
            public void onActionCancel(DownloadTaskState action) {
                // Every chapter in the batch is cancelled. After that the pending chapters no
                // longer match a live request.
                cancelFeeBatch(action.bookId, action.chapterIds, action.priority);
                mPendingChapters.clear();
            }

            @Override
            public void onActionFailed(DownloadTaskState action) {
                LOG.E(LOG_TAG, "onActionFailed");
                // The type given to notifyError here is the fixed 27, not action.priority. The key
                // lookup therefore only finds a task stored under that type's path.
                notifyError(action.bookId, action.chapterIds != null ? action.chapterIds.get(0) : 0, 27,
                        action.error);
                mPendingChapters.clear();
            }

            @Override
            public void onActionSuccess(DownloadTaskState action) {
                // Both broadcasts go out on every success, even when there are no pending
                // chapters.
                sendQueryAssetBroadcast();
                sendAddBookshelfBroadcast();
                if (mPendingChapters.isEmpty()) {
                    return;
                }
                if (action == null) {
                    return;
                }
                List<DownloadTask> pendingTasks = new ArrayList<DownloadTask>();

                // A pending chapter becomes a task only when it is checked (mCheckStatus 1) and
                // can be downloaded. canDownload turns true when its ID is in action.chapterIds,
                // and a value that is already true stays true. For example, pending chapters 5
                // (checked), 6 (unchecked) and 7 (checked, canDownload false) with chapterIds [5,
                // 6] give a task for chapter 5 only.
                for (ChapterBean item : mPendingChapters) {
                    for (int id : action.chapterIds) {
                        if (item.mChapterId == id) {
                            item.canDownload = true;
                            break;
                        }
                    }
                    if (item.canDownload && item.mCheckStatus == 1) {
                        DownloadTask downloadTask = new DownloadTask(item.mBookId, item.mBookName, item.mChapterId, item.mChapterName,
                                action.priority);
                        downloadTask.type = action.priority;
                        pendingTasks.add(downloadTask);
                    }
                }
                if (!pendingTasks.isEmpty()) {
                    // The toast differs by whether AccountInfo reports auto-order for the book. No
                    // toast is shown when no chapter qualified.
                    if (AccountInfo.isAutoOrder(action.bookId)) {
                        PluginRely.showToast(R.string.response_download_fee_sync_added);
                    } else {
                        PluginRely.showToast(R.string.response_download_task_added);
                    }
                }
                // Cleared before the tasks are queued. pendingTasks holds its own references, so a
                // queuing step delayed through runOnMainThread still gets every task.
                mPendingChapters.clear();
                startDownloadListWithCheckNetwork(pendingTasks);
            }
        };

        mDownloadListener = new DownloadListener2() {

            @Override
            public void onTaskStart(DownloadTask task) {
                // The start event goes to deleteTask. deleteTask removes the task from the map and
                // the DAO, reports completion to observers and starts the next task.
                deleteTask(task);
            }


            @Override
            public void onTaskError(int bookId, int chapterId, int zybType, Exception e) {
                notifyError(bookId, chapterId, zybType, e);
            }

            @Override
            public void onTaskProgress(DownloadTask task) {
                // Records the total file size the first time it is known; see updateFileSize.
                updateFileSize(task);
            }

            @Override
            public void onTaskComplete(DownloadTask task) {
                notifyProgress(task);
            }

        };
    }

    /**
     * The first check skips the lock once the instance exists. The second check, made inside the
     * lock, stops two threads that both saw null from each building a manager.
     */
    public static BatchDownloaderManager instance() {
        if (null == sInstance) {
            synchronized (BatchDownloaderManager.class) {
                if (null == sInstance) {
                    sInstance = new BatchDownloaderManager();
                }
            }
        }
        return sInstance;
    }
//endregion

//region 下载完成后删除任务

    /**
     * 下载完成后删除任务
     */
    public final void deleteTask(final DownloadTask task) {
        // Removed by mMediaFilePath, the same key that addTask and init store under.
        synchronized (mTaskMap) {
            mTaskMap.remove(task.mMediaFilePath);
        }
        // Observers get onCompleted from either outcome of loading the album info. This
        // notification does not depend on the DAO delete and startNextTask calls that follow.
        AlbumDownloadManager.getInstance().getFileManager(task.type).loadAlbumInfoAsync(String.valueOf(task.mBookId), new TaskDeleteCallback() {
            @Override
            public void onSuccess() {
                for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
                    listener.onCompleted(task.mBookId, task.mChapterId);
                }
            }

            @Override
            public void onFailure() {
                for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
                    listener.onCompleted(task.mBookId, task.mChapterId);
                }
            }
        });
        BatchDownloadDao.getInstance().delete(task);
        // A play statistic is reported only when the task has a processor and that processor says
        // the book is not cached for this type.
        if (task.getProcessor() != null && !task.getProcessor().isCached(task.mBookId, task.type)) {
            task.getProcessor().reportPlayStat(task.mBookId, task.mBookName, task.type, "");
        }
        BatchDownloadDao.getInstance().delete(task);
        // Moves the queue on to the next waiting task.
        startNextTask();
    }
//endregion


    public final void notifyProgress(DownloadTask task) {
        // The task is saved before observers are notified. Progress is sent as a whole percentage,
        // truncated; for example, a progress of 0.456 gives 45.
        BatchDownloadDao.getInstance().update(task);
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
            // Observers are skipped while the task has no download info, so no progress is sent
            // before it exists.
            if (task.mDownloadInfo != null) {
                listener.onProgressChanged(task.mBookId, task.mChapterId, (int) (task.mDownloadInfo.getDownloadProgress() * 100.0));
            }
        }
    }

    /**
     * 通知观察者任务已停止；goOnDownNext 为 false 时启动下一个等待中的任务。
     */
    public final void stopTask(DownloadTask task, boolean goOnDownNext) {
        // stopAllDownloads passes true, so pausing every task does not start another one.
        // stopDownload passes false, so the queue moves on.
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
            listener.onStop(task.mBookId, task.mChapterId);
        }
        if (!goOnDownNext) {
            startNextTask();
        }
    }

    public final void notifyWait(DownloadTask task) {
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
            listener.onWait(task.mBookId, task.mChapterId);
        }
    }

    /**
     * Status 8 is neither 1 nor 3, so startNextTask skips this task, and addTask with false will
     * not reset it to waiting. Observers get onCancelFee even when no task matches the key.
     */
    public final void cancelFee(int bookId, int chapterId, int zybType) {
        try {
            synchronized (mTaskMap) {
                String key = buildTaskKey(bookId, chapterId, zybType);
                DownloadTask task = mTaskMap.get(key);
                if (task != null) {
                    task.mDownloadInfo.downloadStatus = 8;
                    BatchDownloadDao.getInstance().update(task);
                }
            }
            for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
                listener.onCancelFee(bookId, chapterId);
            }
            startNextTask();
        } catch (Exception e) {
            LOG.E(LOG_TAG, "onFeeCancel " + e.getMessage());
        }
    }

    /**
     * enqueueTasks calls onTasksAdded or onTasksExisting, clearAllRunningTasks calls
     * onTasksCleared, and clearRunningTask calls onTaskRemoved.
     */
    public interface TaskEnqueueObserver {
        /**
         * 向任务队列添加了new任务。
         */
        void onTasksAdded(List<DownloadTask> tasks);

        /**
         * 添加的任务已经存在。
         */
        void onTasksExisting(List<DownloadTask> tasks);

        /**
         * 清空所有下载任务。
         */
        void onTasksCleared(ArrayList<DownloadTask> tasks);

        /**
         * 当下载任务移除时，回调共界面使用。
         */
        void onTaskRemoved(int bookId, int chapterId);
    }


    public final void cancelFeeBatch(int bookId, List<Integer> chapterIds, int zybType) {
        // A null list returns without calling startNextTask. Every other path, including an
        // exception partway through the loop, reaches the startNextTask call after the try block.
        if (chapterIds == null) {
            return;
        }
        try {
            for (int chapterId : chapterIds) {
                String key = buildTaskKey(bookId, chapterId, zybType);
                // The lock is held for one chapter at a time, not for the whole loop, and
                // observers are notified outside it.
                synchronized (mTaskMap) {
                    DownloadTask task = mTaskMap.get(key);
                    if (task != null) {
                        task.mDownloadInfo.downloadStatus = 8;
                        BatchDownloadDao.getInstance().update(task);
                    }
                }
                for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
                    listener.onCancelFee(bookId, chapterId);
                }
            }
        } catch (Exception e) {
            LOG.E(LOG_TAG, "onFeeCancel " + e.getMessage());
        }
        startNextTask();
    }


    public final void updateFileSize(DownloadTask task) {
        // The size is written to the stored map entry, and only while that entry's size is still
        // 0. Later progress events leave it alone. getDownloadPercent and getDownloadProgress
        // return 0 or an empty string until this has run.
        synchronized (mTaskMap) {
            DownloadTask daoTask = mTaskMap.get(task.mMediaFilePath);
            if (daoTask != null && daoTask.mFileSize == 0) {
                daoTask.mFileSize = task.mDownloadInfo.fileTotalSize;
                BatchDownloadDao.getInstance().update(daoTask);
            }
        }
    }


    /**
     * 发送批量下载加入书架的广播。
     */
    public final void sendAddBookshelfBroadcast() {
        // Sent from mMultiFeeCallback on every successful multi-chapter fee.
        ActionManager.sendBroadcast(new Intent("action_batch_download_add_bookshelf"));
    }


    /**
     * Called by enqueueTasks and restartAllTasks just before each task is added or re-added.
     * Observers get only the book and chapter IDs.
     */
    public final void notifyLoadTasker(int bookId, int chapterId, int zybType) {
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
            listener.onLoadTasker(bookId, chapterId);
        }
    }

    /**
     * 发送批量下载查询资产的广播。
     */
    public final void sendQueryAssetBroadcast() {
        ActionManager.sendBroadcast(new Intent("action_batch_download_query_asset"));
    }


    public final void notifyStart(DownloadTask task) {
        // Guards against a null task, since the argument comes from mRunningTask.
        if (task ==null){
            return;
        }
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
            listener.onStart(task.mBookId, task.mChapterId);
        }
    }


    /**
     * 添加下载任务到任务列表中。
     *
     * @param task                 待添加任务
     * @param checkDuplicateOrCopy true 表示任务已存在时保留其原有状态
     * @return true 任务已经存在，返回false为新添加任务。
     */
    public final boolean addTask(DownloadTask task, boolean checkDuplicateOrCopy) {
        boolean existing;
        synchronized (mTaskMap) {
            // A new task is always forced to waiting (3). For an existing key, the stored entry is
            // kept and the passed task is dropped. The stored entry is reset to 3 only when
            // checkDuplicateOrCopy is false and its status is not 8. For example, a stored status
            // of 2 becomes 3 with false but stays 2 with true.
            if (!mTaskMap.containsKey(task.mMediaFilePath)) {
                task.mDownloadInfo.downloadStatus = 3;
                mTaskMap.put(task.mMediaFilePath, task);
                existing = false;
            } else {
                if (!checkDuplicateOrCopy && mTaskMap.get(task.mMediaFilePath).mDownloadInfo.downloadStatus != 8) {
                    mTaskMap.get(task.mMediaFilePath).mDownloadInfo.downloadStatus = 3;
                }
                existing = true;
            }
        }
        // Observers get onWait for the passed task's IDs whether it was new or already present.
        notifyWait(task);
        return existing;
    }


    /**
     * Returns the type of the first task, in insertion order, that matches the book and chapter.
     * -1 means no queued task matches, and the deprecated progress getters treat that as not
     * queued.
     */
    public final int findTaskType(int bookId, int chapterId) {
        synchronized (mTaskMap) {
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                if (downloadTask.mBookId == bookId && downloadTask.mChapterId == chapterId) {
                    return downloadTask.type;
                }
            }
            return -1;
        }
    }


    /**
     * 重启所有下载任务。
     *
     * @param checkDuplicateOrCopy 传给 {@link #addTask(DownloadTask, boolean)}。
     */
    public final void restartAllTasks(boolean checkDuplicateOrCopy) {
        // Without a network, the toast is shown and no task is touched.
        int netType = Device.getNetType();
        if (netType == NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        synchronized (mTaskMap) {
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                DownloadTask task = entry.getValue();
                // Storage is checked before each task. When it is 0 or less, the method returns
                // without calling startNextTask, so tasks re-queued earlier in the loop wait for a
                // later trigger.
                long availableSpace = StorageUtils.getExternalAvailableSize();
                if (availableSpace <= 0) {
                    APP.showToast(R.string.no_storage);
                    return;
                }
                notifyLoadTasker(task.mBookId, task.mChapterId, task.type);
                // Each key is already in the map, so addTask only changes a status and never adds
                // an entry during the iteration. Adding an entry here would throw
                // ConcurrentModificationException.
                addTask(task, checkDuplicateOrCopy);
            }
        }
        startNextTask();
    }


    public final void runOnMainThread(Runnable runnable) {
        // Posts a WifiWarningTask, built from this manager, a fresh one-element flag array and the
        // runnable, to the application's main handler. Whether the runnable runs is up to that
        // task.
        final boolean[] uiRunningFlag = {false};
        IreaderApplication.getInstance().getMainHandler().post(new WifiWarningTask(this, uiRunningFlag, runnable));
    }

    public static void setNetworkChecked(boolean checked) {
        sNetworkChecked = checked;
    }

    /**
     * 添加任务进入下载队列。
     *
     * @param tasks 待添加的任务
     */
    public final void enqueueTasks(List<DownloadTask> tasks) {
        if (tasks == null) {
            return;
        }
        boolean tasksExisting = false;
        for (DownloadTask task : tasks) {
            // When storage runs out, the method returns before the DAO insert and before
            // startNextTask. Tasks added to the map earlier in this loop are then kept only in
            // memory.
            long availableSpace = StorageUtils.getExternalAvailableSize();
            if (availableSpace <= 0) {
                APP.showToast(R.string.no_storage);
                // 空间不足，停止添加
                return;
            }
            notifyLoadTasker(task.mBookId, task.mChapterId, task.type);
            boolean existing = addTask(task, false);

            // tasksExisting turns true as soon as addTask reports any task as new (existing
            // false), and stays true. For example, one new task and one already-queued task give
            // true, while two already-queued tasks give false.
            tasksExisting = tasksExisting || !existing;
        }
        // The whole list is saved, including tasks that were already queued. The cast needs an
        // ArrayList at run time, and the callers in this class pass one.
        BatchDownloadDao.getInstance().insert((ArrayList) tasks);
        startNextTask();
        // When at least one task was new and no enqueue observer is registered, a toast is shown
        // instead. Otherwise, every observer gets onTasksAdded or onTasksExisting with the full
        // list.
        if (!tasks.isEmpty() && tasksExisting) {
            if (mTaskEnqueueObservers.isEmpty()) {
                PluginRely.showToast(R.string.response_download_task_added);
                return;
            }
            for (TaskEnqueueObserver task : mTaskEnqueueObservers) {
                task.onTasksAdded(tasks);
            }
        } else {
            for (TaskEnqueueObserver task : mTaskEnqueueObservers) {
                task.onTasksExisting(tasks);
            }
        }
    }


    public final void startNextTask() {
        // A task that is still running (status 1) keeps its place, so calling this method while a
        // download is active does nothing.
        if (mRunningTask != null &&
                mRunningTask.mDownloadInfo.downloadStatus == 1) {
            return;
        }
        // Reset before the scan, so it stays null when no task is waiting.
        mRunningTask = null;
        synchronized (mTaskMap) {
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                DownloadTask task = entry.getValue();
                if (task != null && task.mDownloadInfo.downloadStatus == 3) {
                    mRunningTask = task;
                    break;
                }
            }
        }

        if (mRunningTask != null) {
            // A task with no media URL starts with a fee request, sent with 6 for batch tasks and
            // 5 otherwise. mBatchFeeCallback then stores the URL and starts the download. A task
            // with a URL is started directly with mDownloadListener.
            if (TextUtils.isEmpty(mRunningTask.mMediaUrl)) {
                mRunningTask.getProcessor().downloadChapter(false, mRunningTask.mChapterId, "down",
                        mRunningTask.isBatchTask ? 6 : 5, mBatchFeeCallback);
            } else {
                mRunningTask.start(mDownloadListener);
            }
            // Observers get onStart on both paths, even when only the fee request has been sent.
            notifyStart(mRunningTask);
        }
    }

    /**
     * 清空所有下载任务。
     */
    public void clearAllRunningTasks() {
        for (TaskEnqueueObserver task : mTaskEnqueueObservers) {
            // Each observer gets its own copy of the task list, built before the map is cleared.
            task.onTasksCleared(new ArrayList<DownloadTask>(mTaskMap.values()));
        }
        synchronized (mTaskMap) {
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                DownloadTask task = entry.getValue();
                // Every task is paused and its asset deleted before the map and all DAO rows are
                // cleared.
                task.pause();
                AlbumDownloadManager.getInstance().getFileManager(task.type).deleteAsset(String.valueOf(task.mBookId), task.mChapterId);
            }
            mTaskMap.clear();
        }
        BatchDownloadDao.getInstance().deleteAll();
    }

    /**
     * 清空单个下载任务。
     */
    public void clearRunningTask(DownloadTask task) {
        synchronized (mTaskMap) {
            // Only a task that is in the map is paused and removed. The asset and DAO row are
            // deleted in every case.
            if (mTaskMap.containsKey(task.mMediaFilePath)) {
                DownloadTask mTask = mTaskMap.get(task.mMediaFilePath);
                mTask.pause();
                mTaskMap.remove(task.mMediaFilePath);
            }
        }
        AlbumDownloadManager.getInstance().getFileManager(task.type).deleteAsset(String.valueOf(task.mBookId), task.mChapterId);
        BatchDownloadDao.getInstance().delete(task);
        // The queue moves on before observers hear that the task was removed.
        startNextTask();
        for (TaskEnqueueObserver observer : mTaskEnqueueObservers) {
            observer.onTaskRemoved(task.mBookId, task.mChapterId);
        }
    }

    public void feeWithCheckNetwork(final DownloadTask task) {
        // The names are stored before the network check, so they are recorded even when the method
        // returns for lack of a network.
        mTaskNameMap.put(task.mMediaFilePath, new Pair<>(task.mBookName, task.mChapterName));
        int netType = Device.getNetType();
        if (netType == NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        // All three branches send the same fee request. They differ only in whether it first goes
        // through runOnMainThread, which happens on non-WiFi networks that have not been checked.
        if (netType != NET_TYPE_WIFI) {
            if (!sNetworkChecked) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        task.getProcessor().downloadChapter(false, task.mChapterId, "down", 5, mBatchFeeCallback);
                    }
                });
            } else {
                task.getProcessor().downloadChapter(false, task.mChapterId, "down", 5, mBatchFeeCallback);
            }
        } else {
            task.getProcessor().downloadChapter(false, task.mChapterId, "down", 5, mBatchFeeCallback);
        }
    }

    @Deprecated
    public float getDownloadPercent(int bookId, int chapterId) {
        // The result is taken from the partial file (key plus ".tmp") against the stored total
        // size. For example, 500,000 bytes against 2,000,000 gives 25.
        int type = findTaskType(bookId, chapterId);
        if (type == -1) {
            return 0f;
        }
        String key = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(String.valueOf(bookId), chapterId);
        synchronized (mTaskMap) {
            if (mTaskMap.get(key) == null) {
                return 0;
            }
            long max = mTaskMap.get(key).mFileSize;
            long downloadSize = new File(key + ".tmp").length();
            if (max == 0) {
                return 0;
            }
            // The byte count is multiplied by 100 in long arithmetic before the integer division,
            // so the percentage is truncated before it is widened to float.
            return (int) ((downloadSize * 100) / max);
        }
    }

    @Deprecated
    public String getDownloadProgress(int bookId, int chapterId) {
        // The result is "current/total", each formatted by Util.fileSizeToM. An empty string means
        // the task is not queued or its total size is still 0.
        int type = findTaskType(bookId, chapterId);
        if (type == -1) {
            return "";
        }
        String key = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(String.valueOf(bookId), chapterId);
        synchronized (mTaskMap) {
            DownloadTask downloadTask = mTaskMap.get(key);
            if (downloadTask == null) {
                return "";
            }
            long max = downloadTask.mFileSize;
            long now = downloadTask.mDownloadInfo != null ? downloadTask.mDownloadInfo.fileCurrSize : 0;
            if (mTaskMap.get(key).mDownloadInfo != null) {
                now = mTaskMap.get(key).mDownloadInfo.fileCurrSize;
            }
            if (max == 0) {
                return "";
            }
            return Util.fileSizeToM(now) + "/" + Util.fileSizeToM(max);
        }
    }

    /**
     * 获取章节文件的当前下载状态
     */
    public synchronized DownloadStatus getDownloadStatus(int bookId, int chapterId, int type) {
        // A finished chapter file on disk is reported as FINISH before the queue is consulted. A
        // status code that no case covers falls through to DEFAULT.
        String key = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(String.valueOf(bookId), chapterId);
        if (FILE.isExist(key)) {
            return DownloadStatus.FINISH;
        }
        synchronized (mTaskMap) {
            Download task = mTaskMap.get(key);
            if (task != null) {
                switch (task.mDownloadInfo.downloadStatus) {
                    case 1:
                        return DownloadStatus.RUN;

                    case 3:
                        return DownloadStatus.WAIT;

                    case 2:
                    case 0:
                        return DownloadStatus.STOP;

                    case -1:
                        return DownloadStatus.ERROR;

                    case 4:
                        return DownloadStatus.FINISH;

                    case -2:
                        return DownloadStatus.DEFAULT;
                    case 8:
                        return DownloadStatus.LOADING_FEE;
                    default:
                        break;
                }
            }

        }
        return DownloadStatus.DEFAULT;
    }

    /**
     * Unlike findTaskType, the match also requires the type, so the same chapter queued under two
     * types is told apart.
     */
    public DownloadTask getDownloadTask(int bookId, int chapterId, int type) {
        synchronized (mTaskMap) {
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                if (entry.getValue().mBookId == bookId && entry.getValue().mChapterId == chapterId && entry.getValue().type == type) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * @return 在下载队列中的任务数。
     */
    public synchronized int getNoneFinishTaskCount() {
        // The count covers tasks in every status, including stopped, failed and fee-loading ones,
        // because it is just the map's size.
        return mTaskMap.size();
    }

    public void init() {
        try {
            // Migrations run first, so the DAO list read next already reflects them.
            resetProcessors();
            List<DownloadTask> tasks = BatchDownloadDao.getInstance().listAll();
            if (null != tasks) {
                for (DownloadTask task : tasks) {
                    synchronized (mTaskMap) {
                        mTaskMap.put(task.mMediaFilePath, task);
                    }
                    // A task stored as downloading, status 1, is not running after a restart, so it
                    // is put back to waiting, status 3, and startNextTask can start it again.
                    if (task.mDownloadInfo.downloadStatus == 1) {
                        task.mDownloadInfo.downloadStatus = 3;
                    }
                }
            }
            // After the reset above no task has status 1, so this starts a delayed restart only
            // when some task is waiting (3) or default (-2). Passing true makes addTask keep each
            // stored status.
            if (!mTaskMap.isEmpty()) {
                // 检查存在未开始下载的批量下载任务，则启动下载
                if (!isNoRunningTasks()) {
                    // The restart runs 5000 ms later on the main handler. The cleanup below runs
                    // right away, so the tasks it removes are not restarted.
                    IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartDownloadListWithCheckNetwork(true);
                        }
                    }, 5000);
                }
            }

            // 清理不在当前音频目录下的旧听书任务
            if (!mTaskMap.isEmpty()) {
                // A task is removed when its path contains "/ting" but does not start with the
                // base directory that the type-26 path provider reports.
                String assetAudioFolder = AlbumDownloadManager.getInstance().getPathProvider(26).getBaseDir();
                List<DownloadTask> tasksClear = new ArrayList<>();
                // Matching tasks are collected first and removed afterwards, because removing them
                // while iterating the key set would throw ConcurrentModificationException.
                for (String key : mTaskMap.keySet()) {
                    DownloadTask task = mTaskMap.get(key);
                    if (task != null && task.mMediaFilePath != null && task.mMediaFilePath.contains("/ting") && !task.mMediaFilePath.startsWith(assetAudioFolder)) {
                        tasksClear.add(task);
                    }
                }
                if (!tasksClear.isEmpty()) {
                    for (DownloadTask task : tasksClear) {
                        synchronized (mTaskMap) {
                            if (mTaskMap.containsKey(task.mMediaFilePath)) {
                                DownloadTask mTask = mTaskMap.get(task.mMediaFilePath);
                                mTask.pause();
                                mTaskMap.remove(task.mMediaFilePath);
                            }
                            AlbumDownloadManager.getInstance().getFileManager(task.type).deleteAsset(String.valueOf(task.mBookId), task.mChapterId);
                            BatchDownloadDao.getInstance().delete(task);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception stops the rest of init and is only logged, so tasks loaded before the
            // failure stay in the map.
            LOG.E(LOG_TAG, "init Exception " + e.getMessage());
            LOG.e(e);
        }

    }

    /**
     * 查找指定章节是否已经下载完成。
     *
     * @param bookId  book file id
     * @param chapterId chapter id
     */
    public boolean isDownloaded(int bookId, int chapterId, int zybType) {
        try {
            // Any exception from the file manager is logged and reported as not downloaded.
            return AlbumDownloadManager.getInstance().getFileManager(zybType).isAssetExist(bookId, chapterId);
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    /**
     * 是否没有正在下载、等待中或未开始的任务。
     */
    public boolean isNoRunningTasks() {
        synchronized (mTaskMap) {
            // An empty queue counts as having no running tasks. Any task with status 1, 3 or -2
            // makes the result false.
            if (mTaskMap.isEmpty()) {
                return true;
            }
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                int status = entry.getValue().mDownloadInfo.downloadStatus;
                if (status == 1 || status == 3 || status == -2) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 检查该章节是否在下载列表中。
     */
    public synchronized boolean isTaskExist(int bookId, int chapterId, int type) {
        // Synchronized on the manager rather than the map. The key is the chapter file path from
        // the path provider for the given type.
        String key = AlbumDownloadManager.getInstance().getPathProvider(type).getChapterFilePath(String.valueOf(bookId), chapterId);
        return mTaskMap.containsKey(key);
    }

    /**
     * Pending chapters are added only after the network check passes. A missing network leaves the
     * list untouched, and no fee request is sent.
     */
    public void multiFeeWithCheckNetwork(final AudioSourceBase processor, final ArrayList<Integer> chapterIds, List<ChapterBean> tasks) {
        int netType = Device.getNetType();
        if (netType == NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        mPendingChapters.addAll(tasks);
        if (netType != NET_TYPE_WIFI) {
            if (!sNetworkChecked) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        processor.downloadChapters(true, chapterIds, "", 5, mMultiFeeCallback);
                    }
                });
            } else {
                processor.downloadChapters(true, chapterIds, "", 5, mMultiFeeCallback);
            }
        } else {
            processor.downloadChapters(true, chapterIds, "", 5, mMultiFeeCallback);
        }
    }

    public void restartDownloadListWithCheckNetwork(final boolean checkDuplicateOrCopy) {
        // An empty queue returns quietly, with no network toast.
        if (getNoneFinishTaskCount() == 0) {
            return;
        }
        int netType = Device.getNetType();
        if (netType == NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        if (netType != NET_TYPE_WIFI) {
            if (!sNetworkChecked) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the warning path is taken, the caller's flag is passed on.
                        restartAllTasks(checkDuplicateOrCopy);
                    }
                });
            } else {
                restartAllTasks(checkDuplicateOrCopy);
            }
        } else {
            restartAllTasks(checkDuplicateOrCopy);
        }
    }

    /**
     * 重新开始下载指定章节。
     **/
    public void restartDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int zybType) {
        // Wraps one chapter as a non-batch task and sends it through the normal enqueue path.
        DownloadTask task = new DownloadTask(bookId, bookName, chapterId, chapterName, zybType);
        task.isBatchTask = false;
        List<DownloadTask> tasks = new ArrayList<DownloadTask>(1);
        tasks.add(task);
        startDownloadListWithCheckNetwork(tasks);
    }

    /**
     * 首先检查网络然后再判断是否可以下载。
     *
     * @param tasks 下载列表中的任务列表。
     */
    public void startDownloadListWithCheckNetwork(final List<DownloadTask> tasks) {
        // Same network gate as the fee methods. On non-WiFi networks that have not been checked,
        // queuing is handed to runOnMainThread.
        int netType = Device.getNetType();
        if (netType == NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        if (netType != NET_TYPE_WIFI) { // 非wifi环境
            if (!sNetworkChecked) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        enqueueTasks(tasks);
                    }
                });
            } else {
                enqueueTasks(tasks);
            }
        } else {
            enqueueTasks(tasks);
        }
    }

    /**
     * 检查网络后发起指定章节的付费下载。
     **/
    public void startDownloadWithCheckNetwork(int bookId, String bookName, int chapterId, String chapterName, int zybType) {
        // The chapter is not queued here. Only the fee request is sent, and mBatchFeeCallback
        // rebuilds and queues the task on success using the names stored by feeWithCheckNetwork.
        DownloadTask task = new DownloadTask(bookId, bookName, chapterId, chapterName, zybType);
        task.isBatchTask = false;
        feeWithCheckNetwork(task);
    }

    /**
     * 暂停所有下载任务。
     */
    public void stopAllDownloads() {
        // Cleared first, so a later startNextTask does not return early on this task. stopTask
        // with true keeps the loop from starting another task. The DAO marks every row with status
        // 2, which getDownloadStatus reports as STOP.
        mRunningTask = null;
        synchronized (mTaskMap) {
            for (Map.Entry<String, DownloadTask> entry : mTaskMap.entrySet()) {
                DownloadTask task = entry.getValue();
                task.pause();
                stopTask(task, true);
            }
        }
        BatchDownloadDao.getInstance().updateAllStatus(2);
    }

    /**
     * 暂停指定任务。
     */
    public void stopDownload(int bookId, int chapterId, int zybType) {
        // A chapter that is not queued returns without touching the DAO or the queue. Otherwise
        // the task is paused, saved, and stopTask with false starts the next waiting task.
        String key = AlbumDownloadManager.getInstance().getPathProvider(zybType).getChapterFilePath(String.valueOf(bookId), chapterId);
        synchronized (mTaskMap) {
            DownloadTask task = mTaskMap.get(key);
            if (task == null) {
                return;
            }
            task.pause();
            BatchDownloadDao.getInstance().update(task);
            stopTask(task, false);
        }
        startNextTask();
    }

    /**
     * Runs the file migrations for types 26 and 27, then the task migration. init calls it before
     * reading tasks from the DAO.
     */
    public final void resetProcessors() {
        AlbumDownloadManager.getInstance().getFileManager(26).migrateAlbums();
        AlbumDownloadManager.getInstance().getFileManager(27).migrateAlbums();
        AlbumDownloadManager.getInstance().migrateDownloadTasks();
    }

    /**
     * Status -1 takes the task out of startNextTask's choice. Observers get onError even when no
     * task matches the key, and the queue then moves on.
     */
    public final void notifyError(int bookId, int chapterId, int zybType, Exception e) {
        synchronized (mTaskMap) {
            String key = buildTaskKey(bookId, chapterId, zybType);
            DownloadTask task = mTaskMap.get(key);
            if (task != null) {
                task.mDownloadInfo.downloadStatus = -1;
                BatchDownloadDao.getInstance().update(task);
            }
        }
        for (PluginRely.OnDownloadStateChangedListener listener : mDownloadObservers) {
            listener.onError(bookId, chapterId, e);
        }
        startNextTask();
    }

    public synchronized Map<String, DownloadTask> getDownloadTask() {
        try {
            // 第一次 加载下载列表
            if (mTaskMap.isEmpty()) {
                // The DAO is read only while the map is empty. The map itself is returned rather
                // than a copy, so callers see every later change to it.
                List<DownloadTask> tasks = BatchDownloadDao.getInstance().listAll();
                if (null != tasks) {
                    synchronized (mTaskMap) {
                        for (DownloadTask task : tasks) {
                            mTaskMap.put(task.mMediaFilePath, task);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.E(LOG_TAG, "加载下载列表失败 " + e.getMessage());
        }
        return mTaskMap;
    }

    /**
     * Any exception from the path provider makes the method return an empty string instead of
     * throwing. Callers here pass that string straight to map lookups.
     */
    public final String buildTaskKey(int bookId, int chapterId, int zybType) {
        try {
            return AlbumDownloadManager.getInstance().getPathProvider(zybType).getChapterFilePath(String.valueOf(bookId), chapterId);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * The observer sets are plain HashSets, changed without the map lock.
     */
    public void addDownloadObserver(PluginRely.OnDownloadStateChangedListener listener) {
        mDownloadObservers.add(listener);
    }

    public void removeDownloadObserver(PluginRely.OnDownloadStateChangedListener listener) {
        mDownloadObservers.remove(listener);
    }

    public void addTaskEnqueuObserver(TaskEnqueueObserver observer) {
        mTaskEnqueueObservers.add(observer);
    }

    public void removeTaskEnqueuObserver(TaskEnqueueObserver observer) {
        mTaskEnqueueObservers.remove(observer);
    }

    /**
     * Only the static reference is cleared. Anyone still holding the old manager keeps its tasks
     * and observers, and the next instance() starts with an empty map.
     */
    public void exit() {
        sInstance = null;
    }


}
