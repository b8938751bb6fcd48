/*
 * Runs the download of an upgrade package with a free-space pre-check, retries and progress
 * reporting. start first checks that the partition used for downloads has more than apkSize bytes
 * free. It then reports any progress already stored in the resumable temp file, builds a fresh
 * DownloadTask2 for each attempt, and maps each exception to an UpgradeException code that decides
 * whether to retry. WriteProgressListener is handed to every task; it shares the cancelled flag
 * and apkSize with this manager, rechecks storage as bytes arrive and forwards progress to the
 * DownloadListener2. onResult is only reached when a task returns; errors that are not retried
 * leave start as an UpgradeException.
 */
package com.vivo.upgrade.library.download;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.UpgradeException;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

@SuppressWarnings({"unused", "JavadocReference"})
public final class DownloadManager {

    private static final String TAG = "DownloadManager";
    // Bytes to receive between free-space rechecks in onWritten; taken from the Builder, where it
    // stays at 1 MiB (1,048,576).
    private final int storageCheckThreshold;
    // The StatFs is created on the first hasSpaceInDir call and reused with restat afterwards;
    // blockSize is read only when it is created and reused for later paths.
    private StatFs statFs = null;
    private int blockSize = 0;

    private Context context;
    private UpgradeInfo updateInfo;
    // Passed to each DownloadTask2 as its source tag; the address actually fetched is
    // updateInfo.downloadUrl.
    private String url;
    /**
     * 存放下载到本地后的apk的绝对路径
     */
    private String targetFilePath; // 接收传入的
    private int timeoutMillis;
    private int maxRetries;
    private DownloadListener2 listener;
    // Expected package size in bytes, used for the free-space checks and as the progress
    // denominator; a value of 0 suppresses progress callbacks.
    private long apkSize;
    // Set when an InterruptedIOException ends an attempt and never cleared, so any later task of
    // this manager sees isCancelled true and onWritten throws code 9.
    boolean cancelled = false;

    // updateInfo must be set on the Builder before build, because apkSize is read from it here.
    private DownloadManager(Builder builder) {
        context = Builder.getContext(builder);
        updateInfo = Builder.getUpdateInfo(builder);
        apkSize = updateInfo.apkSize;
        url = Builder.getUrl(builder);
        storageCheckThreshold = Builder.getStorageCheckThreshold(builder);
        targetFilePath = Builder.getTargetFilePath(builder);
        maxRetries = Builder.getMaxRetries(builder);
        listener = Builder.getListener(builder);
        timeoutMillis = Builder.getTimeoutMillis(builder);
        Logger.info(TAG, "mTargetFilePath: " + targetFilePath
                + ", ApkName:" + updateInfo.pkgName
                + ", apk size:" + apkSize);
    }

