/*
 * Downloads one chapter file of a book to its local chapter path and reports each state change to
 * ChapterDownloadManager. When the worker already holds a URL, start() goes straight to prepare().
 * Otherwise it queues a HeadDownloadTask with CartoonHeadManager, and on the start event
 * eventListener loads the head by the task key and calls prepare() with its mEpubURL. prepare()
 * finishes at once on an empty URL, treats an existing file as downloaded, and otherwise hands the
 * URL to the inner DownloadWorker. The worker's overrides turn Downloader state changes into
 * onReady, onPaused, onFinished or onDownloaded calls on the manager.
 */
package cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.tools.FILE;

import w8.BookInfo2;
import w8.CartoonBookUtil;
import x8.CartoonHeadManager;
import comic.ComicTask;
import g9.DownloadInfo;
import download.Downloader;
import app.util2.StringUtil;

public class ChapterDownloader {
    public DownloadWorker worker;
    public String referer;
    public String bookIdText;
    public int fileIndex;
    public String sourceUrl;
    /**
     * Stays null until start() takes the head route, which is why reset() checks it.
     */
    public HeadDownloadTask task;
    // 下载回调
    public TaskEventListener eventListener = new TaskEventListener() {
        @Override
        public void onTaskEvent(int taskType, ComicTask.TaskInfo task) {
            switch (taskType) {
                case TaskEventListener.TYPE_START:
                    // Without a cached head there is no URL to fetch, so the downloader reports
                    // finished instead of downloading.
                    CartoonPaintHead bookinfo = CartoonHeadManager.getInstance().loadHead(task.key);
                    if (bookinfo == null) {
                        notifyFinished();
                    } else {
                        prepare(task.localPath, bookinfo.mEpubURL);
                    }
                    break;
                case TaskEventListener.TYPE_FINISH:
                    notifyFinished();
                    break;
                case TaskEventListener.TYPE_ERROR:
                    // Errors reach the manager by book id and the chapter in the task info, not by
                    // this downloader object.
                    ChapterDownloadManager.getInstance().onError(bookIdText, task.chapter);
                    break;
            }
        }
    };

    /**
     * Gives the worker an empty URL, so start() first fetches the head through sourceUrl and
     * referer.
     */
    public ChapterDownloader(String bookId, int chapterId, String sourceUrl, String referer) {
        this.bookIdText = bookId;
        this.fileIndex = chapterId;
        this.sourceUrl = sourceUrl;
        this.referer = referer;
        worker = new DownloadWorker();
        worker.init("", PATH.getChapterPath(this.bookIdText, String.valueOf(this.fileIndex)), 0, true);
    }

    /**
     * Puts the formatted url into the worker up front, so start() skips the head task; sourceUrl
     * is emptied and referer stays null.
     */
    public ChapterDownloader(String bookId, int chapterId, String url) {
        this.bookIdText = bookId;
        this.fileIndex = chapterId;
        this.sourceUrl = "";
        worker = new DownloadWorker();
        worker.init(URL.formatUrl(url),
                PATH.getChapterPath(this.bookIdText, String.valueOf(this.fileIndex)), 0, true);
    }


    public void pause() {
        if (this.worker != null) {
            this.worker.pause();
        }
    }

    public void start() {
        if (!StringUtil.isEmpty(this.worker.info.url)) {
            this.prepare(PATH.getChapterPath(this.bookIdText, String.valueOf(this.fileIndex)),
                    this.worker.info.url);
        } else {
            String key = PATH.getChapterKey(this.bookIdText, String.valueOf(this.fileIndex));
            String localPath = PATH.getChapterPath(this.bookIdText, String.valueOf(this.fileIndex));
            // Key and path both come from bookIdText and fileIndex, the same key onIdle() later
            // loads.
            ComicTask.TaskInfo taskinfo = new ComicTask.TaskInfo(this.bookIdText, this.fileIndex, 0, localPath, 11, key);
            task = new HeadDownloadTask(this.sourceUrl, taskinfo);
            task.setReferer(referer);
            CartoonHeadManager.getInstance().addTask(task);
            // The listener is attached before startTask() so the task's start event can reach it.
            task.setEventListener(eventListener);
            CartoonHeadManager.getInstance().startTask(task.getTargetPath());
        }

    }

