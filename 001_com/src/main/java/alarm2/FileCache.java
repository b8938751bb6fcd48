/*
 * Stores each alarm task's JSON record in its own file under the backup directory. Each file is
 * named from an MD5 of the package name, a per-user key and the task id, which keeps the records
 * of different apps and users in that directory apart. writeFile and readFile are the only methods
 * that touch the bytes: content goes through ZipExtractor.encode on the way out and decode on the
 * way in, as UTF-8 text. readData, updateData and touchFile build on those two to read the data
 * field, replace it, or refresh the preTime stamp. listBackupFiles returns the current user's
 * files and deletes this app's files that belong to other user keys.
 */
package alarm2;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import app.util5.PackageUtil;
import app.util2.StringUtil;
import app.util5.ZipExtractor;

/**
 * //数据缓存操作类
 */

public class FileCache {
    private static FileCache instance = null;

    /**
     * The key is userName + "&" + deviceId; with no user name it is just "&" + deviceId, so
     * signing in changes every file path.
     */
    public static final String getUserKey() {
        String userName = Account.getInstance().getUserName();

        if (StringUtil.isEmpty(userName)) {
            userName = "";
        }
        return userName + "&" + Device.deviceId;
    }

    public synchronized List<File> listBackupFiles() {
        File dir = new File(PATH.getBackupDir());

        final String userKey = getUserKey();
        final ArrayList<File> legacyBackups = new ArrayList<File>();
        if (dir.exists()) {
            // 添加备份文件过滤器
            final File[] backupFiles = dir.listFiles(new FilenameFilter() {

                // The filter does two jobs. Names with this app's hash and the current user key
                // are accepted. Names with the app hash but another user key are queued for
                // deletion and rejected. Names without the app hash are left alone.
                public boolean accept(File dir, String filename) {
                    if (StringUtil.isEmpty(filename)) {
                        return false;
                    }

                    if (!filename.startsWith(getAppHash())) {
                        return false;
                    }

                    if (filename.startsWith(getAppHash() + userKey)) {
                        return true;
                    }

                    File luf = new File(dir.getAbsolutePath()
                            + File.separator + filename);
                    legacyBackups.add(luf);
                    return false;
                }
            });

            // 删除过时备份文件
            final int c = legacyBackups.size();
            for (int i = 0; i < c; i++) {
                File file = legacyBackups.get(i);

                if (file.exists()) {
                    file.delete();
                }
            }

            legacyBackups.clear();

            // Returns null rather than an empty list when the directory is missing or cannot be
            // listed.
            if (backupFiles != null) {
                return Arrays.asList(backupFiles);
            }

            return null;
        }

        return null;
    }

    public boolean deleteCache(String taskId) {
        FileCache cache = getInstance();
        boolean isDel = false;

        String filePath = cache.getFilePath(taskId);

        File postFile = new File(filePath);


        // A file that is already gone counts as deleted, so the result is false only when an
        // existing file could not be removed.
        if (postFile.exists()) {

            isDel = postFile.delete();
        } else {

            isDel = true;
        }

        return isDel;
    }

    /**
     * 一般用于读取缓存中data
     */
    public String readData(String taskId) {
        String data = "";
        String cacheData = readFile(taskId);

        if (!StringUtil.isEmpty(cacheData)) {
            try {
                JSONObject cache = new JSONObject(cacheData);
                // A missing file, an empty file, unparsable JSON or a missing data field all give
                // "".
                data = cache.optString(TaskScheduler.DATA_KEY, "");
            } catch (Exception e) {
                data = "";
            }
        }
        return data;
    }

    /**
     * 获取文件内容
     */
    public synchronized String readFile(String taskId) {
        String postStringData = "";

        final String path = getFilePath(taskId); //获取filePath
        File file = new File(path);

        BufferedInputStream bufferedInput = null;
        ByteArrayOutputStream byteBuffer = null;
        try {

            if (file.exists()) {

                // Reads in 4096-byte chunks until read returns -1 at end of file; an empty file
                // leaves bt null and the method returns "".
                byte[] buffer = new byte[4096];
                byte[] bt = null;
                int readCount = 0; // 每次读出来的长度
                bufferedInput = new BufferedInputStream(new FileInputStream(file));
                byteBuffer = new ByteArrayOutputStream();
                // 将文件中的内容读取到字节数组中
                while ((readCount = bufferedInput.read(buffer, 0, 4096)) > 0) {

                    byteBuffer.write(buffer, 0, readCount);
                }

                if (byteBuffer.size() > 0) {
                    bt = byteBuffer.toByteArray();
                }

                if (bt != null) {
                    // 解码处理
                    bt = ZipExtractor.decode(bt);
                    postStringData = new String(bt, "UTF-8");

                }
            }
        } catch (Exception e) {

            // Any read or decode failure deletes the file, so the task's record counts as missing
            // from then on, for example in TaskScheduler.getMissingTaskIds.
            LOG.e(e);
            if (file != null && file.exists()) {
                file.delete();
            }

        } finally {
            FILE.close(bufferedInput);
            FILE.close(byteBuffer);
        }

        return postStringData;
    }

