/*
 * Keeps one shared registry of comic head downloads keyed by target file path, plus a cache of
 * parsed heads. addTask registers a task and hooks taskCallback into it; startTask, findTargetPath
 * and updateTaskState then drive it, the last two handing over a download url and a finish flag.
 * When a task reports back, a finished head is parsed from disk through loadHead and posted as
 * event 910017, a failure or cancel posts event 910018 with no head, and each outcome drops the
 * task from activeTasks and loadingPaints. The activeTasks monitor guards the task map and
 * savedPositions, which canStart reads to bound preloading; the cachedHeads monitor guards the
 * cache.
 */
package x8;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import i9.CartoonConfig;
import loader.CartoonData;
import app.cartoon.DownloadCallback;
import app.cartoon.EpubDownloadTask;
import cartoon.paint.PaintHeadManager.HeadTask;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import app.util2.StringUtil;
import w8.CartoonBookUtil;

public class CartoonHeadManager {


    /**
     * Double-checked creation in getInstance relies on this field being volatile, so other threads
     * see a fully built instance.
     */
    public static volatile CartoonHeadManager instance;

    /**
     * Keyed by target path and holding at most one task per path, since addTask ignores a second
     * task for a path already present.
     */
    public final ConcurrentHashMap<String, EpubDownloadTask> activeTasks = new ConcurrentHashMap<>();
    /**
     * Parsed heads keyed by the path they were read from; only loadHead puts entries here.
     */
    public final ConcurrentHashMap<String, CartoonPaintHead> cachedHeads = new ConcurrentHashMap<>();
    /**
     * Plain LinkedHashMap read and written under the activeTasks lock.
     */
    public LinkedHashMap<String, Integer> savedPositions = new LinkedHashMap<>();
    /** Paints whose head is being fetched now. */
    public final Set<Integer> loadingPaints = ConcurrentHashMap.newKeySet();
    /** Paints to fetch again even when a copy is on disk. */
    public final Set<Integer> activeIds = ConcurrentHashMap.newKeySet();
    public final Set<Integer> forceUpdateIds = ConcurrentHashMap.newKeySet();

    // action 1: finished, 2: failed, 3: cancelled
    public DownloadCallback taskCallback = (action, data) -> {
        // Registered on each task by addTask; data.path is the activeTasks key, and data.priority
        // is passed on as the event's first value.
        switch (action) {
            case 1:
                // The head is null when the file is missing or fails to parse, and the event is
                // still posted with it.
                CartoonPaintHead head = loadHead(data.path);
                postHeadEvent(data.priority, data, head);
                break;
            case 2:
                // A failure or cancel is only announced for a priority that
                // CartoonBookUtil.isCartoonCategory accepts, but the task is removed either way.
                if (CartoonBookUtil.isCartoonCategory(data.priority))
                    APP.sendEvent( 910018, new CartoonHeadResult(data.priority, data, null) );
                break;
            case 3:
                if (CartoonBookUtil.isCartoonCategory(data.priority)) {
                    CartoonHeadResult event = new CartoonHeadResult(data.priority, data, null);
                    // The cancel event is built here and posted to the main looper, so it is sent
                    // on the main thread after this callback returns.
                    new Handler(Looper.getMainLooper()).post(()->{
                        APP.sendEvent( 910018, event );

                    });
                }
                break;
        }
        // Runs for every action code, including unknown ones, so any task that reports back is
        // unregistered and its paint leaves loadingPaints.
        removeActive(data.path);
    };

    public static CartoonHeadManager getInstance() {
        if (instance == null) {
            synchronized (CartoonHeadManager.class) {
                if (instance != null) {
                    return instance;
                } else {
                    instance = new CartoonHeadManager();

                }

            }

        }

        return instance;
    }

    /**
     * Registers task under its page path unless one is already there; the first task for a path
     * wins, and a later one is dropped without getting the callback.
     */
    public void addTask(EpubDownloadTask task) {
        String targetPath = task.getPagePath();

        synchronized (activeTasks) {
            if (!activeTasks.containsKey(targetPath)) {
                LOG.I("LOG", " AddHead:" + task.paintInfo.paintId);
                loadingPaints.add(task.paintInfo.paintId);
                task.setCallback(taskCallback);
                activeTasks.put(targetPath, task);
            }

        }

    }

    /**
     * Finds the first active task whose book id equals bookId and whose paintId equals position,
     * hands it url and the valid flag, and returns its path; null when none match. The scan is
     * linear over all active tasks.
     */
    public String findTargetPath(String url, String bookId, int position, boolean valid) {
        synchronized (activeTasks) {
            for (Map.Entry<String, EpubDownloadTask> entry : activeTasks.entrySet()) {
                EpubDownloadTask value = entry.getValue();
                if (value.paintInfo.bookId.equals(bookId) && value.paintInfo.paintId == position) {
                    value.setDownloadUrl(url);
                    value.finish(valid);
                    return value.paintInfo.path;
                }
            }
            return null;
        }
    }

