/*
 * Connects the batch downloader singleton to the downloading screen. loadDownloadingList copies
 * each current task into a ChapterBean, registers downloadStateListener and posts the list to the
 * listener on the main handler. Afterwards the observer turns each download event into a fixed
 * integer status passed to listener.updateItem. The command methods forward to
 * BatchDownloaderManager, and clearAllRunningTasks does its work on ThreadPool. onDestroy removes
 * the observer that loadDownloadingList adds, so the two calls are meant to pair.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceDownloadingModel extends DownloadingModel<ChapterBean> {

    public IDownloadingListener listener;

    public static final String TAG = "VoiceDownloadingModel";

    public BatchDownloaderManager downloaderManager;
    public VoiceDownloadingModel(IDownloadingListener l) {
        listener = l;
        // The cached manager is used by some methods, while others call instance() again.
        downloaderManager = BatchDownloaderManager.instance();
    }

    @Override
    public void loadDownloadingList() {
        // The snapshot is taken on the calling thread. The beans copy task fields, so later
        // changes arrive only through updateItem.
        final Map<String, DownloadTask> downloadTask = BatchDownloaderManager.instance().getDownloadTask();
        final List<ChapterBean> chapters = new ArrayList<>();
        for (Map.Entry<String, DownloadTask> entry : downloadTask.entrySet()) {
            DownloadTask task = entry.getValue();
            ChapterBean chapterBean = new ChapterBean();
            chapterBean.mBookId = task.mBookId;
            chapterBean.mChapterId = task.mChapterId;
            chapterBean.mBookName = task.mBookName;
            chapterBean.mChapterName = task.mChapterName;
            chapterBean.mType = task.type;
            chapterBean.downloadStatus = task.mDownloadInfo.downloadStatus;
            chapterBean.mProgress = task.mProgress;
            chapters.add(chapterBean);
        }
        // The observer is registered after the snapshot is taken. Each call registers it again,
        // and onDestroy removes it.
        downloaderManager.addDownloadObserver(downloadStateListener);

        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The constant 27 is passed whatever the types of the individual tasks.
                listener.onLoadDownloadingList(chapters, 27);
            }
        });
    }

    /**
     * Each event maps to one fixed status code, and nothing is sent while listener is null.
     * onStart and onLoadTasker both send -2, and onProgressChanged sends 1 without the progress
     * value.
     */
    public PluginRely.OnDownloadStateChangedListener downloadStateListener = new PluginRely.OnDownloadStateChangedListener() {
        @Override
        public void onStart(int bookId, int chapterId) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, -2);
            }
        }

        @Override
        public void onWait(int bookId, int chapterId) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, 3);
            }
        }

        @Override
        public void onProgressChanged(int bookId, int chapterId, int progress) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, 1);
            }
        }

        @Override
        public void onCompleted(int bookId, int chapterId) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, 4);
            }
        }

        @Override
        public void onError(int bookId, int chapterId, Exception e) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, -1);
            }
        }

        @Override
        public void onStop(int bookId, int chapterId) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, 2);
            }
        }

        @Override
        public void onLoadTasker(int bookId, int chapterId) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, -2);
            }
        }

        @Override
        public void onCancelFee(int bookId, int chapterId) {
            if (listener != null) {
                listener.updateItem(bookId, chapterId, 8);
            }
        }
    };

    @Override
    public void onPause() {
        // A null task map is guarded. Null tasks and tasks without a processor are skipped.
        if (downloaderManager.getDownloadTask() != null) {
            for (DownloadTask task : downloaderManager.getDownloadTask().values()) {
                if (task != null && task.getProcessor() != null) {
                    task.getProcessor().refresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (downloaderManager.getDownloadTask() != null) {
            // Same walk as onPause, but each processor gets cancelDownloads.
            for (DownloadTask task : downloaderManager.getDownloadTask().values()) {
                if (task != null && task.getProcessor() != null) {
                    task.getProcessor().cancelDownloads();
                }
            }
        }
    }

    @Override
    public void loadFee(ChapterBean data) {
        //数据错误，退出执行
        if (data == null) {
            return;
        }

        // Looks up the existing task by book, chapter and type. If there is no task, nothing
        // happens.
        DownloadTask task = BatchDownloaderManager.instance().getDownloadTask(data.mBookId, data.mChapterId, data.mType);
        if (task != null) {
            downloaderManager.feeWithCheckNetwork(task);
        }
    }

    @Override
    public void onClearDownload(ChapterBean data) {
        //数据错误，退出执行
        if (data == null) {
            return;
        }

        // A new DownloadTask is built from the bean's fields for clearRunningTask; the bean's
        // download status is not used.
        DownloadTask task = new DownloadTask(data.mBookId, data.mBookName, data.mChapterId,
                data.mChapterName, data.mType);
        BatchDownloaderManager.instance().clearRunningTask(task);
    }

    @Override
    public void restartDownload(ChapterBean data) {
        //数据错误，退出执行
        if (data == null) {
            return;
        }
        // Network checking is left to the manager's restart method.
        downloaderManager.restartDownloadWithCheckNetwork(data.mBookId, data.mBookName, data.mChapterId,
                data.mChapterName, data.mType);
    }

    @Override
    public void stopDownload(ChapterBean data) {
        //数据错误，退出执行
        if (data == null) {
            return;
        }
        downloaderManager.stopDownload(data.mBookId, data.mChapterId, data.mType);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in loadDownloadingList.
        downloaderManager.removeDownloadObserver(downloadStateListener);
    }

    @Override
    public void onPauseAllTasks() {
        BatchDownloaderManager.instance().stopAllDownloads();
    }

    @Override
    public void onStartAllTasks() {
        BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(false);
    }

    @Override
    public boolean isNoRunningTasks() {
        return BatchDownloaderManager.instance().isNoRunningTasks();
    }

    @Override
    public int getNoneFinishTaskCount() {
        return BatchDownloaderManager.instance().getNoneFinishTaskCount();
    }

    @Override
    public void clearAllRunningTasks() {
        // Clearing runs on the thread pool. onAllFilesDeleted is posted afterwards on the main
        // thread and skipped if listener is null.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                BatchDownloaderManager.instance().clearAllRunningTasks();
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onAllFilesDeleted();
                        }
                    }
                });
            }
        });
    }
}