    /**
     * 开始下载，失败时按错误码决定是否重试
     */
    public final void start() {
        // 先判断存储空间是否足够
        if (!checkStorage(apkSize)) {
            // Code 7 means not enough storage; nothing is downloaded in this case.
            throw new UpgradeException(7);
        }
        // 已下载部分的进度
        long fileSize = DownloadTask2.getTempFileSize(context, updateInfo.downloadUrl);
        // Reports progress already on disk from an earlier run: 3,000,000 of 10,000,000 bytes in
        // the temp file gives 0.3. The temp file is found by updateInfo.downloadUrl, the same key
        // DownloadTask2 uses.
        if (fileSize > 0 && apkSize != 0) {
            float progress = fileSize / (float) apkSize;
            Logger.info(TAG, "publishProgress: already download: " + progress);
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
        // retried counts failed attempts; the loop ends by break after a task returns or by
        // throwing once canRetry refuses.
        int retried = 0;
        do {
            try {
                Logger.info(TAG, "download retry time: " + retried);
                // A new task is built for every attempt, so each one reopens the connection and
                // resumes from the current temp file length.
                DownloadTask2.Builder builder = new DownloadTask2.Builder()
                        .setContext(context)
                        .setUpdateInfo(updateInfo)
                        .setSourceTag(url)
                        .setTimeout(timeoutMillis)
                        .setExpectedMd5(updateInfo.md5)
                        .setTargetFilePath(targetFilePath)
                        .setListener(new WriteProgressListener());
                DownloadTask2 task = new DownloadTask2(builder);
                boolean success = task.execute();
                if (listener != null) {
                    if (success) {
                        // On success the message carries the absolute path of the verified
                        // package.
                        listener.onResult(0, task.getTargetPath());
                    } else {
                        // A false result (MD5 mismatch, HTTP error status, cancellation or too
                        // many redirects inside the task) is reported as code 10 and is not
                        // retried.
                        listener.onResult(10, "download failed.");
                    }
                }
                break;
            } catch (FileNotFoundException e) {
                UpgradeException exception = new UpgradeException(8, e.getMessage());
                if (canRetry(exception, retried)) {
                    retried++;
                } else {
                    throw exception;
                }
            } catch (SocketException | SocketTimeoutException e) {
                UpgradeException exception;
                Logger.error(TAG, Process.myTid(), "DownloadTaskState", "exception: ", e);
                // A message containing ENOSPC means the device ran out of space; it maps to code
                // 7, which canRetry never retries.
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                    // no space left
                    exception = new UpgradeException(7, "storage not enough. " + e.getMessage());
                } else {
                    exception = new UpgradeException(2, "socket exception. " + e.getMessage());
                }
                if (canRetry(exception, retried)) {
                    retried++;
                } else {
                    throw exception;
                }
            } catch (InterruptedIOException e) {
                // Marks the manager cancelled; code 9 is never retried, so this branch always
                // throws.
                cancelled = true;
                UpgradeException exception = new UpgradeException(9, "interrupt exception. " + e.getMessage());
                if (canRetry(exception, retried)) {
                    retried++;
                } else {
                    throw exception;
                }
            } catch (IOException e) {
                UpgradeException exception = new UpgradeException(8, "io exception. " + e.getMessage());
                if (canRetry(exception, retried)) {
                    retried++;
                } else {
                    throw exception;
                }
            } catch (Exception e) {
                // UpgradeException thrown from WriteProgressListener (codes 7 and 9) passes
                // through unchanged and without a retry.
                if (e instanceof UpgradeException) {
                    throw (UpgradeException) e;
                }
                UpgradeException exception = new UpgradeException(10, "unknown exception. " + e.getMessage());
                if (canRetry(exception, retried)) {
                    retried++;
                } else {
                    throw exception;
                }
            }
        } while (true);
    }

