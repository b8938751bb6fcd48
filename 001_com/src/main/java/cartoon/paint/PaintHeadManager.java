/*
 * Deduplicates and schedules header loading for cartoon chapters on one background thread. Tasks
 * are keyed by path in the pending map, so a duplicate path is dropped while the first task is
 * still present. The priority queue hands the worker high-category tasks first, newest first. The
 * worker parses a header file that already exists or reuses a cached header. Otherwise it starts a
 * download and blocks on the shared static lock until the download is done. shutdown() sets the
 * stop flag and wakes the worker from both kinds of wait.
 */
package cartoon.paint;

import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import app.jalmefen.AccountInfo;
import x8.CartoonHeadManager;
import app.cartoon.PaintPage;
import w8.CartoonBookUtil;
import app.cartoon.EpubDownloadTask;
import drm.DrmPaths;
import app.util2.StringUtil;

public class PaintHeadManager {
    /**
     * Static, so all managers share one wait object; the worker resets it before each task.
     */
    public static final PaintPage.SyncState lock = new PaintPage.SyncState();
    public final ConcurrentHashMap<String, HeadTask> pending = new ConcurrentHashMap<String, HeadTask>();
    public final PriorityBlockingQueue<HeadTask> queue = new PriorityBlockingQueue<HeadTask>();
    public final HeadWorker worker;
    public boolean stopped;

    public PaintHeadManager() {
        worker = new HeadWorker();
        worker.start();
    }

    /**
     * For a path already pending, only a change to a high priority is applied, and touch() moves
     * it to the latest timestamp; a task still in the queue is re-inserted so the heap reorders.
     */
    public final void enqueue(HeadTask task) {
        synchronized (pending) {
            if (pending.containsKey(task.path)) {
                HeadTask existed = pending.get(task.path);
                // The task must leave the PriorityBlockingQueue before its priority and timestamp
                // change, because the heap does not reorder an element whose keys change in place.
                // If the worker already took it, remove returns false and it is not re-added.
                if (task.priority != existed.priority && CartoonBookUtil.isCartoonCategory(task.priority)) {
                    boolean queued = queue.remove(existed);
                    existed.priority = task.priority;
                    HeadTask.refresh(existed);
                    if (queued) {
                        queue.add(existed);
                    }
                }
                return;
            }

            // The same lock already ruled out a duplicate, so tryAdd logs and registers the task
            // here before it is queued.
            if (!tryAdd(task)) {
                return;
            }

            queue.add(task);
        }
    }

    /**
     * Arguments are reordered for the constructor: record becomes position, and headPath is the
     * file checked for an existing header.
     */
    public void submit(String headPath, String taskKey, String bookId, int paintId, int record, int priority) {
        enqueue(new HeadTask(bookId, paintId, record, headPath, priority, taskKey));
    }

    public final boolean tryAdd(HeadTask task) {
        synchronized (pending) {
            if (!pending.containsKey(task.path)) {
                LOG.I("LOG", "PaintId:" + task.paintId + " Path:" + task.path);
                pending.put(task.path, task);
                return true;
            }
            return false;
        }
    }

    public final void clearPending() {
        synchronized (pending) {
            pending.clear();
        }
    }

    public final String buildFeeUrl(String bookId, int paintId) {
        // Example: bookId "12" and paintId 5 append "12&cp=5&rt=3" to the base, followed by the
        // account's pay query.
        return URL.URL_CHAP_FEE + bookId + "&cp=" + paintId + "&rt=" + 3 + AccountInfo.getInstance().buildPayQuery();
    }

