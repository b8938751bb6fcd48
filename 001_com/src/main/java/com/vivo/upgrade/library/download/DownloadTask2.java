/*
 * Downloads one package over HttpURLConnection into a temp file named from the URL hash, resuming
 * with a Range header, then copies it to the target path and checks its MD5. execute returns early
 * when the target already matches the expected MD5. Otherwise it calls download, which purges
 * stale temp files, strips the query string and makes at most four requests, following redirects
 * by hand. A 200 or 206 response goes to transferData, which streams into the temp file and calls
 * copyFile at end of stream. The TransferListener is polled for cancellation before each read and
 * given the running byte count after each write. Failures are reported through UpgradeManager;
 * HTTP status errors become a false result, and other exceptions are rethrown.
 */
package com.vivo.upgrade.library.download;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.Md5Util;
import com.vivo.upgrade.library.url.BaseTask;
import com.vivo.upgrade.library.url.RequestHeaders;
import com.vivo.upgrade.library.url.UpgradeUrl;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用HttpURLConnection下载安装包，支持断点续传
 */
@SuppressWarnings({"JavadocReference", "unused"})
public final class DownloadTask2 extends BaseTask {
    private static final String TAG = "DownloadTask";
    private final String url;
    private final File targetFile;
    // Every task for the same URL uses the same temp file, which is what lets a later task resume.
    private final File tempFile;
    private final TransferListener listener;
    // Always true, because the Builder has no way to change its default.
    private final boolean resumable;
    private String sourceTag;
    // Replaced by the Builder's timeout in the constructor, which is 45000 ms unless setTimeout
    // received a positive value.
    private int timeout = 45000;
    private final Context context;
    /**
     * 线程优先级，-1 表示使用后台优先级
     */
    private int threadPriority = -1;
    private String expectedMd5;

    private UpgradeInfo updateInfo;

    /**
     * 下载文件临时保存地址
     */
    private static File buildTempFile(Context context, String url) {
        // The same URL always gives the same file name, so a partial file survives between tasks
        // and runs.
        File downloadPreDirectory = new File(context.getFilesDir(), "downloadopt");
        return new File(downloadPreDirectory, "uppre-" + Math.abs(url.hashCode()));
    }

    /**
     * 获取临时文件已下载的文件大小
     */
    public static long getTempFileSize(Context context, String url) {
        // File.length returns 0 when the file does not exist, so a fresh download reports 0.
        return buildTempFile(context, url).length();
    }

    public DownloadTask2(Builder builder) {
        super(UpgradeUrl.defaultUrl, null);
        this.context = Builder.getContext(builder);
        this.updateInfo = Builder.getUpdateInfo(builder);
        // The fetched address comes from updateInfo, so updateInfo must be set on the Builder.
        this.url = updateInfo.downloadUrl;
        this.expectedMd5 = Builder.getExpectedMd5(builder);
        this.timeout = Builder.getTimeout(builder);
        this.sourceTag = Builder.getSourceTag(builder);

        // targetFilePath must be non-null here, because File rejects a null path.
        this.targetFile = new File(Builder.getTargetFilePath(builder));

        this.tempFile = buildTempFile(context, this.url);
        this.listener = Builder.getListener(builder);
        // 默认支持断点续传
        this.resumable = Builder.isResumable(builder);
    }

    /**
     * 按响应码抛出异常
     */
    private static void throwForResponseCode(int responseCode) throws DownloadException {
        // The status code is both the error code and the message: 404 gives the message "404".
        throw new DownloadException(responseCode, String.valueOf(responseCode));
    }

