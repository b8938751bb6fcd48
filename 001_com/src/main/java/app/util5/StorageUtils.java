/*
 * Locates app and shared storage directories and reports free space on Android, caching results in
 * static fields. The mount state is checked once and kept in externalStorageState. The first
 * resolved paths are kept in externalStoragePath and appFilesDirPath, so later calls reuse them
 * without asking the system again. Space queries go through StatFs on those cached paths, and the
 * free-space checks compare the MB figure from getAppAvailableMb against fixed thresholds.
 */
package app.util5;

import app.util2.StringUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储检测相关
 *
 */
public class StorageUtils {
    /**
     * -1:未检测
     * 0:未挂载
     * 1:已挂载
     */
    public static int externalStorageState = -1;
    /**
     * hasMinimumFreeSpace 使用的最小可用空间阀值(MB)
     */
    public static final int MIN_FREE_SPACE_MB = 10;
    /**
     * APP私有目录
     */
    public static String appFilesDirPath;

    public static String storageDirPath;

    /**
     * Starts empty; getExternalStorageDir fills it on first use while storage is mounted, so until
     * then that method returns "/".
     */
    public static String externalStoragePath = "";

    /**
     * 获取通用存储目录
     *
     * @param context 上下文
     * @return 目录
     */
    public static File getAppFilesDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. Only then, if the
        // state is also not mounted, is the internal files dir used; a null dir with a mounted
        // state is returned as null.
        File dir = context.getExternalFilesDir("");
        if (dir == null
                && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getFilesDir();
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return 外置sd卡存放数据的目录
     */
    @SuppressLint("SdCardPath")
    public static String getExternalStorageDir() {
        if(isExternalStorageMounted()) {
            try {
                // A cached path returns at once, so a later change of the storage location is not
                // picked up.
                if (!StringUtil.isEmpty(externalStoragePath)) {
                    return externalStoragePath + "/";
                }
                externalStoragePath = Environment.getExternalStorageDirectory().toString();
            } catch (Throwable t) {
                LOG.e(t);
                // On failure the fixed path "/sdcard" is cached instead.
                externalStoragePath = "/sdcard";
            }
        }
        return externalStoragePath + "/";
    }

    /**
     * 获得外部sd卡可用大小
     *
     * @return 可用大小
     */
    public static long getExternalAvailableSize() {
        if (getExternalStorageDir().equals("")) {//不可用
            return 0;
        }
        long blockSize;
        int availableBlocks;
        try {
            StatFs statFs = new StatFs(getExternalStorageDir());
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } catch (Exception e) {
            return 11;
        }
        // The int block count times the long blockSize is computed in long, so large volumes do
        // not overflow: 2,000,000 blocks of 4096 bytes give 8,192,000,000.
        return availableBlocks * blockSize;
    }

    /**
     * @return APP在外置sd卡存放数据的目录
     */
    @SuppressLint("SdCardPath")
    public static String getAppFilesDirPath() {
        if (!TextUtils.isEmpty(appFilesDirPath)) {

            return appFilesDirPath;
        }
        if(isExternalStorageMounted()) {
            try {
                if (TextUtils.isEmpty(appFilesDirPath)) {

                    appFilesDirPath = getAppFilesDir(IreaderApplication.getInstance()).getAbsolutePath();
                }
            } catch (Throwable t) {
                LOG.e(t);
                appFilesDirPath = "/sdcard";
            }
        }
        return appFilesDirPath + "/";
    }

    /**
     * 获得APP在外置sd可用大小
     *
     * @return 可用大小(MB)
     */
    public static int getAppAvailableMb() {
        if (getAppFilesDirPath().equals(""))//不可用
        {
            return 0;
        }
        long blockSize;
        long availableBlocks;
        long availableMb;
        try {
            StatFs statFs = new StatFs(getAppStorageDir());
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
            // Dividing twice by 1024 gives whole MiB: 8,192,000,000 bytes give 7812.
            availableMb = availableBlocks * blockSize / 1024 / 1024;
        } catch (Exception e) {
            // On a StatFs failure 11 is returned, which exceeds MIN_FREE_SPACE_MB, so
            // hasMinimumFreeSpace then reports true.
            return 11;
        }
        return (int) availableMb;
    }

    /**
     * @return 获得APP在外置sd可用大小
     */
    public static long getAppAvailableSize() {
        if (getAppFilesDirPath().equals(""))//不可用
        {
            return 0;
        }
        long blockSize;
        int availableBlocks;
        try {
            StatFs statFs = new StatFs(getAppStorageDir());
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } catch (Exception e) {
            return 11;
        }
        return availableBlocks * blockSize;
    }

    /**
     * @return 外置sd卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        // Uses the cached state, so once mounted or unmounted is recorded, the answer stays fixed
        // until checkExternalStorage(false) runs.
        return checkExternalStorage(true);

    }

    /**
     * 检查可用空间是否至少比给定大小多100MB
     *
     * @param folderSize 当前数据保存文件夹的大小
     * @return 是否有足够的内存空间存放
     */
    public static final boolean hasFreeSpaceAtLeast(double folderSize) {
        // Both sides are in MB: with 500 MB free, a 350 MB folder passes (500 >= 450) and a 450 MB
        // folder fails.
        return getAppAvailableMb() >= folderSize + 100;
    }

    /**
     * 是否有足够存储空间夹读写
     *
     * @return true是 false否
     */
    public static boolean hasMinimumFreeSpace() {
        return getAppAvailableMb() > MIN_FREE_SPACE_MB;
    }

    /**
     * 检查外部存储器是否可用
     *
     * @param useCache 是否使用缓存标志
     * @return true可用 false否
     */
    public static boolean checkExternalStorage(boolean useCache) {
        try {
            if (useCache) {
                // With the cache on, a recorded 1 returns true and a recorded 0 returns false
                // without querying; only -1 triggers a real check, whose result is stored.
                if (externalStorageState > 0) {
                    return true;
                }
                if (externalStorageState == -1) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        externalStorageState = 1;
                        return true;
                    }
                    externalStorageState = 0;
                    return false;
                } else {
                    return false;
                }
            } else {
                // Without the cache the state is always queried and the stored value overwritten,
                // which refreshes later cached calls.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    externalStorageState = 1;
                    return true;
                } else {
                    externalStorageState = 0;
                    return false;
                }
            }
        } catch (Throwable t) {
            // Any error, including one from Environment, counts as not mounted but leaves the
            // stored state unchanged.
            LOG.e(t);
            return false;
        }
    }

    /**
     * 格式化大小
     *
     * @param length 长度
     * @return 单位MB GB
     */
    public static String formatSize(long length) {
        if (length <= 0) {
            return "0 KB";
        }
        String unit[] = {"B", "KB", "MB", "GB", "TB"};
        // Units step by 1000: 1,500,000 gives log10 6.18 / 3 = 2, so "1.5 MB", and 999 gives index
        // 0 and "999 B". From 10^15 bytes the index reaches 5, past the last unit, so inputs must
        // stay below that.
        int unitIndex = (int) (Math.log10(length) / Math.log10(1000));
        double size = length / (Math.pow(1000, unitIndex));
        DecimalFormat fmt = new DecimalFormat("#,##0.#");
        String result = fmt.format(size);
        result += (" " + unit[unitIndex]);
        return result;
    }

    /**
     * @return APP目录
     */
    public static String getAppStorageDir() {
        // Returns the same value as getAppFilesDirPath, which is the path the StatFs queries above
        // receive.
        return getAppFilesDirPath();
    }

}
