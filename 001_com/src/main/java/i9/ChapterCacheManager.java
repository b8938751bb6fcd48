package i9;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import download.DownloadManager;
import order.OrderManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Queues chapter cache downloads up to the running limit. Requests over the limit are parked in
 * insertion order and started later through processNextPending.
 */
public class ChapterCacheManager extends DownloadManager
{
    public static ChapterCacheManager instance;

    public static ChapterCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChapterCacheManager.class) {
                if (instance == null) {
                    instance = new ChapterCacheManager();
                }
            }
        }
        return instance;
    }

    public static final int DEFAULT_MODE = 1;

    public ChapterCacheManager() {
        enabled = false;
        init();
    }

    public Map<String, ChapterCacheTask> pendingChapters = new LinkedHashMap<String, ChapterCacheTask>();

    public boolean enabled = false;

    /**
     * Always returns the chapter path right away. The download, if any, happens asynchronously,
     * and a path already marked pending returns at once without starting anything.
     */
    public synchronized String requestChapter(int bookId, int chapterIndex)
    {
        String chapterPath = PATH.getChapterPath(bookId, chapterIndex);
        if (ChapterRequestQueue.getInstance().isPending(chapterPath)) {
            return chapterPath;
        }

        ChapterRequestQueue.getInstance().markPending(chapterPath);

        // With downloading disabled and mode 0, the chapter goes to the request queue instead of
        // starting a task here.
        if (!enabled && mode == 0) {
            ChapterRequestQueue.getInstance().enqueueChapter(bookId, chapterIndex, 1);
            return chapterPath;
        }

        boolean chapterExists = FILE.isExist(chapterPath);
        if (chapterExists || isDownloaded(chapterPath)) {
            return chapterPath;
        }

        // Once the limit is reached, the chapter is parked only once, keyed by its path. Later
        // calls return without duplicating it.
        if (getRunningCount() >= getMaxRunning()) {
            if (!pendingChapters.containsKey(chapterPath)) {
                ChapterCacheTask pendingTask = new ChapterCacheTask();
                pendingTask.init(bookId, chapterIndex, "", chapterPath);
                pendingChapters.put(chapterPath, pendingTask);
            }
            return chapterPath;
        }

        int resId, id;
        if (pendingChapters.containsKey(chapterPath)) {
            ChapterCacheTask pending = pendingChapters.remove(chapterPath);
            if (pending == null) return chapterPath;
            resId = pending.getBookId();
            id = pending.getChapterIndex();
            queueTask(pending);
        } else {
            resId = bookId;
            id = chapterIndex;
            createChapterTask(resId, id, "", null);
        }

        String url = ChapterRequestQueue.getInstance().getOrderInfoUrl(resId, id);
        OrderManager.getInstance().submit(url, chapterPath, 7);
        return chapterPath;
    }

    public synchronized void processNextPending()
    {
        if (pendingChapters.isEmpty()) return;
        if (getRunningCount() >= getMaxRunning()) {
            LOG.I("chap", "runing count:" + getRunningCount());
            return;
        }
        // Looks only at the oldest parked chapter. If that chapter is already downloaded, nothing
        // else is tried in this call.
        Iterator<String> iterator = pendingChapters.keySet().iterator();
        String key = iterator.next();

        ChapterCacheTask task = pendingChapters.get(key);
        if (task == null) return;
        if (isDownloaded(task.downloadInfo.filePath)) {
            return;
        }
        int resId = task.getBookId();
        int id = task.getChapterIndex();
        if (OrderManager.isAutoOrderFast(resId)) {
            createChapterTask(resId, id, "", null);
            String url = ChapterRequestQueue.getInstance().getOrderInfoUrl(resId, id);
            OrderManager.getInstance().submit(url, key, 7);
        } else {
            pendingChapters.remove(key);
            ChapterRequestQueue.getInstance().enqueueChapter(resId, id, 1);
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void clearPending()
    {
        pendingChapters.clear();
        stopAll();
    }

    public int mode = DEFAULT_MODE;
    public static final int RESERVED_MODE = 1;

    /**
     * Mode 0 clears parked chapters and stops all tasks. Values above RESERVED_MODE are capped to
     * 1.
     */
    public synchronized void setMode(int newMode) {
        mode = newMode;

        if (mode == 0) {
            clearPending();
        }
        if (mode > RESERVED_MODE) {
            mode = RESERVED_MODE;
        }
    }

    public synchronized void setEnabledFromSettings(int bookId) {
        enabled = OrderManager.isAutoOrderFast(bookId);
    }

    public synchronized int getMode() {
        return mode;
    }

    @Override
    public synchronized void changeTaskStatus(String key)
    {
        // A task that changes status or is removed is also dropped from the parked map, so it
        // cannot be started twice.
        super.changeTaskStatus(key);
        pendingChapters.remove(key);
    }

    @Override
    public synchronized void removeTask(String key)
    {
        super.removeTask(key);
        pendingChapters.remove(key);
    }

    private String createChapterTask(int bookId, int chapterIndex, String bookName, String chapterName)
    {
        String key = PATH.getChapterPath(bookId, chapterIndex);
        ChapterCacheTask task = new ChapterCacheTask();
        task.init(bookId, chapterIndex, bookName, key);

        if (!isDownloaded(key)) {
            queueTask(task);
        }
        return key;
    }
}