    /**
     * 下载安装包入口
     */
    public final boolean execute() throws DownloadException, IOException {
        Logger.info(TAG, "start download " + targetFile + " in thread " + Process.myTid());
        // With threadPriority at its -1 default, the thread runs at background priority.
        if (threadPriority >= 0) {
            Process.setThreadPriority(threadPriority);
        } else {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        try {
            // 若文件存在 或，下载后 则进行 md5 校验
            if (targetFile.exists()) {
                // An existing target whose MD5 matches is reused without any network request; a
                // mismatch, or a null expectedMd5, deletes it and downloads again.
                String dstMd5 = Md5Util.getFileMd5(targetFile);
                Logger.info(TAG, "file already exists in " + targetFile.getAbsolutePath() + ", md5 " + dstMd5);
                if (dstMd5 == null || !dstMd5.equalsIgnoreCase(expectedMd5)) {
                    // Md5验证失败
                    Logger.error(TAG, "md5 verify failed, delete download apk.");
                    targetFile.delete();
                } else {
                    Logger.info(TAG, "md5 verify pass.");
                    return true;
                }
            }
            // The temp file is deleted once its contents have been copied and before the MD5
            // check, so after a mismatch the next attempt starts from byte 0.
            if (download()) {
                tempFile.delete();
                Logger.info(TAG, "download success, delete temp file.");
                String dstMd5 = Md5Util.getFileMd5(targetFile);
                if (dstMd5 == null || !dstMd5.equalsIgnoreCase(expectedMd5)) {
                    // Md5验证失败
                    Logger.error(TAG, "md5 verify failed, delete download apk.");
                    targetFile.delete();
                    // Reported with code 10000, which sets an MD5 mismatch apart from HTTP status
                    // codes.
                    UpgradeManager.getInstance().reportDownloadFailed(
                            context,
                            updateInfo.pkgName,
                            "10000",
                            "md5 verify failed",
                            url);
                    return false;
                } else {
                    // Md5验证成功
                    return true;
                }
            } else {
                Logger.error(TAG, "download failed.");
            }
        } catch (Exception e) {
            // Every exception is reported; a DownloadException carries the HTTP status, and
            // anything else carries -1.
            UpgradeManager.getInstance().reportDownloadFailed(
                    context,
                    updateInfo.pkgName,
                    "" + (e instanceof DownloadException ? ((DownloadException) e).getErrorCode() : -1),
                    e.getMessage(),
                    url);
            // A DownloadException is absorbed and execute returns false; other exceptions,
            // including unchecked ones thrown by the listener, are rethrown to the caller.
            if (!(e instanceof DownloadException)) {
                Logger.error(TAG, "download failed of " + e, e);
                throw e;
            }
        } finally {
            // 不支持断点续传时删除临时文件
            if (!resumable && tempFile.exists()) {
                tempFile.delete();
            }
        }
        return false;
    }

    /**
     * 下载安装包，最多跟随3次重定向
     */
    private boolean download() throws DownloadException, IOException {
        // 1.清理过期文件
        File downloadPreDirectory = new File(context.getFilesDir(), "downloadopt");
        // Deletes uppre- temp files whose modification time is more than 24 hours (86,400,000 ms)
        // away from now in either direction, skipping this task's own temp file so its partial
        // data can resume.
        if (downloadPreDirectory.exists() && downloadPreDirectory.isDirectory()) {
            if (downloadPreDirectory.listFiles() != null) {
                for (File file : downloadPreDirectory.listFiles()) {
                    if (file == null) {
                        continue;
                    }
                    String name = file.getName();
                    if (name.startsWith("uppre-") && !name.equals(tempFile.getName())) {
                        Logger.info(TAG, file.getName() + ": " + file.lastModified() + ", current: " + System.currentTimeMillis());
                        if (Math.abs(System.currentTimeMillis() - file.lastModified()) > 24 * 60 * 60 * 1000) {
                            file.delete();
                            Logger.info(TAG, "cleanPurgeableFiles " + name);
                        }
                    }
                }
            }
        }
        // 2.构造URL
        String sourceUrlWithoutParams = stripQueryParams(url);
        // The query string is removed from the request URL; getHeaders turns its parameters into
        // header entries instead.
        URL aUrl = new URL(sourceUrlWithoutParams);
        // 3.循环请求，处理重定向
        int redirectionCount = 0;
        // The post-increment lets the body run with redirectionCount 1 to 4: the first request
        // plus up to three redirects.
        while (redirectionCount++ <= 3) {
            HttpURLConnection conn = null;
            try {
                // 4.1.拿到httpUrlConnection连接对象
                if (redirectionCount == 1) {
                    // The first request goes through BaseTask.openConnection. The Range header
                    // below is added to every request.
                    conn = openConnection(aUrl, this.timeout, this.timeout);
                } else {
                    // Go with the default behaviour
                    conn = (HttpURLConnection) aUrl.openConnection();
                    // 设置超时时间
                    conn.setConnectTimeout(this.timeout);
                    conn.setReadTimeout(this.timeout);
                }
                // 如果需要断点续传
                if (resumable && tempFile.exists()) {
                    long fileLength = tempFile.length();
                    // Asks for the bytes after those already saved: a 2,000,000-byte temp file
                    // sends bytes=2000000-.
                    conn.addRequestProperty("Range", "bytes=" + fileLength + "-");
                    Logger.info(TAG, "continue download " + tempFile + " current bytes is " + fileLength);
                }
                // Redirects are followed by hand in this loop, so each hop gets its own Range
                // header and counts toward the limit.
                conn.setInstanceFollowRedirects(false);
                // 不可以断点续传 或 临时文件是目录 都需要删除临时文件
                if (!resumable || tempFile.isDirectory()) {
                    // 4.2.删除临时文件
                    tempFile.delete();
                }
                // 创建临时文件
                if (!tempFile.exists()) {
                    // Creating an empty temp file up front makes it exist for the append stream
                    // and for length() in transferData.
                    if (tempFile.getParentFile() != null) {
                        tempFile.getParentFile().mkdirs();
                    }
                    tempFile.createNewFile();
                }
                // 4.3.读取responseCode
                int responseCode = conn.getResponseCode();
                Logger.info(TAG, "get ResponseCode " + responseCode + " redirectionCount " + redirectionCount);
                // 5.做下载:判断
                switch (responseCode) {
                    // 成功情况
                    case HttpURLConnection.HTTP_OK:
                        // 5.1.请求成功
                        return transferData(conn, false);
                    // 206 means the server honoured Range, so data is appended; a 200 above means
                    // the full body, so the temp file is overwritten from the start.
                    case HttpURLConnection.HTTP_PARTIAL:
                        // 5.2.断点续传
                        if (resumable) {
                            return transferData(conn, true);
                        } else {
                            Logger.info(TAG, "Expected OK, but received partial");
                            return false;
                        }
                    // 重定向
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case 307:
                        // Take redirect url and call again.
                        String location = conn.getHeaderField("Location");
                        // Location may be relative and is resolved against the current URL;
                        // continue still runs the finally block that disconnects.
                        aUrl = new URL(aUrl, location);
                        Logger.info(TAG, "redirect");
                        continue;
                    // 416 means the requested range cannot be served, for example when the temp
                    // file is already at or past the full length. The temp file is deleted so the
                    // next attempt starts from byte 0, and the case then falls through to throw.
                    case 416:
                        Logger.error(TAG, conn.getResponseMessage(), ", delete temp file.");
                        tempFile.delete();
                        // 继续执行default抛出异常
                    default:
                        throwForResponseCode(responseCode);
                        // throwForResponseCode always throws, so this return is never reached.
                        return false;
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Reached only when the fourth request still returned a redirect.
        return false;
    }

    public final String getTargetPath() {
        return targetFile.getAbsolutePath();
    }

    @Override
    public final Map getHeaders() {
        // Query parameters of the original URL are added on top of RequestHeaders: ?a=1&b=2 adds
        // a=1 and b=2, overwriting entries with the same key.
        Map headers = new RequestHeaders(this.context, this.sourceTag).getHeaders();
        Map urlParamMap = parseQueryParams(this.url);
        if (headers != null && urlParamMap != null && !urlParamMap.isEmpty()) {
            headers.putAll(urlParamMap);
        }
        return headers;
    }

    /**
     * 下载进度监听回调
     */
    public interface TransferListener {
        /**
         * 是否被取消了
         */
        boolean isCancelled();

        /**
         * 已写出数据
         */
        void onWritten(long writtenSize, int readBytesSize);
    }

    public static final class Builder {
        private Context context;
        private UpgradeInfo updateInfo;
        private String expectedMd5;
        private String targetFilePath;
        private String sourceTag;
        private TransferListener listener;
        private int timeout = 45000;
        private boolean resumable = true;

        private static Context getContext(DownloadTask2.Builder builder) {
            return builder.context;
        }

        public final Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        private static UpgradeInfo getUpdateInfo(DownloadTask2.Builder builder) {
            return builder.updateInfo;
        }

        public final Builder setUpdateInfo(UpgradeInfo updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        private static String getExpectedMd5(DownloadTask2.Builder builder) {
            return builder.expectedMd5;
        }

        public final Builder setExpectedMd5(String expectedMd5) {
            this.expectedMd5 = expectedMd5;
            return this;
        }

        private static String getTargetFilePath(DownloadTask2.Builder builder) {
            return builder.targetFilePath;
        }

        public final Builder setTargetFilePath(String filePath) {
            this.targetFilePath = filePath;
            return this;
        }

        private static String getSourceTag(DownloadTask2.Builder builder) {
            return builder.sourceTag;
        }

        public final Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        private static TransferListener getListener(DownloadTask2.Builder builder) {
            return builder.listener;
        }

        public final Builder setListener(DownloadTask2.TransferListener listener) {
            this.listener = listener;
            return this;
        }

        private static int getTimeout(DownloadTask2.Builder builder) {
            return builder.timeout;
        }

        /**
         * set connect and read timeout in milliseconds, ignored if not positive.
         */
        public final Builder setTimeout(int timeout) {
            if (timeout > 0) {
                this.timeout = timeout;
            }
            return this;
        }

        private static boolean isResumable(Builder builder) {
            return builder.resumable;
        }
    }

    public static final class DownloadException extends Exception {
        /**
         * Holds the HTTP status code when thrown from download.
         */
        private int errorCode;

        public DownloadException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public final int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * 读取响应数据写入临时文件，完成后拷贝到目标文件；被取消时返回false
     */
    private boolean transferData(HttpURLConnection conn, boolean isContinue) throws IOException {
        Logger.info(TAG, "start transferData " + isContinue);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = conn.getInputStream();
            // Opening with append false truncates the temp file, so byteCount below starts at 0
            // for a full response and at the saved length for a resumed one; the stream must be
            // opened before the length is read.
            os = new FileOutputStream(tempFile, isContinue);
            // 已写入字节数
            long byteCount = tempFile.length();
            // 下载缓冲区
            byte[] data = new byte[8192];
            while (true) {
                // Cancellation is checked before each read and returns false, keeping the partial
                // temp file for resuming.
                if (listener != null && listener.isCancelled()) {
                    return false;
                }
                int bytesRead = is.read(data);
                // At end of stream, the result is whether copyFile moved every byte of the temp
                // file.
                if (bytesRead == -1) {
                    // 下载完成，拷贝临时文件到targetFile
                    return copyFile(tempFile, targetFile);
                }
                os.write(data, 0, bytesRead);
                byteCount += bytesRead;
                if (listener != null) {
                    // byteCount is the total on disk, not just this session's bytes: 2,000,000
                    // resumed bytes plus one 8192-byte read gives 2,008,192.
                    listener.onWritten(byteCount, bytesRead);
                }
            }
        } finally {
            if (is != null) {
                closeQuietly(is);
            }
            if (os != null) {
                closeQuietly(os);
            }
        }
    }

    // Close errors are discarded so they do not replace the result or exception of the try block.
    private static void closeQuietly(Closeable is) {
        try {
            is.close();
        } catch (IOException ignored) {

        }
    }

    /**
     * Copy a file from source to dest.
     *
     * @param src the source file
     * @param dst the destination
     * @return true if succeeded, false otherwise
     * @throws IOException if an I/O error occurs
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // Missing parent directories and the file are created first; FileOutputStream then
            // truncates any existing content.
            if (!dst.exists()) {
                if (dst.getParentFile() != null) {
                    dst.getParentFile().mkdirs();
                }
                dst.createNewFile();
            }
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Uses a single transferTo call; the copy counts as successful only if it moved
            // exactly src.length() bytes.
            return inChannel.transferTo(0, inChannel.size(), outChannel) == src.length();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } catch (IOException e) {
            }
            try {
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * 获得URL中不带参数的部分
     *
     * @param url 带参数的URL
     * @return URL中不带参数的部分
     */
    private static String stripQueryParams(String url) {
        try {
            int queryIndex = url.indexOf("?", url.indexOf(":"));
            if (queryIndex > 0) {
                return url.substring(0, queryIndex);
            }
            return url;
        } catch (Exception e) {
            Logger.error(TAG, "get no params url parse error", e);
        }

        // Reached only after a parse error, such as a null url; new URL then fails on the empty
        // string.
        return "";
    }

    /**
     * 获得URL中的后面参数的部分
     *
     * @param url 带参数的URL
     * @return URL中的后面参数的部分
     */
    private static Map<String, String> parseQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> paramsMap = new HashMap<>();
        Uri uri;
        try {
            uri = Uri.parse(url);
            // Empty keys are skipped, and for a repeated key Uri.getQueryParameter returns its
            // first value.
            for (String key : uri.getQueryParameterNames()) {
                if (!TextUtils.isEmpty(key)) {
                    paramsMap.put(key, uri.getQueryParameter(key));
                }
            }
            return paramsMap;
        } catch (Exception e) {
            Logger.error(TAG, "uri parse error", e);
        }
        // Returns null on a parse error, the same as for an empty url; getHeaders then adds
        // nothing.
        return null;
    }
}
