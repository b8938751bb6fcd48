/*
 * Queues zip pack downloads in insertion order, keyed by a target path built from the pack
 * directory and bookId with a ".z" ending. enqueue only adds a set-up task and skips empty URLs
 * and paths already queued. startNext starts the oldest entry. finish and cancel drop entries, and
 * finish then moves on to the next one.
 */
package i9;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ZipDownloadQueue {
    public static ZipDownloadQueue INSTANCE;

    public LinkedHashMap<String, ZipDownloadTask> tasks = new LinkedHashMap<>();

    public static ZipDownloadQueue getInstance() {
        if (INSTANCE == null) {
            synchronized (ZipDownloadQueue.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZipDownloadQueue();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized void enqueue(int bookId, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // Example: bookId 42 gives the pack directory followed by 42.z; a second enqueue for the
        // same book is ignored.
        String targetPath = PATH.getPackDir() + bookId + ".z";
        if (tasks.containsKey(targetPath)) {
            return;
        }
        ZipDownloadTask task = new ZipDownloadTask();
        // The new task is set up and added to tasks, so it is tracked here.
        task.init(downloadUrl, targetPath, 0, true);
        tasks.put(targetPath, task);
    }

    /**
     * Drops the entry without cancelling its task; an empty path is ignored.
     */
    public synchronized void removeFromQueue(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            return;
        }
        if (tasks.containsKey(outputPath)) {
            tasks.remove(outputPath);
        }
    }

    /**
     * A bookId of 0 is ignored; the partial file is deleted first, then a task still in the map is
     * cancelled and removed.
     */
    public synchronized void cancel(int bookId) {
        if (bookId == 0) {
            return;
        }
        // Uses the same path scheme as enqueue, so the file is deleted even when no task is
        // queued.
        String targetPath = PATH.getPackDir() + bookId + ".z";
        FILE.delete(targetPath);
        if (!tasks.containsKey(targetPath)) {
            return;
        }
        ZipDownloadTask task = tasks.get(targetPath);
        task.cancel();
        tasks.remove(targetPath);
    }

    /**
     * Cancels the task for the path if it is queued, removes the entry and starts whatever is now
     * first.
     */
    public synchronized void finish(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (tasks.containsKey(path)) {
            ZipDownloadTask task = tasks.get(path);
            task.cancel();
        }
        tasks.remove(path);
        startNext();
    }

    /**
     * Only the first entry in insertion order is started; the loop returns after one pass.
     */
    public synchronized void startNext() {
        if (tasks.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, ZipDownloadTask>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ZipDownloadTask> entry = it.next();
            ZipDownloadTask task = entry.getValue();
            task.start();
            return;
        }
    }
}