    public void shutdown() {
        stopped = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception ignore) {
        }
        // 放入空任务，唤醒阻塞在队列上的工作线程
        enqueue(new HeadTask("", 0, 0, "", -1, ""));
        clearPending();
    }

    public final void removePending(String path) {
        synchronized (pending) {
            if (pending.containsKey(path)) {
                pending.remove(path);
            }
        }
    }

    public class HeadWorker extends Thread {
        public HeadWorker() {
            super("---Cartoon HeadWork Thread");
        }

        @Override
        public void run() {
            HeadTask task = null;
            while (true) {
                try {
                    if (stopped) {
                        return;
                    }

                    task = queue.take();

                    // Cleared per task so the done state of the previous download cannot end the
                    // wait below.
                    lock.reset();
                    if (task != null) {
                        // Shutdown sentinel: skipped, and the loop returns at its next check of
                        // stopped.
                        if (StringUtil.isEmpty(task.bookId) && task.paintId == 0) {
                            if (stopped) {
                                return;
                            }
                            continue;
                        }

                        PATH.getCartoonPaintHeadPath(task.bookId, String.valueOf(task.paintId));
                        String key = task.path;
                        boolean needUpdate = CartoonHeadManager.getInstance().forceUpdateIds.contains(task.paintId);

                        if (FILE.isExist(task.headPath) && !needUpdate) {
                            deliverHead(task);
                            continue;
                        }

                        String url = URL.appendURLParam(buildFeeUrl(task.bookId, task.paintId));
                        EpubDownloadTask epubTask = new EpubDownloadTask(url, task);
                        CartoonPaintHead head = CartoonHeadManager.getInstance().getCachedHead(key);

                        if (head != null && !needUpdate) {
                            CartoonHeadManager.getInstance().postHeadEvent(task.priority, task, head);
                        } else {
                            epubTask.setWaitState(lock);
                            CartoonHeadManager.getInstance().addTask(epubTask);
                            CartoonHeadManager.getInstance().saveProgress(task.path);
                            CartoonHeadManager.getInstance().startTask(task.path);
                            // 等待下载完成的通知
                            synchronized (lock) {
                                // done is read under the lock, so a download that completed before
                                // this point is not waited on.
                                if (!lock.done) {
                                    lock.wait();
                                }
                            }
                        }

                        if (stopped) {
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    if (stopped) {
                        return;
                    }
                } finally {
                    // Runs after continue and after the wait alike, freeing the path for a later
                    // enqueue. If take() is interrupted, task still holds the previous task, and
                    // removePending finds nothing to remove.
                    if (task != null) {
                        removePending(task.path);
                    }
                }
            }
        }

        public final void deliverHead(HeadTask task) {
            // Parses the header file with the native epub reader and posts it as message 910012
            // with the task's priority.
            CartoonPaintHead head = CartoonBookUtil.parseHeader(cartcore.getEpubHeader(task.headPath));
            APP.sendMessage(910012, new CartoonHeadResult(task.priority, task, head));
        }
    }

    public static class HeadTask implements Comparable<HeadTask> {
        public String headPath;
        public String bookId;
        public int paintId;
        public String cacheKey;
        public long timestamp;
        public int priority;
        public int position;
        public String path;

        public HeadTask(String bookId, int paintId, int position, String headPath, int priority, String taskKey) {
            super();
            this.bookId = bookId;
            this.paintId = paintId;
            this.position = position;
            this.headPath = headPath;
            // bookId must be empty or a decimal integer, since Integer.parseInt throws otherwise.
            this.cacheKey = StringUtil.isEmpty(bookId) ? "" : DrmPaths.getDrmPartPath(Integer.parseInt(bookId), paintId);
            this.priority = priority;

            // This taskKey, not headPath, is the key for deduplication and for the download
            // manager calls.
            this.path = taskKey;

            this.touch();
        }

        @Override
        public int compareTo(HeadTask another) {
            boolean mine = CartoonBookUtil.isCartoonCategory(priority);
            boolean theirs = CartoonBookUtil.isCartoonCategory(another.priority);
            if (mine != theirs) {
                // High-priority tasks come first, then newer tasks before older ones.
                return theirs ? 1 : -1;
            }

            if (another.timestamp != timestamp) {
                return another.timestamp > timestamp ? 1 : -1;
            }

            return 0;
        }

        public static void refresh(HeadTask task) {
            task.touch();
        }

        public final void touch() {
            timestamp = System.currentTimeMillis();
        }
    }
}