    public void cancel() {
        // Stopping the worker also reports onReady through its stop() override.
        if (this.worker != null) {
            this.worker.stop();
        }
    }

    public DownloadInfo getBookInfo() {
        return this.worker == null ? null : this.worker.info;
    }

    // 下载状态回调
    public class DownloadWorker extends Downloader {
        public static final long serialVersionUID = -2671809097555539235l;

        @Override
        public void onIdle() {
            super.onIdle();
            // When a head is cached under this chapter's key, the stored chapter status is
            // refreshed from the head's status.
            String key = PATH.getChapterKey(bookIdText, String.valueOf(fileIndex));
            BookInfo2 head = CartoonHeadManager.getInstance().loadHead(key);
            if (head != null) {
                CartoonBookUtil.updateChapterStatus(bookIdText, fileIndex, 1, head.status);
            }

        }

        @Override
        public void pause() {
            super.pause();
            // Each control call reports onReady after the base class has acted.
            ChapterDownloader.this.notifyReady();
        }

        @Override
        public void stop() {
            super.stop();
            ChapterDownloader.this.notifyReady();
        }

        @Override
        public void start() {
            super.start();
            ChapterDownloader.this.notifyReady();
        }

        @Override
        public void cancelTask() {
            super.cancelTask();
            ChapterDownloader.this.notifyReady();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // A completed download is handled the same way as a file already on disk.
            ChapterDownloader.this.checkLocalFile();
        }

        @Override
        public void markFailed() {
            super.markFailed();
            ChapterDownloader.this.notifyFinished();
        }

        @Override
        public void reset() {
            super.reset();
            ChapterDownloader.this.notifyReady();
        }

        @Override
        public void onProgress() {
            super.onProgress();
            // Every progress update is reported through notifyPaused, which calls onPaused on the
            // manager.
            ChapterDownloader.this.notifyPaused();
        }
    }

    private void notifyPaused() {
        ChapterDownloadManager.getInstance().onPaused(this);
    }

    private void notifyFinished() {
        ChapterDownloadManager.getInstance().onFinished(this);
    }

    private void notifyReady() {
        ChapterDownloadManager.getInstance().onReady(this);
    }

    /**
     * Reports the chapter as downloaded, then starts a ChapterKeyTask only when the chapter key
     * file is not on disk.
     */
    private void checkLocalFile() {
        ChapterDownloadManager.getInstance().onDownloaded(this);
        // bookIdText must parse as an int here, or NumberFormatException is thrown after
        // onDownloaded has been sent.
        final String keyStr = paths.CartoonPaths.getChapterKeyPath(Integer.parseInt(bookIdText), fileIndex);
        if (!FILE.isExist(keyStr)) {
            new comic.ChapterKeyTask(bookIdText, fileIndex, new comic.ChapterKeyTask.TaskState()).execute();
        }

    }

    public void reset() {
        if (task != null) {
            task.reset();
        }
        // Resetting the worker also sends onReady through its reset() override.
        if (worker != null) {
            worker.reset();
        }
    }

    /**
     * Synchronized so start() and the head-task callback cannot interleave the file check with the
     * worker start. Example: with sUrl set and no file at localPath, the worker gets sUrl and
     * starts; if the file exists, no request is made.
     */
    private synchronized void prepare(String localPath, String sUrl) {
        if (StringUtil.isEmpty(sUrl)) {
            this.notifyFinished();
        } else if (FILE.isExist(localPath)) {
            checkLocalFile();
        } else {
            worker.setUrl(sUrl);
            worker.start();
        }
    }
}