    /**
     * 是否需要重试
     */
    private boolean canRetry(UpgradeException e, int tryTime) {
        String errorMsg = "download failed, code:" + e.getErrorCode() + ", message:" + e.getMessage();
        Logger.error(TAG, errorMsg);
        // Retries only while another attempt fits under maxRetries and the code is not 7, 9 or 10.
        // With maxRetries 4, tryTime 0, 1 and 2 allow a retry and tryTime 3 does not (3 + 1 < 4 is
        // false), so at most four attempts run.
        if (tryTime + 1 < maxRetries) {
            switch (e.getErrorCode()) {
                case 7:
                case 9:
                case 10:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * 检测sd卡可用空间是否大于要下载的apk的大小
     *
     * @return true表示sd卡或data下空间足够
     */
    private boolean checkStorage(long apkSize) {
        // When downloads go to external storage, checks the external storage root and fails if it
        // is not mounted; otherwise checks the app files directory.
        if (StorageUtils.isDownloadPathOnExternal()) {
            // 判断sd卡的可用空间是否足够
            if (StorageUtils.isExternalStorageMounted()) {
                return hasSpaceInDir(Environment.getExternalStorageDirectory(), apkSize);
            }
            return false;
        } else {
            // 直接判断data分区可用空间
            return hasSpaceInDir(context.getFilesDir(), apkSize);
        }
    }

    /**
     * 检测目录file所在分区的可用空间是否大于minArea
     *
     * @param thisFile 要检测的目录
     * @param minArea  最小可用空间
     * @return true 表示目录file所在分区的可用空间足够
     */
    private boolean hasSpaceInDir(final File thisFile, final long minArea) {
        long bytesAvailable = 0;
        try {
            String path = thisFile.getPath();
            File checkDir = new File(path);
            // A missing directory counts as 0 bytes free, so the check fails for any non-negative
            // size.
            if (!checkDir.exists()) {
                bytesAvailable = 0;
            } else {
                if (statFs == null) {
                    statFs = new StatFs(path);
                    blockSize = statFs.getBlockSize();
                    // Multiplying as long keeps large partitions from overflowing int: 2,000,000
                    // blocks of 4096 bytes is 8,192,000,000.
                    bytesAvailable = (long) statFs.getAvailableBlocks() * blockSize;
                } else {
                    statFs.restat(path);
                    bytesAvailable = (long) statFs.getAvailableBlocks() * blockSize;
                }
            }
        } catch (Exception e) {
            // Any StatFs failure counts as not enough space.
            Logger.error(e);
            return false;
        }

        // The comparison is strict: exactly apkSize bytes free fails.
        return bytesAvailable > minArea;
    }

    @SuppressWarnings({"unused"})
    public static final class Builder {

        private Context context;
        private UpgradeInfo updateInfo;
        private String url;
        // Defaults are 1 MiB between storage rechecks, 4 attempts and a 6000 ms timeout; of the
        // fields, only context, updateInfo, url, targetFilePath and listener can be set.
        private int storageCheckThreshold = 1024 * 1024;
        private String targetFilePath;
        private int maxRetries = 4;
        private DownloadListener2 listener;
        private int timeoutMillis = 6000;

        public Builder(Context context) {
            this.context = context;
        }

        private static Context getContext(Builder builder) {
            return builder.context;
        }

        private static UpgradeInfo getUpdateInfo(Builder builder) {
            return builder.updateInfo;
        }

        public final Builder setUpdateInfo(UpgradeInfo updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        private static String getUrl(Builder builder) {
            return builder.url;
        }


        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        private static int getStorageCheckThreshold(Builder builder) {
            return builder.storageCheckThreshold;
        }


        private static String getTargetFilePath(Builder builder) {
            return builder.targetFilePath;
        }

        public final Builder setTargetFilePath(String filePath) {
            // Null or empty paths are ignored, keeping the previous value.
            if (!TextUtils.isEmpty(filePath)) {
                this.targetFilePath = filePath;
            }
            return this;
        }

        private static int getMaxRetries(Builder builder) {
            return builder.maxRetries;
        }

        private static DownloadListener2 getListener(Builder builder) {
            return builder.listener;
        }

        public final Builder setListener(DownloadListener2 listener) {
            this.listener = listener;
            return this;
        }

        private static int getTimeoutMillis(Builder builder) {
            return builder.timeoutMillis;
        }

        public final DownloadManager build() {
            return new DownloadManager(this);
        }
    }

    /**
     * 读取进度监听器
     */
    public final class WriteProgressListener implements DownloadTask2.TransferListener {
        /**
         * Bytes received since the last free-space check; reset only after a check passes.
         */
        private int bytesSinceCheck = 0;

        @Override
        public final boolean isCancelled() {
            return DownloadManager.this.cancelled;
        }

        @Override
        public final void onWritten(long writtenSize, int readBytesSize) {
            Logger.info(TAG, "writtenSize: " + writtenSize, "readBytesSize: " + readBytesSize);
            // Throwing here aborts the transfer inside DownloadTask2, and the exception comes back
            // out of start unchanged.
            if (cancelled) {
                throw new UpgradeException(9, "download task canceled.");
            }
            if (readBytesSize > 0) {
                bytesSinceCheck += readBytesSize;
                // Checks space for the bytes still to come: apkSize 10,000,000 with 4,000,000
                // written needs more than 6,000,000 free. With 8192-byte reads and a 1 MiB
                // threshold this runs every 128 reads.
                if (bytesSinceCheck >= storageCheckThreshold) {
                    // 检测剩余存储空间是否足够，不足则抛出异常
                    if (!checkStorage(apkSize - writtenSize)) {
                        throw new UpgradeException(7, "storage not enough.");
                    }
                    bytesSinceCheck = 0;
                }
                // writtenSize counts all bytes in the temp file, including earlier sessions, so
                // progress on a resumed download continues from where it stopped; the apkSize
                // check skips reporting when the size is unknown.
                float progress = writtenSize / (float) apkSize;
                if (listener != null && apkSize != 0) {
                    listener.onProgress(progress);
                }
            }
        }
    }
}
