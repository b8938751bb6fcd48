/*
 * Prefetches DRM tokens for chapters in the background. The enqueue methods lazily start one
 * DownloadWorker thread, which takes DownloadTasks from a shared priority queue, highest chapter
 * id first, and starts each fetch without waiting for it. activeCount tracks fetches in flight:
 * the worker pauses once it reaches MAX_ACTIVE, and each finished task decrements the count and
 * wakes the worker. statusMap records per book whether a full-book token has arrived, so later
 * results are written as book or chapter tokens. A failed fetch is requeued with its attempt
 * count.
 */
package h9;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import ebkdrmmodel.EbkDrmResult;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class EbkDrmDownloader {
    /**
     * Maximum fetches in flight before the worker stops taking tasks.
     */
    public static final int MAX_ACTIVE = 5;
    /**
     * Failed fetches are requeued while their attempt count is at most this, so a chapter gets at
     * most three attempts: counts 1 and 2 requeue, count 3 stops.
     */
    public static final int MAX_RETRY = 2;
    public static PriorityBlockingQueue<DownloadTask> taskQueue;
    public static DownloadWorker worker;
    // Per book: 10 once a full-book token was received, 20 for chapter tokens only
    public static SparseArray<Integer> statusMap = new SparseArray<>(3);
    /**
     * Set by startWorker and cleared by stopWorker; the enqueue methods start a worker when it is
     * false.
     */
    public static boolean started = false;
    public static AtomicInteger activeCount = new AtomicInteger(0);

    public static class DownloadTask implements Comparable<DownloadTask> {
        public int bookId;
        public int chapterId;
        public boolean forced = false;
        public int retryCount = 0;
        /**
         * Worker that ran this task, captured in download so that a result arriving after a
         * restart does not touch the new worker's count.
         */
        private DownloadWorker owner;

        @Override
        public int compareTo(@NonNull DownloadTask another) {
            return another.getChapterId() - getChapterId();
        }

        /**
         * Skips the fetch when a full-book token is recorded for the book and the book file
         * exists, still calling notifyFinished to release the slot the worker counted.
         */
        public void download() {
            owner = getWorker();
            final int bookId = getBookId();
            final int chapterId = getChapterId();
            if (statusMap.get(bookId) != null &&
                    statusMap.get(bookId) == 10 &&
                    FILE.isExist(EbkDrmUtil.getBookFilePath(bookId))) {
                notifyFinished();
                return;
            }
            // Counts this attempt before the fetch; onError compares the count with MAX_RETRY.
            retryCount++;
            LOG.I("testEBKDRM", "EBK DRM download start count=" + getActiveCount().get());
            DRMHelper.fetchToken(bookId, chapterId, new TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    // First result for a book: a full-book token is written as the book token when
                    // forced or when this chapter lies past its chapterIndex, and the book is then
                    // marked 10 or 20 from isFullBook.
                    Integer type = statusMap.get(bookId);
                    if (type == null) {
                        EbkDrmResult resEbkDrm = DRMHelper.parseTokenResponse(token);
                        if (resEbkDrm.isFullBook() && (forced || chapterId > resEbkDrm.chapterIndex)) {
                            DRMHelper.writeToken(bookId, token);
                        } else {
                            // Write only this chapter
                            DRMHelper.writeChapterToken(bookId, chapterId, token);
                        }
                        boolean fullBook = resEbkDrm.isFullBook();
                        statusMap.put(bookId, fullBook ? 10 : 20);
                    } else if (type == 20) {
                        DRMHelper.writeChapterToken(bookId, chapterId, token);
                    } else if (type == 10) {

                        EbkDrmResult resEbkDrmOld = DRMHelper.parseTokenResponse(token);
                        // Current chapter is larger, write full book file, otherwise write current chapter only
                        if (resEbkDrmOld.chapterIndex < chapterId) {
                            DRMHelper.writeToken(bookId, token);
                        } else {
                            DRMHelper.writeChapterToken(bookId, chapterId, token);
                        }
                    }
                    notifyFinished();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The requeued task carries the current count forward so it keeps counting;
                    // notifyFinished runs either way.
                    if (retryCount <= MAX_RETRY) {
                        requeue(bookId, chapterId, retryCount);
                    }
                    notifyFinished();
                }
            });
        }

        public void notifyFinished() {
            // Only the worker that counted this task may release it; startWorker and stopWorker
            // reset activeCount, so a stale task must not decrement it.
            if (owner != null && owner == getWorker()) {
                owner.onTaskFinished();
            }
        }

        public int getBookId() {
            return bookId;
        }

        public int getChapterId() {
            return chapterId;
        }

        public DownloadTask(int bookId, int chapterId, boolean forced) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.forced = forced;
        }

        public DownloadTask(int bookId, int chapterId) {
            this.bookId = bookId;
            this.chapterId = chapterId;
        }

        public DownloadTask(int bookId, int chapterId, int retryCount) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.retryCount = retryCount;
        }
    }

    /**
     * Single consumer thread that starts downloads and throttles them through lock and
     * slotAvailable.
     */
    public static class DownloadWorker extends Thread {

        public boolean running = true;
        public ReentrantLock lock = new ReentrantLock();
        public Condition slotAvailable = lock.newCondition();

        public DownloadWorker() {
            super("EbkDRMDownloadWorker");
        }

        @Override
        public void run() {
            // Loops while running, and after a stop keeps draining tasks still queued. An
            // interrupt breaks a blocking take or await, and the caught exception sends control
            // back to the loop condition.
            while (running || getQueue() == null || getQueue().size() != 0) {
                try {
                    DownloadTask task = (DownloadTask) getQueue().take();
                    // Counted before download because download can call notifyFinished at once,
                    // which decrements.
                    getActiveCount().incrementAndGet();
                    task.download();
                    lock.lockInterruptibly();
                    try {
                        // With 5 fetches in flight the worker waits here until onTaskFinished
                        // brings the count back to 4.
                        if (getActiveCount().get() >= MAX_ACTIVE) {
                            slotAvailable.await();
                        }
                    } finally {
                        lock.unlock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void setRunning(boolean running) {
            this.running = running;
        }

        public void onTaskFinished() {
            lock.lock();
            try {
                // Signals only on the drop from MAX_ACTIVE to MAX_ACTIVE - 1, the one transition
                // that can leave the worker waiting.
                if (getActiveCount().decrementAndGet() == MAX_ACTIVE - 1) {
                    slotAvailable.signal();
                }
                LOG.I("testEBKDRM", "onFinish count=" + getActiveCount().get());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Reuses and empties an existing queue, so tasks queued before a restart are discarded;
     * activeCount restarts at 0.
     */
    public static void startWorker() {
        if (taskQueue == null) {
            taskQueue = new PriorityBlockingQueue<>();
        } else {
            taskQueue.clear();
        }
        worker = new EbkDrmDownloader.DownloadWorker();
        worker.start();
        started = true;
        activeCount.set(0);
    }

    /**
     * Clears pending tasks, tells the worker to stop and interrupts it. Fetches already in flight
     * still complete, but their notifyFinished is ignored because worker is now null or replaced.
     */
    public static void stopWorker() {
        started = false;
        if (taskQueue != null) {
            taskQueue.clear();
        }
        if (worker != null) {
            worker.setRunning(false);
            worker.interrupt();
            worker = null;
        }
        activeCount.set(0);
    }

    public static AtomicInteger getActiveCount() {
        return activeCount;
    }

    public static PriorityBlockingQueue getQueue() {
        return taskQueue;
    }

    public static DownloadWorker getWorker() {
        return worker;
    }

    public static SparseArray getStatusMap() {
        return statusMap;
    }

    /**
     * Synchronized so two callers cannot both start a worker.
     */
    public static synchronized void enqueue(int bookId, int chapterId) {
        if (!started) {
            startWorker();
        }
        taskQueue.add(new EbkDrmDownloader.DownloadTask(bookId, chapterId));
    }

    public static synchronized void enqueueForced(int bookId, int chapterId, boolean forced) {
        if (!started) {
            startWorker();
        }
        taskQueue.add(new EbkDrmDownloader.DownloadTask(bookId, chapterId, forced));
    }

    /**
     * Queues every chapter from start to end inclusive; a start greater than the end queues
     * nothing.
     */
    public static synchronized void enqueueRange(int bookId, int startChapterId, int endChapterId) {
        if (!started) {
            startWorker();
        }
        while (startChapterId <= endChapterId) {
            taskQueue.add(new EbkDrmDownloader.DownloadTask(bookId, startChapterId));
            startChapterId++;
        }
    }

    public static synchronized void enqueueWithRetry(int bookId, int chapterId, int retryCount) {
        if (!started) {
            startWorker();
        }
        taskQueue.add(new EbkDrmDownloader.DownloadTask(bookId, chapterId, retryCount));
    }

    public static void requeue(int bookId, int chapterId, int retryCount) {
        enqueueWithRetry(bookId, chapterId, retryCount);
    }
}
