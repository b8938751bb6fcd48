/*
 * Runs a background worker that, for each queued clean task, trims the cartoon cache directory
 * down to its 2000 newest files. Tasks wait in a priority queue that hands out the newest first,
 * and shutdown queues an exit task that ends the loop when it is taken.
 */
package w8;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class CartoonDiskCacheThread extends Thread {
    public final PriorityBlockingQueue<CleanTask> taskQueue = new PriorityBlockingQueue<>();
    public boolean stopped;

    public static class CleanTask implements Comparable<CleanTask> {
        public boolean isExitTask;
        public long createdTime = System.currentTimeMillis();

        /**
         * Reversed order: a task created at 200 ms sorts before one created at 100 ms, so the
         * queue hands out the most recent task first.
         */
        @Override
        public int compareTo(CleanTask cleanTask) {
            // The newer task ranks ahead.
            return Long.compare(cleanTask.createdTime, this.createdTime);
        }
    }

    public CartoonDiskCacheThread() {
        super("---Cartoon DiskCache Thread---");
    }

    public void addTask(CleanTask cleanTask) {
        this.taskQueue.add(cleanTask);
    }

    @Override
    public void run() {
        while (true) {
            try {
                CleanTask cleanTask = this.taskQueue.take();
                if (cleanTask != null) {
                    if (cleanTask.isExitTask) {
                        break;
                    }
                    trimOldFiles();
                }
            } catch (InterruptedException e) {
                if (this.stopped) {
                    return;
                }
            }
        }
    }

    /**
     * As the newest task, the exit task is taken ahead of any clean tasks still queued, and those
     * are then never run.
     */
    public void shutdown() {
        this.stopped = true;
        CleanTask cleanTask = new CleanTask();
        cleanTask.isExitTask = true;
        addTask(cleanTask);
    }

    // Keeps only the 2000 most recently modified files in the cache directory
    private void trimOldFiles() {
        // A directory with 2000 files or fewer is left alone. With 2300 files, the list is sorted
        // newest first and the 300 oldest are deleted. Any exception is swallowed.
        try {
            File file = new File(PATH.getCartoonCacheDir());
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 2000) {
                    List<File> list = Arrays.asList(files);
                    Collections.sort(list, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }
                    });
                    int size = list.size();
                    for (int i = 2000; i < size; i++) {
                        FILE.deleteFileSafe(list.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
