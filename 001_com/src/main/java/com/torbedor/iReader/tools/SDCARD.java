package com.torbedor.iReader.tools;

import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.app.PATH;

import java.io.File;

/** The storage that holds the app's work folder (PATH.getWorkDir()). */
public class SDCARD {
    /** Below this many MB the storage counts as full. */
    public static final int MIN_FREE_MB = 20;

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvailable() {
        String dir = getStorageDir();
        return dir.length() > 0 && (new File(dir).isDirectory() || new File(dir).mkdirs());
    }

    public static String getStorageDir() {
        return PATH.getWorkDir();
    }

    /** Free bytes of the storage. */
    public static long getFreeSpace() {
        try {
            String dir = getStorageDir();
            new File(dir).mkdirs();
            return new StatFs(dir).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free space in MB. */
    public static long getAvailableSpace() {
        return getFreeSpace() / (1024 * 1024);
    }

    public static boolean hasEnoughSpace(double sizeMb) {
        return getAvailableSpace() > sizeMb;
    }

    public static boolean hasEnoughSpace() {
        return hasEnoughSpace(MIN_FREE_MB);
    }

    public static boolean hasMinFreeSpace() {
        return hasEnoughSpace();
    }
}