    /**
     * True only when a task is registered for targetPath and was started; an unknown path gives
     * false.
     */
    public boolean startTask(String targetPath) {
        synchronized (activeTasks) {
            if (activeTasks.containsKey(targetPath)) {
                EpubDownloadTask task = activeTasks.get(targetPath);
                if (task != null) {
                    task.start();
                    LOG.I("LOG", " StartHead:" + task.paintInfo.paintId);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The task stays in the map when it is resumed, so the callback removes it when it
     * finishes.
     */
    public void updateTaskState(String url, String targetPath, boolean valid) {
        synchronized (activeTasks) {
            EpubDownloadTask task = activeTasks.get(targetPath);
            if (task != null) {
                task.setDownloadUrl(url);
                task.finish(valid);
            }

        }

    }

    /**
     * Stores the task's paintId as the latest position for its book; a later call for the same
     * book replaces it, and canStart measures against it.
     */
    public void saveProgress(String targetPath) {
        synchronized (activeTasks) {
            EpubDownloadTask task = activeTasks.get(targetPath);
            if (task != null) {
                savedPositions.put(task.paintInfo.bookId, task.paintInfo.paintId);
            }

        }

    }

    /**
     * Returns the cached head, or parses the file at targetPath and caches it. A null or empty
     * path, a missing file and a parse failure all give null; a file that fails to parse, or
     * parses to null, is deleted, so later calls find no file and do not parse it again.
     */
    public CartoonPaintHead loadHead(String targetPath) {
        if (StringUtil.isEmpty(targetPath)) {
            return null;
        }

        synchronized (cachedHeads) {
            CartoonPaintHead head = cachedHeads.get(targetPath);

            if (head == null && FILE.isExist(targetPath)) {
                try {
                    head = CartoonBookUtil.parseHeader(cartcore.decodeHeader(targetPath));
                    if (head == null) {
                        throw new NullPointerException();
                    }

                    cachedHeads.put(targetPath, head);
                } catch (Exception e) {
                    FILE.delete(targetPath);
                    LOG.I("CartoonHeadManager", "onParserCartoonHead()-->parse error");
                }

            }

            return head;
        }
    }

    /**
     * Reads the cache only and never touches disk, unlike loadHead.
     */
    public CartoonPaintHead getCachedHead(String targetPath) {
        if (StringUtil.isEmpty(targetPath)) {
            return null;
        }

        synchronized (cachedHeads) {
            return cachedHeads.get(targetPath);
        }
    }

    /**
     * Cancels the registered task if there is one, without taking it out of activeTasks.
     */
    public void cancelTask(String targetPath) {
        synchronized (activeTasks) {
            EpubDownloadTask task = activeTasks.get(targetPath);
            if (task != null) {
                task.cancel();
            }

        }

    }

    /** Opens the comic whose head lies at targetPath, at that head's chapter. */
    public void open(String targetPath) {
        // head stays null when the file is missing or unreadable.
        CartoonData data = new CartoonData();
        data.head = loadHead(targetPath);
        CartoonBookUtil.openCartoonData(data);
    }

    public void clearCache() {
        synchronized (cachedHeads) {
            cachedHeads.clear();
        }
    }

    /**
     * Cancels each active task but leaves it in the map, then empties the head cache.
     */
    public void clearAll() {
        synchronized (activeTasks) {
            for (Map.Entry<String, EpubDownloadTask> entry : activeTasks.entrySet()) {
                entry.getValue().cancel();
            }

        }

        synchronized (activeTasks) {
            cachedHeads.clear();
        }
    }

    /**
     * Allows position when no position is saved for the book, or when position is below saved plus
     * the preload count. With a preload count of 5 and saved position 10, position 14 passes (15 >
     * 14) and position 15 does not; with nothing saved, saved is 0 and every position passes.
     */
    public boolean canStart(String bookId, int position) {
        int saved;
        synchronized (activeTasks) {
            saved = savedPositions.containsKey(bookId) ? savedPositions.get(bookId) : 0;
        }
        return ((CartoonConfig.getInstance().getPreloadCount() + saved) > position) || saved == 0;
    }

    /**
     * Drops the task for targetPath and its paint from loadingPaints; an unregistered path changes
     * nothing.
     */
    private void removeActive(String targetPath) {
        synchronized (activeTasks) {
            EpubDownloadTask task = activeTasks.remove(targetPath);
            if (task != null) {
                loadingPaints.remove(task.paintInfo.paintId);
            }
        }
    }

    /**
     * Sends event 910017 carrying bookId, the task and the head, which may be null.
     */
    public void postHeadEvent(int bookId, HeadTask task, CartoonPaintHead head) {
        APP.sendEvent( 910017, new CartoonHeadResult(bookId, task, head) );
    }
}
