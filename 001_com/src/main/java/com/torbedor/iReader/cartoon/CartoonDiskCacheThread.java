/*
 * Trims the cartoon cache directory on a background thread so that it keeps at most the 2000 most
 * recently modified files. Callers enqueue CacheTask objects, and run blocks on the priority
 * queue. Each ordinary task triggers one trimCache pass, and a task flagged quit ends the loop.
 * requestQuit sets the quit flag and enqueues such a quit task, and the same flag also lets an
 * interrupt end the thread.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 漫画缓存文件超过 2000 个时，按修改时间删除较旧的文件，避免堆积
 */
public class CartoonDiskCacheThread extends Thread {
    /**
     * Queue entry whose timestamp is taken at construction and decides its priority in the queue.
     */
    public static class CacheTask implements Comparable<CacheTask> {
        public long timeStamp = System.currentTimeMillis();
        public boolean quit;

        @Override
        public int compareTo(CacheTask other) {
            // The newer task ranks ahead.
            return Long.compare(other.timeStamp, timeStamp);
        }
    }

    /**
     * Ordered by CacheTask.compareTo, so take returns the newest pending task first.
     */
    public final PriorityBlockingQueue<CacheTask> taskQueue = new PriorityBlockingQueue<>();

    public boolean quit;

    public CartoonDiskCacheThread() {
        super("---Cartoon DiskCache Thread---");
    }

    public void requestQuit() {
        quit = true;
        CacheTask task = new CacheTask();
        task.quit = true;
        enqueue(task);
    }

    @Override
    public void run() {
        for (; ; ) {
            try {
                CacheTask task = taskQueue.take();
                if (task != null) {
                    if (task.quit) return;

                    // take care of cache size.
                    trimCache();
                }
            } catch (InterruptedException e) {
                // An interrupt stops the thread only after requestQuit has set the flag; otherwise
                // the loop goes back to waiting on the queue.
                if (quit) return;
            }
        }
    }

    public final void trimCache() {
        try {
            File cacheDir = new File(PATH.getCartoonCacheDir());
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                File[] files = cacheDir.listFiles();
                if (files == null) return;

                // Example: with 2050 files the list is sorted newest first, and indices 2000 to
                // 2049, which are the 50 oldest files, are deleted.
                if (files.length > 2000) {
                    // Arrays.asList writes through to the array, so sorting it in place works even
                    // though the list cannot grow.
                    List<File> fileList = Arrays.asList(files);
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Sorting newest first puts the files to delete at the end.
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }
                    });
                    for (int i = 2000, N = fileList.size(); i < N; i++) {
                        FILE.deleteFileSafe(fileList.get(i));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void enqueue(CacheTask task) {
        taskQueue.add(task);
    }
}
