/*
 * Uploads cached behavior-event logs from a log directory as a Runnable. run() first reloads the
 * persisted names of files that could not be deleted and retries deleting them, then scans the
 * directory. During the scan, stale, empty or unreadable files are deleted, .iz archives left from
 * earlier runs are sent first, and otherwise a batch of .sjbd logs is zipped into a new .iz
 * archive and sent. The instance lists are filled by filterLogFiles and read by prepareUploadFile,
 * compressFiles and uploadZipFile, so they only hold meaningful data when called in run's order.
 * Names of files that still cannot be deleted are persisted under deleteFailKey so later runs skip
 * them.
 */
package app.stats.upload;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;
import upload.Topics;

public class EventUploader implements Runnable {
    /**
     * Preference key holding the comma-joined names of files whose deletion failed twice; the
     * constructor appends a positive scene number, so scene 3 uses "deleteFailfiles3" and each
     * scene keeps its own list.
     */
    public String deleteFailKey = "deleteFailfiles";
    /**
     * Names parsed from the persisted string at the start of run(); filterLogFiles skips these
     * files, and clearDeleteFailFiles removes a name once its file is deleted.
     */
    public List<String> mDeleteFailFileNames;
    /**
     * Comma-joined form of the delete-fail names, kept in step with the stored preference by
     * deleteFile and clearDeleteFailFiles.
     */
    public String mDeleteFailFileStr;
    /**
     * Smallest .sjbd file size in bytes that is queued for upload; 5120 bytes by default, replaced
     * by the config value when a config is given.
     */
    public long mMinFileSize = 5120L;
    /**
     * .sjbd files found by filterLogFiles that are large enough and not on the delete-fail list,
     * in directory listing order.
     */
    public List<File> mUploadFiles;
    /**
     * The leading subset of mUploadFiles chosen by prepareUploadFile to go into one archive; these
     * source files are deleted once the archive is written.
     */
    public List<File> mUploadTempFiles;
    /**
     * Leftover .iz archives from earlier runs, which run() uploads instead of building a new
     * archive.
     */
    public List<File> mLeaveZipFiles;
    /**
     * 删除失败后重试前的等待时间
     */
    public final long timeoutMs = 300;
    /**
     * Optional per-scene settings; when null, the log path falls back to BEvent.sLogPath and the
     * topic to Topics.USER_STATIC.
     */
    public EventConfig mConfig;


    /**
     * Leaves mConfig null, so every config-dependent branch uses its default.
     */
    public EventUploader() {

    }

    public EventUploader(EventConfig config) {
        mConfig = config;
        if (mConfig != null) {
            if (mConfig.getScene() > 0) {
                deleteFailKey += mConfig.getScene();
            }
            mMinFileSize = mConfig.getMinFileSize();
        }
    }

