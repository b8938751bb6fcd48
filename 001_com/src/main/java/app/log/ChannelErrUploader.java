/*
 * Runs a background thread that takes network-error records from LogRecordQueue in batches of up
 * to 50 and writes each batch as JSON lines to integer-named files in one directory. It also
 * triggers an upload from time to time. The run loop calls collectRecords, then writeBatch, then
 * uploadIfDue, until stopped is set. An empty batch makes writeBatch sleep a minute, so the queue
 * is polled rather than waited on. Files are capped near 40 KB each and kept to about five by
 * deleting the oldest. The upload interval is static, shared by every instance, and is kept at or
 * above five minutes.
 */
package app.log;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * HttpChannel 错误日志写入与上报线程
 */
public class ChannelErrUploader extends Thread {
    // 日志文件最大个数
    public static final int MAX_FILE_COUNT = 5;
    // 单个日志文件大小最大值
    public static final int MAX_FILE_SIZE = 40 * 1024;
    // 一批次读取日志条数
    public static final int MAX_BATCH_SIZE = 50;

    /**
     * Pause, in milliseconds, that writeBatch takes when a batch comes back empty.
     */
    public static final int RETRY_DELAY_MS = 60 * 1000;
    /**
     * While this is true, uploadIfDue never triggers an upload.
     */
    public static final boolean IS_DEBUG = false;
    // 上报间隔最短 5 分钟
    public static final int MIN_UPLOAD_INTERVAL_MS = 5 * 60 * 1000;

    // 上次上报时间戳
    public long lastUploadTime;
    // 上报间隔
    public static long uploadInterval = 60 * 60 * 1000;

    /**
     * Reused by collectRecords and emptied at the start of each call.
     */
    public StringBuilder buffer = new StringBuilder();
    /**
     * Hash codes of the records already placed in the current batch. It is created or cleared per
     * batch, so duplicates are only dropped within one batch.
     */
    public HashSet<Integer> sentHashes;
    /**
     * When set, writeAndNotify clears it and notifies lock after a batch is written.
     */
    public volatile boolean waiting;
    public Object lock = new Object();
    /**
     * Last record that collectRecords took from the queue.
     */
    public LogRecord current;

    // 强制停止
    public boolean stopped;

    /**
     * The configured interval is taken only if it is strictly above five minutes; otherwise the
     * static value stays as it was, one hour at first. Example: 300000 ms is ignored and 360000 ms
     * is used.
     */
    public ChannelErrUploader() {
        long tryUploadInterval = LogUploadConfig.getUploadInterval();
        if(tryUploadInterval > MIN_UPLOAD_INTERVAL_MS){
            uploadInterval = tryUploadInterval;
        }
    }


    public final void uploadIfDue() {
        // The stored timestamp is read only while the in-memory value is 0, so it is normally
        // loaded once per instance.
        if (lastUploadTime == 0) { // 首次，取上次
            lastUploadTime = SPHelper.getInstance().getLong("up_hc_err_timeout", 0L);
        }

        // 非debug模式且距上次上报超过上报间隔
        long now = System.currentTimeMillis();
        // Math.abs makes a clock moved back by more than the interval count as due too.
        // lastUploadTime is updated before the enabled check, so a disabled upload still waits a
        // full interval before the next check.
        if (!IS_DEBUG && Math.abs(now - lastUploadTime) > uploadInterval) {
            lastUploadTime = now;
            LOG.E("LOG", "start upload channel err log");
            if (LogUploadConfig.isUploadEnabled()) {
                // 触发上报
                ReturnConfig returnConfig = LogUploadConfig.getReturnConfig();
                if (returnConfig != null)
                    returnConfig.upload();
            }
        }
    }

    /**
     * Result of scanLogFiles: the number of integer-named files and the highest and lowest
     * numbered ones. The indices stay -1 and the paths null when there are none.
     */
    public class LogFileInfo {
        public int fileCount;
        public int oldestIndex = -1;
        public int latestIndex = -1;
        public String oldestPath;
        public String latestPath;
    }

