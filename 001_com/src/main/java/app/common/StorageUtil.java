/*
 * Chooses the storage root and reports free space on it. getStorageRoot prefers external storage
 * when it is mounted and WRITE_EXTERNAL_STORAGE is granted, and otherwise uses the app's files
 * directory; each root is cached in a static field. getStorageDir and getDataDir both return that
 * root. Mount state is cached in storageState, and the space helpers read StatFs for the chosen
 * root.
 */
package app.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.tools.LOG;

import app.permission.PermissionUtils;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtil {
    public static final int MIN_FREE_MB = 10;

    public static String storagePath = "";

    /**
     * SD卡可用空间
     */
    public static long getAvailableBytes(String path) {
        if (path == null) {
            return 0;
        } else {
            StatFs stat = new StatFs(path);
            // A null path returns 0, but a path StatFs cannot stat makes it throw, and nothing
            // here catches that. The product is in bytes.
            long availableBytesInMegs = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            return availableBytesInMegs;
        }
    }

    public static long getRootAvailableBytes() {
        if (getStorageDir().equals("")) {
            return 0;
        } else {
            long availableBytesInMegs = 0;
            try {
                StatFs stat = new StatFs(getStorageDir());
                long blockSize = stat.getBlockSize();
                availableBytesInMegs = ((long) stat.getAvailableBlocks()) * blockSize;
            } catch (Exception e) {
                // A StatFs failure returns 11 bytes rather than 0.
                return 11;
            }
            return availableBytesInMegs;
        }
    }

    /**
     * 可用内部SD卡Mb数
     */
    public static int getAvailableMb() {
        if (getStorageRoot().equals("")) {
            return 0;
        } else {
            int availableMb = 0;
            try {
                StatFs stat = new StatFs(getDataDir());
                long blockSize = stat.getBlockSize();
                // Example: 2,560 available blocks of 4096 bytes is 10,485,760 bytes, which divides
                // down to 10 MB. The cast to int happens after the divisions.
                availableMb = (int) (((long) stat.getAvailableBlocks()) * blockSize / 1024 / 1024);
            } catch (Exception e) {
                // A failure returns 11, one above MIN_FREE_MB, so hasEnoughSpace still reports
                // true.
                return 11;
            }
            return availableMb;
        }
    }


    public static long getAvailableBytesRaw() {
        if (getStorageRoot().equals("")) {
            return 0;
        } else {
            long availableMb = 0;
            try {
                StatFs stat = new StatFs(getDataDir());
                long blockSize = stat.getBlockSize();
                availableMb = ((long) stat.getAvailableBlocks()) * blockSize;
            } catch (Exception e) {
                return 11;
            }
            return availableMb;
        }
    }

    public static boolean hasEnoughSpace() {
        // The comparison is strict, so exactly 10 MB free counts as not enough.
        return getAvailableMb() > MIN_FREE_MB;
    }


    // -1: 未检查, 0: 未挂载, 1: 已挂载
    public static int storageState = -1;

    /**
     * Checks if the external storage is mounted.
     *
     * @return true if external storage is mounted.
     */
    public static boolean isExternalMounted() {
        return checkMounted(true);
    }

    /**
     * Checks if the external storage is mounted.
     *
     * @param quickcheck true to reuse the cached state if present
     * @return true if external storage is mounted.
     */
    public static boolean checkMounted(boolean quickcheck) {
        boolean result = false;
        try {
            if (quickcheck) {
                // In a quick check a cached 1 returns true and a cached 0 returns false without
                // asking Environment. Only the unchecked state -1 queries the system, so a card
                // mounted later is seen only through checkMounted(false).
                if (storageState > 0) {
                    return true;
                }
                if (storageState == -1) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        storageState = 1;
                        return true;
                    } else {
                        storageState = 0;
                    }
                }
                return false;
            } else {

                // A full check always queries the system and refreshes the cache used by later
                // quick checks.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    storageState = 1;
                    result = true;
                } else {
                    storageState = 0;
                }
            }
        } catch (Throwable t) {
            // If anything throws, the result stays false and storageState keeps the value it had.
            LOG.logThrowable(t);
        }
        return result;
    }

    public static String formatSize(long size) {
        if (size <= 0) return "0 KB";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Example: 1,500,000 gives log10 6.18 / 3 = 2.06, so digitGroups is 2 and the text is "1.5
        // MB". Units step by 1000, not 1024.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1000));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1000, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * 可用空间（MB）是否不少于 size + 100
     */
    public static final boolean hasSpaceFor(double size) {
        // size is in MB; for example, a size of 50 needs at least 150 MB free.
        return getAvailableMb() >= size + 100;
    }

    /**
     * 存储的根目录，带文件分隔符 eg:   /sdcard/
     */
    @SuppressLint("SdCardPath")
    public static String getStorageDir() {
        return getStorageRoot();
    }

    public static String getDataDir() {
        return getStorageRoot();
    }

    public static String externalRoot;
    public static String internalRoot;

    public static File getFilesDirOrFallback(Context context) {
        // Passing "" gives the app's external files root. If that is null because storage is
        // unavailable, the internal files directory is used instead.
        File root = context.getExternalFilesDir("");
        if (root == null) {
            root = context.getFilesDir();
        }
        // The result of mkdirs is ignored, and the File is returned either way.
        if (root != null && !root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * @return 最终存储路径（根路径+ 文件分割符，eg：/sdcard/或者/data/data/应用名/files） 长度至少有一
     */
    @SuppressLint("SdCardPath")
    public static String getStorageRoot() {

        if (isExternalMounted()) {
            try {

                if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The first path resolved is cached, so later calls reuse it even if the
                    // storage directory changes.
                    if (externalRoot == null) {
                        externalRoot = Environment.getExternalStorageDirectory().toString();
                    }
                    return externalRoot + "/";
                }
            } catch (Throwable e) {
                LOG.logThrowable(e);
            }
        }
        // Reached when storage is not mounted, the permission is missing or the check threw. This
        // fallback root is cached in the same way.
        if (internalRoot == null) {
            internalRoot = StorageUtil.getFilesDirOrFallback(AppContext.getApplication()).getAbsolutePath();
        }
        return internalRoot + "/";
    }


}
