/*
 * Background thread that drains LogQueue into rotating, numbered files in PATH.getLogDir(). Each
 * pass of run works in three steps: takeBatchText blocks for up to 50 lines joined with CRLF,
 * openLogStream picks or reuses the file to append to, and writeBatch writes the UTF-8 bytes
 * through a MappedOutputStream. requestFlush, called from another thread, works with the writer
 * through flushRequested, writePending and lock, so that the caller can wait until the pending
 * lines are written.
 */
package app.monitor;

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
import java.util.LinkedList;

public class LogWriter extends Thread {
    /**
     * Rotation limits: a file over 204800 bytes is no longer appended to, and at five or more
     * files the oldest is deleted when a new file is started.
     */
    public static final int MAX_FILE_SIZE = 200 * 1024;
    public static final int MAX_BATCH_SIZE = 50;
    public static final int MAX_LOG_FILES = 5;
    public static final int MAX_WAIT_MS = 10000;

    public String currentFilePath;
    public LogLine currentEntry;
    public final Object lock = new Object();
    public StringBuilder batchBuffer = new StringBuilder();
    public OutputStream currentStream;

    public volatile boolean flushRequested;
    public boolean stopped;
    public volatile boolean writePending;

    public LogWriter() {
        setName("Thread_Monitor");
    }

    /**
     * Blocks in dequeue until lines arrive. Only entries with text count toward the 50-line limit,
     * so the flush marker, whose text is null, adds nothing. An exception such as an interrupt
     * ends the batch early and returns whatever was gathered.
     */
    private String takeBatchText() {
        batchBuffer.delete(0, batchBuffer.length());
        try {
            int count = 0;
            while(!stopped && count < MAX_BATCH_SIZE) {
                currentEntry = LogQueue.getInstance().dequeue();
                if (currentEntry != null && !TextUtils.isEmpty(currentEntry.text)) {
                    batchBuffer.append(currentEntry.text).append("\r\n");
                    ++count;
                }
                // Checked after every dequeue. When set, the rest of the queue is drained into
                // this batch, and writePending tells writeBatch to wake the waiting caller.
                if (flushRequested) {
                    flushRequested = false;
                    writePending = true;
                    LinkedList<LogLine> pendingList = new LinkedList<>();
                    LogQueue.getInstance().drainTo(pendingList);
                    for(LogLine item : pendingList) {
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.text)) {
                                batchBuffer.append(item.text).append("\r\n");
                            }
                        }
                    }
                    return batchBuffer.toString();
                }
            }
        } catch (Exception e) {
        }
        return batchBuffer.toString();
    }

    public void onIdle() {
    }

    // Queues a marker so the writer drains all pending lines, then waits up to 5 s for that write.
    public void requestFlush() {
        // The flag is set before enqueuing, so when the marker wakes the blocked dequeue the
        // writer already sees the request.
        flushRequested = true;
        try {
            LogQueue.getInstance().enqueue(new LogLine(MonitorConfig.TYPE_FLUSH, null));
            synchronized (lock) {
                lock.wait(5000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        while(!stopped) {
            String text = takeBatchText();
            // An empty batch, such as one ended by an interrupted dequeue, is not written.
            if (TextUtils.isEmpty(text)) continue;
            try {
                byte[] data = text.getBytes("utf-8");
                // If openLogStream returns null, the MappedOutputStream constructor throws
                // NullPointerException and the catch drops this batch. The wrapper is not closed,
                // so the cached file stream stays open for the next batch.
                OutputStream stream = openLogStream();
                writeBatch(new MappedOutputStream(stream), data);
            } catch (Exception e) {
            }
        }
    }

    private void writeBatch(OutputStream stream, byte[] data) {
        if (stream != null && data != null) {
            try {
                stream.write(data);
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The notify runs after the write attempt whether or not it succeeded, so the thread
        // blocked in requestFlush resumes once the flushed lines have been handed to the stream.
        if (this.writePending) {
            this.writePending = false;
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    /**
     * Counts only regular files whose names parse as integers; any other name throws in parseInt
     * and is skipped. Example: files 3, 7 and notes give fileCount 2, latest 7 and oldest 3. Paths
     * are built as dirPath plus the name, so dirPath must end with a separator.
     */
    private LogFileInfo scanLogDir(final String dirPath) {
        File dir = new File(dirPath);
        LogFileInfo info = new LogFileInfo();
        if (!dir.exists() || !dir.isDirectory()) {
            return info;
        }
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        if (files == null) {
            return info;
        }
        for (int i = 0; i < files.length; ++i) {
            try {
                String name = files[i].getName();
                int index = Integer.parseInt(name);
                ++info.fileCount;
                if (index > info.latestIndex) {
                    info.latestIndex = index;
                    info.latestPath = dirPath + name;
                }
                if (index < info.oldestIndex || info.oldestIndex == -1) {
                    info.oldestIndex = index;
                    info.oldestPath = dirPath + name;
                }
            } catch (Exception ex) {

            }
        }
        return info;
    }

    private OutputStream openLogStream() {
        String logDirPath = PATH.getLogDir();
        LogFileInfo fileInfo = scanLogDir(logDirPath);
        long latestFileSize = FILE.getSize(fileInfo.latestPath);
        // Both tests are strict: a latest file of exactly 204800 bytes is neither over the limit
        // nor appendable, so a new file is started and the oldest is not deleted.
        boolean fileSizeExceeded = (int)latestFileSize > MAX_FILE_SIZE;
        boolean exceedsMaxFiles = fileInfo.fileCount >= MAX_LOG_FILES;
        // Example: if the latest file is 4 at 210 KB and there are five files, the oldest is
        // deleted and the target becomes 5, which keeps five files. An empty directory has
        // latestIndex -1, so the target is 0.
        if (fileSizeExceeded && exceedsMaxFiles) {
            FILE.delete(fileInfo.oldestPath);
        }
        String targetFilePath = logDirPath + (fileInfo.latestIndex + 1);
        boolean shouldAppend = !TextUtils.isEmpty(fileInfo.latestPath) && (int)latestFileSize < MAX_FILE_SIZE;
        if (shouldAppend) {
            targetFilePath = fileInfo.latestPath;
        }
        try {
            // The open stream is reused while the target path is unchanged; a new target opens a
            // fresh buffered stream in append mode and replaces currentStream.
            if (this.currentStream != null && targetFilePath.equals(this.currentFilePath)) {
                return this.currentStream;
            }
            File logFile = new File(targetFilePath);
            // Any failure here, including createNewFile returning false, makes this method return
            // null.
            if (!logFile.exists() && !logFile.createNewFile()) {
                throw new IOException();
            }
            LOG.I("LOG", "LogFile:" + targetFilePath);
            this.currentFilePath = targetFilePath;
            this.currentStream = new BufferedOutputStream(new FileOutputStream(logFile, true));
            return this.currentStream;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Summary of the numbered log files; an index of -1 and a null path mean no such file was
     * found.
     */
    public class LogFileInfo {
        public String oldestPath;
        public String latestPath;
        public int fileCount;
        public int oldestIndex;
        public int latestIndex;

        public LogFileInfo() {
            this.oldestIndex = -1;
            this.latestIndex = -1;
        }
    }
}