    /**
     * 写数据到缓存文件
     */

    protected synchronized void writeFile(String taskId, String content) {
        // Empty content leaves any existing file untouched.
        if (StringUtil.isEmpty(content)) {
            return;
        }

        String path = getFilePath(taskId);
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {

            byte[] buffer = content.getBytes("UTF-8");
            if (buffer != null) {
                buffer = ZipExtractor.encode(buffer);
            }
            // The old file is removed first so that createNewFile succeeds; if the write then
            // fails, the partial file is deleted too, leaving no record for this id.
            if (file.exists()) {
                file.delete();
            }
            // 如果文件不存在
            if (file.createNewFile()) {

                bos = new BufferedOutputStream(new FileOutputStream(file));
                // 写入文件
                bos.write(buffer);
            }

        } catch (Exception e) {

            LOG.e(e);
            if (file != null && file.exists()) {
                file.delete();
            }

        } finally {
            FILE.close(bos);
        }
    }

    /***
     * 更新缓存文件中的data
     *
     * @param data   新的data
     */
    public void updateData(String taskId, String data) {
        String cacheData = readFile(taskId);

        if (StringUtil.isEmpty(cacheData)) {
            return;
        }

        try {

            JSONObject cache = new JSONObject(cacheData);

            int task = cache.getInt(TaskScheduler.TASK_KEY);
            String version = cache.getString(TaskScheduler.VERSION_KEY);
            long interval = cache.getLong(TaskScheduler.INTERVAL_KEY);
            // task, version, interval and flag must all be present, or getInt or getString throws
            // and the update is silently dropped; only preTime falls back to the current time.
            long preTime = cache.optLong(TaskScheduler.PRE_TIME_KEY, System.currentTimeMillis());
            String flag = cache.getString(TaskScheduler.FLAG_KEY);

            JSONObject object = new JSONObject();
            object.put(TaskScheduler.TASK_KEY, task);
            object.put(TaskScheduler.INTERVAL_KEY, interval);
            object.put(TaskScheduler.VERSION_KEY, version);
            object.put(TaskScheduler.PRE_TIME_KEY, preTime);
            object.put(TaskScheduler.FLAG_KEY, flag);
            object.put(TaskScheduler.DATA_KEY, data);

            writeFile(taskId, object.toString());

        } catch (Exception e) {

        }
    }

    /**
     * 用于更新本地的时间戳(修改为当前时间)
     */
    public void touchFile(String taskId) {
        String cacheData = readFile(taskId);

        if (StringUtil.isEmpty(cacheData)) {
            return;
        }

        try {

            JSONObject cache = new JSONObject(cacheData);

            int task = cache.getInt(TaskScheduler.TASK_KEY);
            String version = cache.getString(TaskScheduler.VERSION_KEY);
            long interval = cache.getLong(TaskScheduler.INTERVAL_KEY);
            String flag = cache.getString(TaskScheduler.FLAG_KEY);
            String data = cache.getString(TaskScheduler.DATA_KEY);

            JSONObject object = new JSONObject();
            object.put(TaskScheduler.TASK_KEY, task);
            object.put(TaskScheduler.INTERVAL_KEY, interval);
            object.put(TaskScheduler.VERSION_KEY, version);
            // Unlike updateData, this requires the data field and always replaces the timestamp
            // with the current time.
            object.put(TaskScheduler.PRE_TIME_KEY, System.currentTimeMillis());
            object.put(TaskScheduler.FLAG_KEY, flag);
            object.put(TaskScheduler.DATA_KEY, data);

            writeFile(taskId, object.toString());

        } catch (Exception e) {

        }
    }

    /**
     * Computed once when the class loads, from the MD5 of the package name, and shared by file
     * paths and the backup filter.
     */
    private static final String appHash = computeAppHash();

    public static String getAppHash() {
        return appHash;
    }

    private static final String computeAppHash() {
        return MD5.getMD5(PackageUtil.getPackageNameOf(
                APP.getAppContext()));
    }

    public static FileCache getInstance() {
        if (instance == null) {
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new FileCache();
                }
            }
        }
        return instance;
    }

    public String getFilePath(String taskId) {
        // Example: task id 6 gives backupDir + appHash + userName + "&" + deviceId + "_6", with no
        // separator added between the directory string and the hash.
        return PATH.getBackupDir()
                + appHash + getUserKey() + "_" + taskId;
    }

}
