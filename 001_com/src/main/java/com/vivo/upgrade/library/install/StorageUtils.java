/*
 * Guards file access under the SDK download directory: when that directory lies on external
 * storage, a file counts as accessible only while external storage is mounted.
 */
package com.vivo.upgrade.library.install;

import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;

import java.io.File;

public final class StorageUtils {

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Deletion is skipped silently when the file is absent or storage is unmounted, and the
        // delete result is ignored.
        if (canAccessFile(file)) {
            Logger.info("FileHelperUtils", "deleteFile:", path);
            file.delete();
        }
    }

    public static boolean isDownloadPathOnExternal() {
        // A plain prefix test on the path; SdkConfig must return a non-null download path here.
        return SdkConfig.getDownloadPath().startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean canAccessFile(File file) {
        if (isDownloadPathOnExternal()) {
            return isExternalStorageMounted() && file.exists();
        }

        return file.exists();
    }

    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            Logger.info("FileHelperUtils", "ExternalStorageState:", state);
            // Only the fully mounted read-write state counts; a read-only mount returns false.
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
}
