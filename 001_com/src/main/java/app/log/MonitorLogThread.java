/*
 * Runs a thread named Thread_Monitor that takes lines from LogLineQueue, joins up to 50 into a
 * CRLF-separated batch, and appends each batch to integer-named files of about 200 KB, keeping
 * about five. Unlike ChannelErrUploader, it keeps one buffered file stream open between batches
 * and reopens it only when rotation picks a new path. requestFlush lets another thread cut a batch
 * short. It sets flushRequested, enqueues an extra entry and waits on lock. collectLines then
 * drains the queue and sets awaitingFlush, and writeAndNotify notifies lock once the batch is
 * written.
 */
package app.log;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractCollection;
import java.util.LinkedList;

public class MonitorLogThread extends Thread {
    // 日志文件最大个数
    public static final int MAX_FILES = 5;
    // 日志文件大小最大值
    public static final int MAX_FILE_SIZE = 200 * 1024;
    // 一批次读取log的最大条数
    public static final int MAX_BATCH = 50;

    public static final int BATCH_WAIT_MS = 10000;

    public boolean stopped;
    public ReserveAdapter current;
    public StringBuilder buffer;
    public Object lock;
    /**
     * Stream kept open across batches; currentPath is the file it writes to.
     */
    public OutputStream output;

    public String currentPath;
    /**
     * Set by requestFlush and cleared by collectLines.
     */
    public volatile boolean flushRequested;
    /**
     * Set by collectLines when a flush cut the batch short. writeAndNotify clears it and notifies
     * lock.
     */
    public volatile boolean awaitingFlush;

    public MonitorLogThread() {
        buffer = new StringBuilder();
        lock = new Object();
        setName("Thread_Monitor");
    }

    /**
     * The extra entry makes a take blocked on an empty queue return, so collectLines sees the
     * flag. The wait is capped at 5000 ms, and any exception, including interruption, is ignored.
     */
    public void requestFlush() {
        flushRequested = true;
        try {
            LogLineQueue.getInstance().enqueue(new ReserveAdapter(1, null));
            synchronized (lock) {
                lock.wait(5000);
            }
        } catch (Exception e) {
        }
    }

    public final OutputStream openLogFile() {
        String baseFilePath = PATH.getMonitorLogPath();
        LogFileInfo fileInfo = scanLogFiles(baseFilePath);
        String logFilePath = fileInfo.latestPath;
        int fileSize = (int) FILE.getSize(logFilePath);
        int fileCount = fileInfo.fileCount;

        // Same rotation rule as ChannelErrUploader.openLogFile, but with a 200 KB cap.
        if (fileSize > MAX_FILE_SIZE && fileCount >= MAX_FILES) {
            // 删除最老的日志文件，最多存五个
            FILE.delete(fileInfo.oldestPath);
        }

        // 当前日志文件记录已存在并且未到达单个日志文件尺寸上限
        boolean isSingleSizeAvailable = !TextUtils.isEmpty(logFilePath) && fileSize < MAX_FILE_SIZE;

        // 当前文件是否可用，不可用创建文件
        if (!isSingleSizeAvailable) {
            // 当前日志文件记录不存在或已超上限，创建新的日志文件
            int newIndex = fileInfo.latestIndex + 1;
            logFilePath = baseFilePath + newIndex;
        }

        try {
            // The stream is replaced only when none is open or rotation chose a different path.
            // Otherwise the existing stream is returned and writing continues in the same file.
            if (output == null || !logFilePath.equals(currentPath)) {
                File file = new File(logFilePath);
                if (!file.exists()) {
                    if (file.createNewFile()) {
                        LOG.E("LOG", "LogFile:" + logFilePath);
                    } else {
                        throw new IOException();
                    }
                } else {
                    LOG.E("LOG", "LogFile:" + logFilePath);
                }
                currentPath = logFilePath;
                // Buffered, so bytes reach the file only on flush. writeAndNotify flushes every
                // batch, which keeps FILE.getSize current for the next rotation check.
                output = new BufferedOutputStream(new FileOutputStream(file, true));
            }
        } catch (Exception e) {
            // On failure null is returned, and output and currentPath stay unchanged.
            return null;
        }
        return output;
    }

