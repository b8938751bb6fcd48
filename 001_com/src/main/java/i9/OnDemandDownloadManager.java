/*
 * Manages on-demand downloads of chapter packs, one book range at a time, through a single
 * currentTask. downloadRange turns 1-based chapter numbers into 0-based ones and returns an
 * existing pack at once. Otherwise it creates a BookPackDownloader and either starts it directly
 * or, when a request URL is given, hands the download to the pack download manager.
 * requestDownloadInfo and handlePackReady open a finished pack in the reader and clear
 * currentTask. resumeTask replaces currentTask with one that continues from the last chapter
 * fetched, and autoStart decides whether new tasks start enabled.
 */
package i9;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;

import g9.DownloadManager;

import app.refresh.ResultCallback;
import app.util2.StringUtil;

/**
 * 按需下载管理器
 */
public final class OnDemandDownloadManager extends DownloadManager {

    public static OnDemandDownloadManager INSTANCE;

    public static final int DEFAULT_MODE = 3;

    /**
     * The one range download in progress; replaced by downloadRange and resumeTask, cleared by
     * handlePackReady.
     */
    public BookPackDownloader currentTask;
    /**
     * When false, tasks made by downloadRange are disabled straight away.
     */
    public boolean autoStart;
    public boolean isCancelled = false;

    /**
     * The second null check inside the class lock keeps a thread that waited on the lock from
     * creating a second instance.
     */
    public static OnDemandDownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OnDemandDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OnDemandDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    public OnDemandDownloadManager() {
        autoStart = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public synchronized void cancelCurrent() {
        if (currentTask != null) {
            refreshTask(currentTask.info.filePath);
        }
    }

    public synchronized int getStartRemaining() {
        if (currentTask == null) {
            return 0;
        } else {
            // Example: start chapter 4 with chapters downloaded up to 7 gives 3; with no task the
            // result is 0.
            return currentTask.getDownloadedChapterId() - currentTask.getStartChapterId();
        }
    }

    public int getEndRemaining() {
        if (currentTask == null) {
            return 0;
        } else {
            return currentTask.getEndChapterId() - currentTask.getStartChapterId();
        }
    }

    /**
     * Removes the current task's path from the manager but leaves currentTask set; the field is
     * read once into a local so both uses see the same task.
     */
    public void checkCurrentBook() {
        BookPackDownloader task = currentTask;
        if (task != null) {
            String path = task.info.filePath;
            if (!StringUtil.isEmpty(path)) {
                removeTask(path);
            }
        }
    }

    @Override
    public synchronized boolean isRunning(String path) {
        // Also true whenever the current task reports status 1, whatever path is asked about.
        return super.isRunning(path)
                || (currentTask != null && currentTask.info != null && currentTask.info.status == 1);
    }

    public void requestDownloadInfo(String requestUrl, String bookId) {
        // Skipped only when a current task exists and is disabled. On the result, the task keyed
        // by the returned path is removed and, if the pack file exists, it is opened with the
        // start chapter as the chapter to show.
        if (currentTask == null || currentTask.isEnabled()) {
            APP.requestOnline(requestUrl, new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    OnDemandDownloadManager.getInstance().removeTask((String) value);
                    if (currentTask != null) {
                        if (FILE.isExist(currentTask.getPackPath())) {
                            int index = currentTask.getBookId();
                            handlePackReady(currentTask.getPackPath(), PATH.getChapterPackTempFile(index, currentTask.getStartChapterId()), index, currentTask.getStartChapterId());
                        }
                    }
                }
            }, bookId);
        }
    }

    public synchronized String downloadRange(int bookId, String bookFormat, int startIdx, int endIdx, String requestUrl, String currentUrl, String packPath) {
        isCancelled = false;
        // Example: chapters 1 to 5 become 0 to 4; a start of 0 or an end before the start returns
        // the empty string with nothing queued.
        int from = startIdx - 1;
        int to = endIdx - 1;
        if (from < 0 || to < 0 || from > to) {
            return "";
        }
        String target = PATH.getChapterPackFile(bookId, from);
        String targetTemp = PATH.getChapterPackTempFile(bookId, from);
        // Both managers' temp entries for this pack are reset before the existing-file check, even
        // when the pack is already complete.
        j9.PackDownloadManager.getInstance().resetTask(targetTemp);
        ChapterPackManager.getInstance().resetTemp(targetTemp);
        if (isCompleted(target)) {// 章节包已经存在 直接返回
            return target;
        }

        currentTask = new BookPackDownloader();
        // The start chapter and the current chapter both begin at from.
        currentTask.setup(bookId, from, from, to, currentUrl, packPath, target);
        if (!autoStart) {
            currentTask.disable();
        }

        addTask(currentTask);

        StringBuffer params = new StringBuffer();
        params.append("price=" + bookFormat);
        params.append("&bookId=" + bookId);
        // With no request URL, the task starts at once and the range is enqueued with the original
        // 1-based numbers. Otherwise the query is joined with & if the URL has a ? after its first
        // character, or with ? if not, and the pack manager downloads it with mode 6.
        if (TextUtils.isEmpty(requestUrl)) {
            currentTask.start();
            h9.DownloadStatusSync.enqueueRange(bookId, startIdx, endIdx);
        } else {
            String fullUrl;
            if (requestUrl.indexOf("?") > 0) {
                fullUrl = requestUrl + "&" + params.toString();
            } else {
                fullUrl = requestUrl + "?" + params.toString();
            }
            j9.PackDownloadManager.getInstance().download(fullUrl, target, 6);
        }
        return target;
    }

    public synchronized void resumeTask(BookPackDownloader task) {
        // Continues from the highest chapter already fetched: the new task's current chapter and
        // save path use that index, while start and end stay the same, and a disabled task stays
        // disabled.
        int lastIdx = task.getMaxChapterId();

        final String saveP = PATH.getChapterPackFile(task.getBookId(), lastIdx);
        final String tempP = PATH.getChapterPackTempFile(task.getBookId(), lastIdx);
        ChapterPackManager.getInstance().resetTemp(tempP);
        currentTask = null;
        currentTask = new BookPackDownloader();
        if (!task.isEnabled()) {
            currentTask.disable();
        }
        currentTask.setup(task.getBookId(), task.getStartChapterId(), lastIdx, task.getEndChapterId(), task.getUrl(), task.getPackPath(), saveP);
        if (currentTask != null) {
            currentTask.start();
        }
    }

    public void handlePackReady(String path, String targetUrl, int startIdx, int endIdx) {
        // A disabled task leaves currentTask in place; otherwise currentTask is cleared at the
        // end, even when the file is missing.
        if (currentTask != null && !currentTask.isEnabled()) {
            return;
        }
        if (FILE.isExist(path)) {
            // In the TXT reader, the target path goes out as message 111; elsewhere the progress
            // dialog is hidden and the pack is opened at endIdx.
            if (APP.getCurrActivity() instanceof Activity_RalvoLia_TXT) {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = targetUrl;
                APP.sendMessage(msg);
            } else {
                APP.hideProgressDialog();
                ChapterPackManager.openBook(path, endIdx, false);
            }
        }
        currentTask = null;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