    /**
     * The array returned by listFiles is discarded; the filter is used only for its side effects
     * of deleting files and filling mUploadFiles and mLeaveZipFiles.
     */
    public final void filterLogFiles(File logDir) {
        logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                long lastModifyTime = f.lastModified();
                long now = System.currentTimeMillis();
                // Files whose last modification is at least DEFAULT_RESERVE_DAYS full days old are
                // deleted whatever their type.
                if ((now - lastModifyTime) >= Config.DEFAULT_RESERVE_DAYS * 1000L * 60 * 60 * 24) {
                    f.delete();
                    return false;
                }

                // Empty or unreadable files are deleted before their type is checked.
                if (f.length() <= 0 || !f.canRead()) {
                    f.delete();
                    return false;
                }

                String fileName = f.getName();
                // A .sjbd file below mMinFileSize is kept on disk but not queued, so it can grow
                // and be picked up by a later run.
                if (fileName.endsWith(".sjbd") && !fileName.endsWith(".iz")) {
                    if (mUploadFiles == null) {
                        mUploadFiles = new ArrayList<>();
                    }
                    if (f.length() >= mMinFileSize) {
                        if (mDeleteFailFileNames == null || !mDeleteFailFileNames.contains(fileName)) {
                            mUploadFiles.add(f);
                        }
                    }
                    return true;
                }
                //wait  upload  file
                if (fileName.endsWith(".iz")) {
                    if (mDeleteFailFileNames == null || !mDeleteFailFileNames.contains(fileName)) {
                        if (mLeaveZipFiles == null) {
                            mLeaveZipFiles = new ArrayList<>();
                        }
                        mLeaveZipFiles.add(f);
                    }
                }
                return false;
            }
        });
    }


    /**
     * Retries deleting each file named in the persisted delete-fail list, relative to the log
     * directory, and drops the name from the list once deletion succeeds.
     */
    public final void clearDeleteFailFiles(String logDirAbsolutePath) {
        if (mDeleteFailFileNames != null) {
            boolean isDelete = false;
            Iterator<String> iterator = mDeleteFailFileNames.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                File file = new File(logDirAbsolutePath + File.separator + fileName);
                // A name whose file no longer exists is left in the list untouched.
                if (file.exists()) {
                    boolean isSuccess = false;
                    String errorMsg = "";
                    try {
                        isSuccess = FILE.deleteFile(file);
                        if (isSuccess) {
                            isDelete = true;
                            iterator.remove();
                            continue;
                        } else {
                            errorMsg = "clearDeleteFailFile fail," + "deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName() + ",fileName:" + file.getAbsolutePath();
                            reportException(errorMsg);
                        }
                    } catch (Exception e) {
                        errorMsg = "clearDeleteFailFile fail errMsg:" + e.getMessage() + ",deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName() + ",fileName:" + file.getAbsolutePath();
                        reportException(errorMsg);
                    }
                }
            }
            // The stored string is rewritten only when at least one name was removed; the
            // remaining names are joined with commas.
            if (isDelete) {
                String formatUploadFailFileNames = "";
                for (String fileName : mDeleteFailFileNames) {
                    formatUploadFailFileNames = StringUtil.isEmpty(formatUploadFailFileNames) ? fileName : formatUploadFailFileNames + "," + fileName;
                }
                mDeleteFailFileStr = formatUploadFailFileNames;
                SPHelperTemp.getInstance().setString(deleteFailKey, mDeleteFailFileStr);
            }
        }

    }

    /**
     * Must only be called when mUploadFiles is non-null, which run() ensures by checking that it
     * is non-empty.
     */
    public final void prepareUploadFile() {
        LOG.d("prepareUploadFile...");
        LOG.dRealtime(mConfig, "prepareUploadFile...");
        if (mUploadTempFiles == null) {
            mUploadTempFiles = new ArrayList<>();
        }
        long size = 0L;

        for (File mUploadFile : mUploadFiles) {
            size += mUploadFile.length();
            // Files are added while the running total stays within DEFAULT_MESSAGE_SIZE, and the
            // first file is always taken even if it alone exceeds it. With a limit L and files of
            // 0.6L, 0.3L and 0.2L, the totals are 0.6L, 0.9L and 1.1L, so only the first two go
            // into the batch.
            if (size <= Config.DEFAULT_MESSAGE_SIZE || mUploadTempFiles.isEmpty()) {
                LOG.d("mUploadTempFiles add::" + mUploadFile.getName());
                mUploadTempFiles.add(mUploadFile);
            } else break;
        }

        //压缩文件
        File zipFile = compressFiles();
        //上传文件
        uploadZipFile(zipFile, true);
    }

    /**
     * 压缩文件
     */
    public final File compressFiles() {
        // Writes every existing file in mUploadTempFiles as one entry named after that file into a
        // new randomly named .iz archive in the log directory, and returns that archive, or null
        // if any step throws.
        ZipOutputStream zipOutStream = null;
        FileOutputStream fileOutStream = null;
        FileInputStream fis = null;
        File zipFile = null;
        try {
            // The .iz suffix means an archive that survives a failed upload is found again by
            // filterLogFiles on a later run.
            String logPath = (mConfig != null && !TextUtils.isEmpty(mConfig.getLogPath()) ?
                    mConfig.getLogPath() : BEvent.sLogPath) + File.separator + "mob_analysis_" + UUID.randomUUID() + ".iz";
            zipFile = new File(logPath);
            zipFile.createNewFile();
            fileOutStream = new FileOutputStream(zipFile);
            zipOutStream = new ZipOutputStream(fileOutStream);
            for (int i = 0; i < mUploadTempFiles.size(); i++) {
                File targetFile = mUploadTempFiles.get(i);
                if (targetFile.exists()) {
                    ZipEntry zipEntry = new ZipEntry(targetFile.getName());
                    fis = new FileInputStream(targetFile);
                    // With ENCRYPT_ENABLED the raw file bytes are copied; otherwise they are read
                    // through the XorInputStream wrapper.
                    XorInputStream xis = new XorInputStream(fis);
                    zipOutStream.putNextEntry(zipEntry);
                    int len;
                    byte[] buffer = new byte[4096];
                    if (Config.ENCRYPT_ENABLED) {
                        while ((len = fis.read(buffer)) != -1) {
                            zipOutStream.write(buffer, 0, len);
                        }
                    } else {
                        while ((len = xis.read(buffer)) != -1) {
                            zipOutStream.write(buffer, 0, len);
                        }
                    }
                    zipOutStream.closeEntry();
                    if (Config.ENCRYPT_ENABLED) {
                        fis.close();
                    } else {
                        xis.close();
                    }
                }

            }
            zipOutStream.finish();

        } catch (Exception e) {
            // On failure the partial archive is removed and null is returned, and the source files
            // stay on disk for the next run.
            if (zipFile != null) {
                zipFile.delete();
                zipFile = null;
            }
            LOG.e("compressFile::" + e);
        } finally {
            Util.close(fis);
            Util.close(fileOutStream);
            Util.close(zipOutStream);
            //删除已压缩缓存文件
            if (zipFile != null) {
                // Source logs are deleted only after a complete archive exists, so from here on
                // their data lives only in the archive until it is uploaded.
                deleteUploadTempFiles();
            }
        }
        return zipFile;
    }


    /**
     * 上传文件
     */
    public final void uploadZipFile(File zipFile, boolean deleteZipFile) {
        // Controls whether the archive is deleted in finally: it becomes true on a zero response
        // code, on a JSONException and on a FileNotFoundException or IOException other than a
        // timeout. Non-zero codes, non-200 responses, timeouts, other exceptions and the
        // no-network case keep the archive for a later retry.
        boolean result = false;
        String topic = null;
        FileInputStream fis = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            LOG.dRealtime(mConfig,"realtime2 uploadZipFile");

            // A null archive, meaning compressFiles failed, returns early; result is still false,
            // so finally deletes nothing.
            if (null == zipFile || !zipFile.exists() || zipFile.length() <= 0)
                return;
            // With no network the archive is kept and the listener is told to skip, without trying
            // a request.
            if (Device.getNetType() == -1) {
                if (mConfig != null && mConfig.getUploadListener() != null) {
                    mConfig.getUploadListener().shouldSkipOnError();
                }
                return;
            }
            HttpRequest httpRequest = new HttpRequest(1);
            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(zipFile);
            in = new BufferedInputStream(fis);
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int nSize = 0;
            // The whole archive is loaded into memory because buildRequestBody needs its bytes for
            // the MD5 and the length prefix.
            while ((nSize = in.read(buffer, 0, bufferSize)) > 0) {
                bos.write(buffer, 0, nSize);
            }


            if (mConfig != null && !TextUtils.isEmpty(mConfig.getTopic())) {
                topic = mConfig.getTopic();
            } else {
                topic = Topics.USER_STATIC;
            }

            LOG.dRealtime(mConfig,"realtime2 uploadZipFile mConfig: " + mConfig + " scene: "+ (mConfig != null ? mConfig.getScene():0) + " topic: " + topic);

            // The body is the length-prefixed header "topic=...&messageMD5=..." followed by the
            // archive bytes; see packEntry.
            httpRequest.setBody(buildRequestBody(topic, bos.toByteArray()));
            HttpResponse response = httpRequest.send(URL.URL_BEHAVIOR_UPLOAD);
            if (response != null && response.statusCode == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(response.bodyText);
                int code = json.optInt("code", -1);
                String msg = json.optString("msg", "");
                LOG.dRealtime(mConfig,"realtime2 uploadZipFile code： " + code  + " zipFile: " + zipFile);
                // The server signals acceptance with a JSON "code" of 0; a missing code reads as
                // -1 and counts as failure.
                if (code == 0) {
                    LOG.d("uploadZipFile success");
                    result = true;
                    if (mConfig != null && mConfig.getUploadListener() != null) {
                        // The listener can take over scheduling: only when onSuccess returns false
                        // is the upload timer restarted here.
                        if (!mConfig.getUploadListener().onSuccess()) {
                            //回调函数返回了false，则执行原来的逻辑
                            BEvent.trigUploadTimer(Config.DEFAULT_CACHE_SIZE, 2, mConfig);
                        }
                    } else {
                        BEvent.trigUploadTimer(Config.DEFAULT_CACHE_SIZE, 2, mConfig);
                    }
                } else {
                    // The archive is kept for retry, and a report with the code, topic, message
                    // and current file lists is passed to reportException.
                    LOG.e("uploadZipFile fail because of return code is not zero");
                    if (mConfig != null && mConfig.getUploadListener() != null) {
                        mConfig.getUploadListener().shouldSkipOnError();
                    }
                    String errorMsg;
                    errorMsg = "code码是" + code + ",topic:" + topic + ",msg:" + msg + ",deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName() +
                            ",fileName:" + zipFile.getAbsolutePath() + '\'' + ",mDeleteFailFileStr:" + mDeleteFailFileStr + '\'' + ",mUploadFiles:" + (mUploadFiles != null ? mUploadFiles.toString() : "") +
                            '\'' + ",mUploadTempFiles:" + (mUploadTempFiles != null ? mUploadTempFiles.toString() : "") + '\'' + ",mLeaveZipFiles:" + (mLeaveZipFiles != null ? mLeaveZipFiles.toString() : "");
                    reportException(errorMsg);

                }
            } else {
                LOG.dRealtime(mConfig,"realtime2 uploadZipFile fail because of HTTP code is not 200");
                if (mConfig != null && mConfig.getUploadListener() != null) {
                    mConfig.getUploadListener().shouldSkipOnError();
                }

                if (response != null) {
                    String errorMsg = "http状态码是" + response.statusCode + ",deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName();
                    if (response.bodyText != null) {
                        errorMsg += "，返回的数据为:" + response.bodyText;
                    }
                    reportException(errorMsg);
                }
            }
        } catch (JSONException e) {
            // 该异常下同样删除压缩文件
            result = true;
            // An HTTP 200 whose body is not valid JSON still deletes the archive, so the same
            // payload is not resent.
            LOG.e("uploadZipFile fail because of JSONException");
            if (mConfig != null && mConfig.getUploadListener() != null) {
                if (!mConfig.getUploadListener().shouldSkipOnError()) {
                    //回调函数返回了false，则执行原来的逻辑
                    BEvent.trigUploadTimer(Config.DEFAULT_CACHE_SIZE, 2, mConfig);
                }
            } else {
                BEvent.trigUploadTimer(Config.DEFAULT_CACHE_SIZE, 2, mConfig);
            }
        } catch (FileNotFoundException e) {
            // 该异常下同样删除压缩文件
            result = true;
            LOG.e("uploadZipFile fail because of FileNotFoundException");
            if (mConfig != null && mConfig.getUploadListener() != null) {
                mConfig.getUploadListener().shouldSkipOnError();
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException but is caught first, so a timed-out archive
            // is kept for retry while other I/O errors delete it.
            LOG.e("uploadZipFile fail because of SocketTimeoutException");
            LOG.E("http", e.getMessage());
            if (mConfig != null && mConfig.getUploadListener() != null) {
                mConfig.getUploadListener().shouldSkipOnError();
            }
        } catch (IOException e) {
            // 该异常下同样删除压缩文件
            result = true;
            LOG.e("uploadZipFile fail because of IOException");
            LOG.E("http", e.getMessage());
            if (mConfig != null && mConfig.getUploadListener() != null) {
                mConfig.getUploadListener().shouldSkipOnError();
            }
        } catch (Exception e) {
            LOG.e("uploadZipFile fail because of Exception", e);
            if (mConfig != null && mConfig.getUploadListener() != null) {
                mConfig.getUploadListener().shouldSkipOnError();
            }
        } finally {
            FILE.close(fis);
            FILE.close(bos);
            FILE.close(in);
            try {
                // Runs after the streams are closed, so the archive file is no longer held open
                // when it is deleted.
                if (result) deleteFile(zipFile);
            } catch (Exception e) {
                String errorMsg = "deleteFile errMsg:" + e.getMessage() + ",fileName:" + zipFile.getAbsolutePath() + ",deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName();
                reportException(errorMsg);
            }
        }
    }

    /**
     * 删除缓存.
     *
     * @param f 待删除的缓存文件
     */
    public final void deleteFile(File f) {
        // Deletes a file, retries once after timeoutMs milliseconds, and records or empties the
        // file if both attempts fail.
        if (null == f || !f.exists())
            return;
        String errorMsg = "";
        boolean isSuccess = false;
        try {
            isSuccess = FILE.deleteFile(f);
        } catch (Exception e) {
            errorMsg = e.getMessage();
        }
        if (!isSuccess) {
            // 如果第一文件删除失败  等待timeoutMs 毫秒后再次尝试删除
            try {
                Thread.sleep(timeoutMs);
            } catch (Exception e) {
                LOG.e("delete file retry thread sleep fail:" + e.getMessage());
            }
            try {
                isSuccess = FILE.deleteFile(f);
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }

            if (!isSuccess) { //如果第二次文件删除失败，看是否需要记录删除失败文件名称
                // mob_analysis.sjbd is never added to the delete-fail list; instead it is
                // truncated to zero length, so filterLogFiles deletes it as empty next time and
                // its events are not uploaded twice.
                if (!f.getName().equals("mob_analysis.sjbd")) {
                    // The name is appended to the comma-joined string and persisted at once, so a
                    // later run skips the file and retries deleting it in clearDeleteFailFiles.
                    mDeleteFailFileStr = StringUtil.isEmpty(mDeleteFailFileStr) ? f.getName() : mDeleteFailFileStr + "," + f.getName();
                    SPHelperTemp.getInstance().setString(deleteFailKey, mDeleteFailFileStr);
                } else {
                    clearFile(f);
                }
                errorMsg = "errMsg:" + errorMsg + ",deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName() + ",fileName:" + f.getAbsolutePath() +
                        '\'' + ",mDeleteFailFileStr:" + mDeleteFailFileStr + '\'' + ",mUploadFiles:" + (mUploadFiles != null ? mUploadFiles.toString() : "") +
                        '\'' + ",mUploadTempFiles:" + (mUploadTempFiles != null ? mUploadTempFiles.toString() : "") + '\'' + ",mLeaveZipFiles:" + (mLeaveZipFiles != null ? mLeaveZipFiles.toString() : "");
                reportException(errorMsg);
            }
        }
    }


    /**
     * 清空缓存.
     *
     * @param f 待清空的缓存文件
     */
    public final void clearFile(File f) {
        // Opening a FileWriter without append mode truncates the file; writing an empty string
        // adds nothing.
        FileWriter fw = null;
        try {
            fw = new FileWriter(f);
            fw.write("");
            fw.flush();
        } catch (Exception e) {
            String errorMsg = "clearFile errMsg:" + e.getMessage() + ",fileName:" + f.getAbsolutePath() + ",deviceId:" + Account.getInstance().getUserId() + ",userID:" + Account.getInstance().getUserName();
            reportException(errorMsg);
        } finally {
            FILE.close(fw);
        }
    }

    /**
     * 删除已压缩的待上传文件
     */
    public final void deleteUploadTempFiles() {
        // Each file is deleted through deleteFile, so failures are retried and recorded one by
        // one; the list itself is not cleared.
        if (mUploadTempFiles != null && !mUploadTempFiles.isEmpty()) {
            Iterator<File> iterator = mUploadTempFiles.iterator();
            File next = null;
            while (iterator.hasNext()) {
                next = iterator.next();
                deleteFile(next);
            }
        }
    }

    @Override
    public void run() {

        // Restores the names of files that earlier runs failed to delete; an empty string leaves
        // mDeleteFailFileNames null, so nothing is skipped.
        mDeleteFailFileStr = SPHelperTemp.getInstance().getString(deleteFailKey, "");
        if (!StringUtil.isEmpty(mDeleteFailFileStr)) {
            String[] strings = mDeleteFailFileStr.split(",");
            if (strings != null && strings.length > 0) {
                mDeleteFailFileNames = new ArrayList<>(Arrays.asList(strings));
            }
        }
        File logDir;
        // The same directory choice is used by compressFiles, so new archives land where
        // filterLogFiles later looks for leftovers.
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getLogPath())) {
            logDir = new File(mConfig.getLogPath());
        } else {
            logDir = new File(BEvent.sLogPath);
        }

        LOG.dRealtime(mConfig,"realtime2 EventUploader run mConfig: "+mConfig + " logPath: "+ logDir);

        // 判断路径是有存在
        if (!logDir.exists() || !logDir.isDirectory()) {
            // A missing log directory or a path that is a regular file ends the run before any
            // cleanup.
            LOG.dRealtime(mConfig,"realtime2 EventUploader run dir invalid, so return");
            return;
        }
        // 清理删除失败文件
        clearDeleteFailFiles(logDir.getAbsolutePath());
        //上传文件准备工作
        filterLogFiles(logDir);
        // Checked after filterLogFiles, which is the only place in this class that fills
        // mLeaveZipFiles.
        boolean hasLeaveFile = (mLeaveZipFiles != null && !mLeaveZipFiles.isEmpty());

        LOG.dRealtime(mConfig,"realtime2 EventUploader run hasLeaveFile: "+ hasLeaveFile);

        // Leftover archives take priority; new .sjbd logs wait for a later run, so at most one
        // batch of fresh logs is archived per run.
        if (hasLeaveFile) {
            for (File leaveFile : mLeaveZipFiles) {
                LOG.d("have leveFile::" + leaveFile.getName());
                uploadZipFile(leaveFile, false);
            }

            // 处理遗留文件时,直接return
            return;
        }

        // 检查是否需要上传
        boolean hasUploadFiles = (mUploadFiles != null && !mUploadFiles.isEmpty());
        LOG.dRealtime(mConfig,"realtime2 EventUploader run hasUploadFile: "+ hasUploadFiles);
        // Without queued .sjbd files no archive is created.
        if (hasUploadFiles){
            prepareUploadFile();
        }
    }


    /**
     * The header carries the topic and the MD5 of the archive bytes from MD5.getMD5, joined with
     * "&" like a query string.
     */
    public final byte[] buildRequestBody(String topic, byte[] body) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("topic").append("=").append(topic);
        sb.append("&").append("messageMD5").append("=").append(com.torbedor.iReader.tools.MD5.getMD5(body));
        return packEntry(sb.toString(), body);
    }


    /**
     * Frames two parts as [4-byte length][header bytes][4-byte length][payload]; for a 300-byte
     * header the first prefix is 00 00 01 2C.
     */
    public final byte[] packEntry(String coder, byte[] payload) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // getBytes uses the platform default charset, so the length prefix counts encoded bytes,
        // not characters.
        byte[] tmp = coder.getBytes();
        bos.write(intToBytes(tmp.length));
        bos.write(tmp);
        bos.write(intToBytes(payload.length));
        bos.write(payload);
        return bos.toByteArray();
    }

    /**
     * Big-endian encoding, most significant byte first; a negative int keeps its two's-complement
     * bytes, so -1 gives FF FF FF FF.
     */
    public final byte[] intToBytes(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) (i >>> 24);
        b[1] = (byte) (i >>> 16);
        b[2] = (byte) (i >>> 8);
        b[3] = (byte) (i);
        return b;
    }

    public final void reportException(String message) {
        String threadName = Thread.currentThread().getName();
        // The message is prefixed with the current thread name and wrapped in an Exception handed
        // to CrashHandler.throwNativeCrash.
        CrashHandler.throwNativeCrash(new Exception("EventRepeatException--->" + threadName + ":" + message));
    }
}