    public class LogFileInfo {
        public int fileCount;
        public int oldestIndex = -1;
        public int latestIndex = -1;
        public String oldestPath;
        public String latestPath;
    }

    /**
     * Works the same as ChannelErrUploader.scanLogFiles: only plain files with integer names are
     * counted, and baseFilePath must end with a separator.
     */
    public final LogFileInfo scanLogFiles(String baseFilePath) {
        File dir = new File(baseFilePath);
        LogFileInfo fileInfo = new LogFileInfo();
        if (!dir.exists() || !dir.isDirectory()) {
            return fileInfo;
        }

        File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }

        });

        if (files == null) {
            return fileInfo;
        }

        for (int i = 0; i < files.length; i++) {
            try {
                String name = files[i].getName();
                int index = Integer.parseInt(name);

                // 文件数量+1
                fileInfo.fileCount++;

                // 最新的编号文件
                if (index > fileInfo.latestIndex) {
                    fileInfo.latestIndex = index;
                    fileInfo.latestPath = baseFilePath + name;
                }

                // 最老的编号文件
                if (index < fileInfo.oldestIndex || fileInfo.oldestIndex == -1) {
                    fileInfo.oldestIndex = index;
                    fileInfo.oldestPath = baseFilePath + name;
                }
            } catch (Exception e) {
                // ignore not log file
            }
        }
        return fileInfo;
    }

    /**
     * Because take blocks, a batch returns only after 50 non-empty lines or a flush request. With
     * fewer lines and no flush, the thread just waits.
     */
    public final String collectLines() {
        buffer.delete(0, buffer.length());
        try {
            int count = 0;
            while (!stopped && count < MAX_BATCH) {
                // 阻塞式读取日志行
                current = LogLineQueue.getInstance().take();
                // Entries with empty content are taken but not counted toward the 50.
                if (current != null && !TextUtils.isEmpty(current.content)) {
                    buffer.append(current.content);
                    buffer.append("\r\n");
                    count++;
                }
                // Checked after every take, so a flush request, which also enqueues an entry, ends
                // the batch on that same pass.
                if (flushRequested) {
                    // buffer输出
                    flushRequested = false;
                    awaitingFlush = true;
                    AbstractCollection<ReserveAdapter> waitForFlush = new LinkedList<>();
                    // drainTo moves everything queued at this moment without blocking, so a flush
                    // writes all pending lines, even past the 50 limit.
                    LogLineQueue.getInstance().drainTo(waitForFlush);
                    for (ReserveAdapter adapter : waitForFlush) {
                        if (adapter != null && !TextUtils.isEmpty(adapter.content)) {
                            buffer.append(adapter.content);
                            buffer.append("\r\n");
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
        // Any exception, including an interrupted take, ends the batch and returns what was
        // collected so far.
        return buffer.toString();
    }

    public final void writeAndNotify(OutputStream out, byte[] data) {
        try {
            if (out != null && data != null) {
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            LOG.e(e);
        }
        // 是否主动触发
        if (awaitingFlush) {
            // This runs after the write and flush, so the thread in requestFlush wakes with the
            // lines already in the file. notify wakes only one waiter.
            awaitingFlush = false;
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            String line = collectLines();
            // An empty batch is not written, and writeAndNotify is not reached, so a pending
            // awaitingFlush stays set.
            if (!TextUtils.isEmpty(line)) {
                try {
                    byte[] buff = line.getBytes("utf-8");
                    // 打开文件
                    OutputStream writer = openLogFile();
                    // The wrapper is not closed because closing it would close the retained
                    // output. A null writer makes the constructor throw, and the catch drops the
                    // batch.
                    ByteOutputWrapper out = new ByteOutputWrapper(writer);
                    writeAndNotify(out, buff);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public void onIdle() {

    }

}