    /**
     * Lists the plain files and parses each name as an int; names that fail to parse are skipped
     * and not counted. Paths are baseFilePath plus the name, so baseFilePath must already end with
     * a separator. Example: files 3, 7 and notes give count 2, oldest 3 and latest 7.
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

    public final OutputStream openLogFile() {
        String baseFilePath = PATH.getMonitorHttpChannelErrLogPath();
        LogFileInfo fileInfo = scanLogFiles(baseFilePath);
        String logFilePath = fileInfo.latestPath;
        int fileSize = (int) FILE.getSize(logFilePath);
        int fileCount = fileInfo.fileCount;

        // The oldest file is deleted only when the latest exceeds the cap and five or more
        // numbered files exist. Example: with files 0 to 4 and file 4 at 41000 bytes, file 0 is
        // deleted and file 5 is created below.
        if (fileSize > MAX_FILE_SIZE && fileCount >= MAX_FILE_COUNT) {
            // 删除最老的日志文件，最多存五个
            FILE.delete(fileInfo.oldestPath);
        }

        // 当前日志文件记录已存在并且未到达单个日志文件尺寸上限
        boolean isSingleSizeAvailable = !TextUtils.isEmpty(logFilePath) && fileSize < MAX_FILE_SIZE;

        // 当前文件是否可用，不可用创建文件
        if (!isSingleSizeAvailable) {
            // 当前日志文件记录不存在或已超上限，创建新的日志文件
            int newIndex = fileInfo.latestIndex + 1;
            // latestIndex is -1 for an empty directory, so the first file is named 0.
            logFilePath = baseFilePath + newIndex;
        }

        OutputStream out = null;
        try {
            File file = new File(logFilePath);
            if (!file.exists()) {
                // 创建新的日志文件
                LOG.E("LOG", "try Create New File");
                // A false result from createNewFile is turned into an IOException, so the catch
                // below handles it and null is returned.
                if (file.createNewFile()) {
                    LOG.E("LOG", "LogFile:" + logFilePath);
                    // Opened in append mode. writeBatch closes this stream after each batch.
                    out = new FileOutputStream(file, true);
                } else {
                    throw new IOException();
                }
            } else {
                LOG.E("LOG", "LogFile:" + logFilePath);
                out = new FileOutputStream(file, true);
            }
        } catch (Exception e) {
            // Any failure here makes the method return null.
            LOG.e(e);
        }
        return out;
    }

    public final String collectRecords() {
        buffer.delete(0, buffer.length());
        if (sentHashes == null) {
            sentHashes = new HashSet<>();
        } else {
            sentHashes.clear();
        }

        try {
            JSONObject json = new JSONObject();
            int count = 0;

            // 读取本次内存中一个批次内最多MAX个日志条
            while (!stopped && count < MAX_BATCH_SIZE && !LogRecordQueue.getInstance().isEmpty()) {
                // isEmpty is checked before take, so take normally returns at once instead of
                // blocking. Skipped records do not count toward the 50-record limit.
                current = LogRecordQueue.getInstance().take();
                // Duplicates are found through LogRecord.hashCode, which treats equal data in the
                // same two-minute bucket as one record.
                if (current == null || TextUtils.isEmpty(current.data) || sentHashes.contains(current.hashCode())) {
                    // 过滤无效或重复的日志
                    continue;
                }
                // One JSONObject is reused for every record; each put overwrites the previous
                // record's value under that key, so each line holds only the current record.
                json.put("data", current.data);
                json.put("time", current.time);
                json.put("", Device.getDeviceId());
                json.put("", Account.getInstance().getUserName());
                json.put("net", current.net);
                buffer.append(json.toString());
                // Records are separated by CRLF, one JSON object per line.
                buffer.append("\r\n");
                //添加发送日志条hash至list
                sentHashes.add(current.hashCode());
                count++;
            }
        } catch (Exception e) {
            // An exception ends the batch early, and the records already appended are still
            // returned.
            LOG.e(e);
        }

        return buffer.toString();
    }


    public final void writeBatch(String batchData){
        if (!TextUtils.isEmpty(batchData)) {
            OutputStream writer = null;
            try {
                byte[] buff = batchData.getBytes("utf-8");
                writer = openLogFile();
                // 非缓冲方式写入
                ByteOutputWrapper out = new ByteOutputWrapper(writer);
                writeAndNotify(out, buff);
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                // The file stream is closed after every batch because openLogFile opens a new one
                // on each call.
                Util.close(writer);
            }
        } else {
            // 当前日志池没有日志，休眠RETRY_DELAY
            try {
                // An interrupted sleep is ignored and the loop goes on.
                Thread.sleep(RETRY_DELAY_MS);
            } catch (Exception e) {
            }
        }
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
        if (waiting) {
            waiting = false;
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        // 当前线程主动循环体
        while (!stopped) {
            String batchData = collectRecords();
            LOG.E("LOG", "write:" + batchData);
            writeBatch(batchData);
            uploadIfDue();
        }
    }

    // 设置上报间隔，小于5分钟时忽略
    public static void setUploadInterval(long time){
        // Unlike the constructor, exactly five minutes is accepted here. The value is static, so
        // it affects every instance.
        if(time < MIN_UPLOAD_INTERVAL_MS)
            return;
        uploadInterval = time;
    }

}
