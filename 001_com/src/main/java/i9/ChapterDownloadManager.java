/*
 * Starts single-chapter downloads either at once or from an insertion-ordered queue keyed by the
 * chapter file path from PATH.getChapPathName. requestChapter chooses between the two, and
 * scheduleNextTask starts the oldest queued chapter when fewer tasks run than finishCurrent
 * allows. Each start builds a BookDownloadTask2, adds it to the inherited task list and usually
 * fetches order info with a numeric mode: 4 for immediate or promoted requests, 3 for scheduled
 * ones, 2 for configured starts. Public queue methods are synchronized over the shared
 * waitingTasks map. The openBook overloads instead post message 110 describing which book and
 * chapter to open.
 */
package i9;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import callback.Consumer;
import download.DownloadTaskManager;
import order.OrderInfoManager;
import tracking.FromPageTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChapterDownloadManager extends DownloadTaskManager {
    /**
     * Created lazily by getInstance under a class lock.
     */
    public static ChapterDownloadManager instance;

    public static final int FLAG_IMMEDIATE = 0;
    public static final int FLAG_QUEUED = 1;
    /**
     * Same value as FLAG_QUEUED, so both queue the chapter.
     */
    public static final int FLAG_WAIT = FLAG_QUEUED;

    /**
     * A queued request. queueMode holds the flag it was queued with, which removeWaitingTasks
     * matches against.
     */
    public class WaitingTask {
        public int bookId;
        public int chapterIndex;
        public int queueMode;
    }

    // queued chapter downloads, keyed by chapter file path, in request order
    public Map<String, WaitingTask> waitingTasks = new LinkedHashMap<>();

    @NonNull
    public Map<Integer, Integer> concurrencyLimits = new HashMap<>();

    @Override
    public int finishCurrent() {
        return 1;
    }

    /**
     * Promotes one queued chapter to an immediate start with order-info mode 4. It does nothing if
     * the path is not queued, for example after it was started or removed.
     */
    private void startWaitingTask(String chapFilePathName) {
        WaitingTask task = waitingTasks.get(chapFilePathName);
        if (task == null) {
            return;
        }
        waitingTasks.remove(chapFilePathName);

        int bookId = task.bookId;
        int chapterIndex = task.chapterIndex;

        startTaskSimple(bookId, chapterIndex, "", null);
        OrderInfoManager.getInstance().fetchOrderInfo(getOrderInfoUrl(bookId, chapterIndex), chapFilePathName, 4);
    }

    public static ChapterDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ChapterDownloadManager.class) {
                if (instance == null) {
                    instance = new ChapterDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The callback treats its data as a chapter file path and starts that queued chapter; a
     * non-String value makes the cast throw.
     */
    public static void registerReaderCallback(String msgId, String customId) {
        APP.addCallback(msgId, new Consumer() {
            @Override
            public void accept(Object data) {
                ChapterDownloadManager.getInstance().startWaitingTask((String) data);
            }
        }, customId);
    }

    /**
     * Returns the chapter file path in every case. FLAG_IMMEDIATE first stops any cache task for
     * that path. After that, an existing download wins, a queued entry is promoted, and a new
     * request either starts now or joins the queue. Only new requests reach scheduleNextTask; the
     * early returns skip it.
     */
    public synchronized String requestChapter(int bookId, int chapterIndex, int flag) {
        String filePathName = PATH.getChapPathName(bookId, chapterIndex);

        if (flag == FLAG_IMMEDIATE) {
            ChapterCacheManager.getInstance().stopTask(filePathName);
        }

        if (hasTask(filePathName)) {
            return filePathName;
        }

        if (waitingTasks.containsKey(filePathName)) {
            if (flag == FLAG_IMMEDIATE) {
                startWaitingTask(filePathName);
            }
            LOG.I("chap", "isHaveTask:" + filePathName);
            return filePathName;
        }

        if (flag != FLAG_IMMEDIATE) {
            WaitingTask task = new WaitingTask();
            task.bookId = bookId;
            task.chapterIndex = chapterIndex;
            task.queueMode = flag;
            waitingTasks.put(filePathName, task);
        } else {
            startTaskSimple(bookId, chapterIndex, "", null);
            OrderInfoManager.getInstance().fetchOrderInfo(getOrderInfoUrl(bookId, chapterIndex), filePathName, 4);
        }

        scheduleNextTask();
        return filePathName;
    }

    public synchronized void removeFromWaiting(String str) {
        Iterator<Map.Entry<String, WaitingTask>> it = waitingTasks.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            // Only the first entry whose key equals str is removed; null keys are skipped.
            if (key == null || !key.equals(str))
                continue;
            it.remove();
            break;
        }
    }

    /**
     * The oldest entry is removed before any check, so it is dropped silently if a task for that
     * path already exists or the book's limit rejects it.
     */
    public synchronized void scheduleNextTask() {
        LOG.I("chap", "waiting count:" + waitingTasks.size());
        if (waitingTasks.isEmpty()) {
            return;
        }

        if (getRunningCount() >= finishCurrent()) {
            LOG.I("chap", "runing count:" + getRunningCount());
            return;
        }
        LOG.I("chap", "waiting start");

        Iterator<String> it = waitingTasks.keySet().iterator();
        String chapFilePathName = it.next();
        WaitingTask task = waitingTasks.get(chapFilePathName);
        waitingTasks.remove(chapFilePathName);

        if (hasTask(chapFilePathName)) {
            LOG.E("chap", "startNextWaitingTask:" + getTask(chapFilePathName));
            return;
        }

        int bookId = task.bookId;
        int chapterIndex = task.chapterIndex;

        int limit = getConcurrencyLimit(bookId);
        // Example: with a limit of 10, chapter index 10 or above is not started, and every entry
        // of that book queued with FLAG_QUEUED is removed. A limit of 0 means no limit.
        if (limit > 0 && chapterIndex >= limit) {
            removeWaitingTasks(bookId, FLAG_QUEUED);
            return;
        }

        startTaskSimple(bookId, chapterIndex, "", null);
        OrderInfoManager.getInstance().fetchOrderInfo(getOrderInfoUrl(bookId, chapterIndex), chapFilePathName, 3);
    }

    public void setConcurrencyLimit(int bookId, int limit) {
        // Only positive limits are stored; 0 or less leaves any earlier limit in place.
        if (limit > 0) {
            concurrencyLimits.put(bookId, limit);
        }
    }

    public int getConcurrencyLimit(int bookId) {
        // Books without a stored limit report 0.
        return concurrencyLimits.containsKey(bookId) ? concurrencyLimits.get(bookId) : 0;
    }

    public synchronized String startTaskWithOptions(int bookId, int chapterIndex, String filePathName,
                                                    String configKey, String url) {
        return startTaskFull(bookId, chapterIndex, filePathName, configKey, url, null);
    }

    /**
     * Builds and registers a task with no extras without running it.
     */
    private String startTaskSimple(int bookId, int chapterIndex, String url, String filePathName) {
        return buildTask(bookId, chapterIndex, url, filePathName, (HashMap<String, Object>) null);
    }

    public String getOrderInfoUrl(int bookId, int chapterIndex) {
        // The chapter parameter is one-based: index 0 gives cp=1.
        return URL.appendURLParam("https://books.example/zyhw/u/p/order.php?Act=getOrderTmpInfo&bid=" + bookId
                + "&cp=" + (chapterIndex + 1) + "&rt=3");
    }

    /**
     * Unlike the other start methods, this calls clearPending and runs the task directly, without
     * fetching order info.
     */
    public synchronized String startTask(int bookId, int chapterIndex, String filePathName, String url) {
        String chapFilePathName = PATH.getChapPathName(bookId, chapterIndex);
        if (hasTask(chapFilePathName)) {
            LOG.E("chap", "startTask:" + getTask(chapFilePathName));
            return chapFilePathName;
        }
        ChapterCacheManager.getInstance().stopTask(chapFilePathName);

        BookDownloadTask2 downloadTask = new BookDownloadTask2();
        downloadTask.setup(bookId, chapterIndex, url, filePathName, chapFilePathName);
        downloadTask.clearPending();
        addTask(downloadTask);

        runTask(chapFilePathName);

        return chapFilePathName;
    }

    /**
     * With a non-empty configKey, order info is fetched from that key with mode 2 instead of
     * running the task now. An existing task only hides the progress dialog.
     */
    public synchronized String startTaskFull(int bookId, int chapterIndex, String filePathName, String configKey,
                                             String url, HashMap<String, Object> params) {
        String chapFilePathName = PATH.getChapPathName(bookId, chapterIndex);
        if (hasTask(chapFilePathName)) {
            LOG.E("chap", "startTask:" + getTask(chapFilePathName));
            APP.hideProgressDialog();
            return chapFilePathName;
        }
        ChapterCacheManager.getInstance().stopTask(chapFilePathName);

        chapFilePathName = buildTask(bookId, chapterIndex, url, filePathName, params);

        if (configKey != null && configKey.length() > 0) {
            OrderInfoManager.getInstance().fetchOrderInfo(URL.appendURLParam(configKey), chapFilePathName, 2);
        } else {
            runTask(chapFilePathName);
        }

        return chapFilePathName;
    }

    /**
     * Like startTaskFull without extras, but the no-config path calls prepareTask then launchTask
     * instead of runTask.
     */
    public synchronized String startTaskWithUrl(int bookId, int chapterIndex, String filePathName,
                                                String configKey, String url) {
        String chapFilePathName = PATH.getChapPathName(bookId, chapterIndex);
        if (hasTask(chapFilePathName)) {
            LOG.E("chap", "startTask:" + getTask(chapFilePathName));
            return chapFilePathName;
        }
        ChapterCacheManager.getInstance().stopTask(chapFilePathName);

        chapFilePathName = startTaskSimple(bookId, chapterIndex, url, filePathName);

        if (configKey != null && configKey.length() > 0) {
            OrderInfoManager.getInstance().fetchOrderInfo(URL.appendURLParam(configKey), chapFilePathName, 2);
        } else {
            prepareTask(chapFilePathName);
            launchTask(chapFilePathName);
        }

        return chapFilePathName;
    }

    /**
     * The task is always built but added only when none exists for the path, so a duplicate
     * request keeps the earlier task. The returned path is the same either way.
     */
    private String buildTask(int bookId, int chapterIndex, String url, String filePathName,
                             HashMap<String, Object> params) {
        String chapFilePathName = PATH.getChapPathName(bookId, chapterIndex);
        BookDownloadTask2 downloadTask = new BookDownloadTask2();
        downloadTask.setup(bookId, chapterIndex, url, filePathName, chapFilePathName);
        downloadTask.setExtras(params);
        if (!hasTask(chapFilePathName)) {
            addTask(downloadTask);
        }
        return chapFilePathName;
    }

    public synchronized void removeWaitingTasks(int bookId, int flag) {
        // Removal goes through the iterator to avoid ConcurrentModificationException; each path is
        // mapped back to its book id for the match.
        Iterator<Map.Entry<String, WaitingTask>> it = waitingTasks.entrySet().iterator();
        while (it.hasNext()) {
            String chapFilePathName = it.next().getKey();
            if (PATH.getBookIDByChapPathName(chapFilePathName) == bookId &&
                    waitingTasks.get(chapFilePathName).queueMode == flag) {
                it.remove();
            }
        }
    }

    public static void openBook(String filePathName, int chapterIndex, boolean isOnline) {
        // The shorter overloads fill defaults and delegate down to the full form.
        openBook(filePathName, chapterIndex, isOnline, 0);
    }

    public static void openBook(String filePathName, int chapterIndex, boolean isOnline, int requestCode) {
        openBook(filePathName, chapterIndex, isOnline, requestCode, "", "", "");
    }

    public static void openBook(String filePathName, int chapterIndex, boolean isOnline,
                                int requestCode, String fromBook, String fromChapter, String fromPosition) {
        openBook(filePathName, chapterIndex, isOnline, requestCode, "", "", "", false);
    }

    public static void openBook(String filePathName, int chapterIndex, boolean isOnline,
                                int requestCode, String fromBook, String fromChapter,
                                String fromPosition, boolean isSkipDetail) {
        openBook(filePathName, chapterIndex, isOnline, requestCode, "", "", "", isSkipDetail, "0", null);
    }

    public static void openBook(String filePathName, int chapterIndex, boolean isOnline,
                                int requestCode, String fromBook, String fromChapter,
                                String fromPosition, boolean isSkipDetail, String bookId,
                                BookDetailBodyInRead detailBody) {
        openBook(filePathName, chapterIndex, isOnline, requestCode, fromBook, fromChapter,
                fromPosition, isSkipDetail, bookId, detailBody, "", "");
    }

    public static void openBook(String filePathName, int chapterIndex, boolean isOnline,
                                int requestCode, String fromBook, String fromChapter,
                                String fromPosition, boolean isSkipDetail, String bookId,
                                BookDetailBodyInRead detailBody, String isDeepLink, String deepLink) {
        // Chapter numbers are clamped: chapterIndex 5 gives ChapID 5 and ChapIndex 4, while 0
        // gives ChapID 1 and ChapIndex 0.
        Message msg = new Message();
        msg.what = 110;
        Bundle data = new Bundle();
        data.putString("BookPathName", filePathName);
        data.putInt("ChapID", Math.max(1, chapterIndex));
        data.putInt("ChapIndex", Math.max(0, chapterIndex - 1));
        data.putBoolean("OnlineRead", isOnline);
        data.putBoolean("FromWeb", true);
        data.putInt("requestCode", requestCode);
        data.putBoolean("isSkipDetail", isSkipDetail);
        data.putString("bookId", bookId);
        data.putString("deepLink", deepLink);
        data.putString("isDeepLink", isDeepLink);
        data.putSerializable("bookDetail", detailBody);
        FromPageTracker.Companion.putFromPage(data, fromBook, fromChapter, fromPosition);
        msg.setData(data);
        APP.sendMessage(msg);
    }

    /**
     * This variant sends ChapID -1 and none of the chapter-index, online or detail fields.
     */
    public static void openBook(String filePathName, FromPageParam fromPageParam) {
        Message msg = new Message();
        msg.what = 110;
        Bundle data = new Bundle();
        data.putString("BookPathName", filePathName);
        data.putInt("ChapID", -1);
        FromPageTracker.Companion.putFromPage(data, fromPageParam);
        msg.setData(data);
        APP.sendMessage(msg);
    }
}
