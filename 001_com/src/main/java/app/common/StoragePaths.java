/*
 * Builds the app's file-system paths from three roots: StorageUtil.getDataDir() plus appFolder for
 * shared storage, /data/data/<package>/ for private data, and the external cache directory with
 * fallbacks. Most getters rebuild their string on every call, so they follow the current storage
 * root and appFolder. prefsDir, mmkvDir and databasesDir are instead fixed when the class loads.
 * createDirs creates the directory tree up front.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * 存储路径
 */
@SuppressLint("SdCardPath")
public class StoragePaths {

    public static final String DUPLICATES_DIR = "duplicates";

    public static final String CACHE_SUFFIX = ".cache";

    public static final String READER_THEME_BG_DIR = "user_Reader_theme_bg";

    public static final String AUDIO_COVER_DIR = "audio_cover";

    /**
     * Not assigned in this class. While it is null, string concatenation puts the text "null" into
     * every path built from it.
     */
    public static String appFolder;

    /**
     * Written by getPluginDir and resetBaseDir; the other getters call StorageUtil.getDataDir()
     * directly instead of reading it.
     */
    public static String baseDir;

    /**
     * Evaluated during class initialization, so AppContext.getApplication() must already return
     * the application the first time this class is used; otherwise class initialization fails.
     */
    public static String prefsDir = getPackageDataDir() + "shared_prefs/";

    public static String mmkvDir = getPackageDataDir() + "mmkv/";

    public static String databasesDir = getPackageDataDir() + "databases/";

    public static void createDirs() {
        FILE.createDir(getAppRootDir());
        FILE.createDir(getEsnDir());

        FILE.createDir(getTmpDir());

        FILE.createDir(getBackupDir());
        FILE.createDir(getInternalTmpDir());
        FILE.createDir(getSaveImageDir());
        FILE.createDir(getBetaDir());
        FILE.createDir(getPdfDir());
        FILE.createDir(getPdfDataDir());
        FILE.createDir(getPdfPluginDir());
        FILE.createDir(getPdfShareDir());
        FILE.createDir(getRecommendDir());
        FILE.createDir(getIDownDir());
        FILE.createDir(getLogsDir());
        // .nomedia is created as an empty file, not a directory, in the shared app root.
        FILE.createEmptyFile(getNoMediaPath());
        FILE.createDir(getMtDir());
        FILE.createDir(getClDir());
        // getEmptyPath returns "", so an empty path is passed to FILE.createDir.
        FILE.createDir(getEmptyPath());
    }

    public static String getBackupDir() {
        return StorageUtil.getDataDir() + appFolder + "/backup/";
    }

    public static String getDatabasesDir() {
        return databasesDir;
    }

    public static String getApksListPath() {
        return "/data/data/" + AppContext.getApplication().getPackageName() + "/apks.txt";
    }

    public static File getDuplicatesDir() {
        // Uses the external files directory when external storage is emulated; otherwise it uses a
        // private directory from getDir, which Android names with an app_ prefix.
        return Environment.isExternalStorageEmulated() ? AppContext.getApplication().getExternalFilesDir(DUPLICATES_DIR) : AppContext.getApplication().getDir(DUPLICATES_DIR, Context.MODE_PRIVATE);
    }

    public static String getFilesDirPath() {
        return AppContext.getApplication().getFilesDir().getAbsolutePath() + "/";
    }

    public static String getPluginDir() {
        // Each call also refreshes baseDir as a side effect.
        baseDir = StorageUtil.getDataDir();
        return baseDir + appFolder + "/plugins/";
    }

    public static String getDownloadDir() {
        // getExternalCacheDir() can return null when shared storage is unavailable. The
        // NullPointerException that follows lands in the catch, which builds a fixed /sdcard path
        // instead.
        try {
            return AppContext.getApplication().getExternalCacheDir().getAbsolutePath() + File.separator + "download/";
        } catch (Throwable e) {
            return "/sdcard/Android/data/" + AppContext.getApplication().getPackageName() + "/cache/download/";
        }

    }

    public static String getLogsDir() {
        return StorageUtil.getDataDir() + appFolder + "/logs/";
    }

    public static final String getClDir() {
        return getPackageDataDir() + "cl/";
    }

    public static final String getMtDir() {
        return getPackageDataDir() + "mt/";
    }

    public static String getNoteBookDir() {
        return StorageUtil.getDataDir() + appFolder + "/NoteBook/";
    }

    public static String getPdfDataFile(String filename) {
        return getPdfDataDir() + filename;
    }

    public static String getEditorDraftDir() {
        return getExternalCacheDir2() + "editorDraft" + File.separator;
    }

    public static String getIDownDir() {
        return StorageUtil.getDataDir() + appFolder + "/iDown/";
    }

    public static String getInfoPath() {
        return "/data/data/" + AppContext.getApplication().getPackageName() + "/cache/info.txt";
    }

    public static String getRecommendDir() {
        return StorageUtil.getDataDir() + appFolder + "/Recommend/";
    }

    public static String getCloudCachePath() {
        return "/data/data/" + AppContext.getApplication().getPackageName() + "/cache/cloudCache";
    }

    /**
     * Same fallback scheme as getDownloadDir, but here the fallback is rooted at
     * StorageUtil.getDataDir(). Callers append subfolders such as editorDraft and webview.
     */
    public static String getExternalCacheDir2() {
        try {
            return AppContext.getApplication().getExternalCacheDir().getAbsolutePath() + File.separator;
        } catch (Throwable e) {
            return StorageUtil.getDataDir() + "Android/data/" + AppContext.getApplication().getPackageName() + "/cache/";
        }
    }

    public static String getCheckFile() {
        return getIDownDir() + "check.tmp";
    }

    public static String getWebviewDir() {
        return getExternalCacheDir2() + "webview" + File.separator;
    }

    public static String getCoverDir() {
        return StorageUtil.getDataDir() + appFolder + "/cover/";
    }

    public static String getCoverNoMedia() {
        return getCoverDir() + ".nomedia";
    }

    public static String getNoMediaPath() {
        return StorageUtil.getDataDir() + appFolder + "/.nomedia";
    }

    public static String getEsnDir() {
        return StorageUtil.getDataDir() + appFolder + "/books/.esn/";
    }

    public static String getTmpDir() {
        return StorageUtil.getDataDir() + appFolder + "/tmp/";
    }

    public static String getBetaDir() {
        // The beta and internal tmp folders live under private package storage, unlike getTmpDir,
        // which lives under the shared data root.
        return getPackageDataDir() + appFolder + "/tmp/beta/";
    }

    public static String getInternalTmpDir() {
        return getPackageDataDir() + appFolder + "/tmp/";
    }

    public static String getAppDir() {
        return getPackageDataDir() + appFolder + "/";
    }

    public static String getSaveImageDir() {
        return StorageUtil.getDataDir() + appFolder + "/saveImage/";
    }

    public static boolean isSandboxPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // A plain substring test, so any path containing "sandbox" anywhere, including inside
            // a folder name, counts.
            return path.contains("sandbox");
        } else {
            return false;
        }
    }

    public static boolean isAdvEnabled(int filesDays) {
        // Returns false regardless of its argument.
        return false;
    }

    public static String getCachedFilePath(int advId, String filesDays) {
        // Example: advId 7 and a source ending in .jpg give <pageadv>/7/<HashUtil.md5Lower of the
        // source>.<FILE.getExt of the source>.
        return getPageAdvFile(advId) + File.separator + HashUtil.md5Lower(filesDays) + "." + FILE.getExt(filesDays);
    }

    public static String getPageAdvDir() {
        return StorageUtil.getDataDir() + appFolder + "/books/.pageadv/";
    }

    public static String getPageAdvFile(int filesDays) {
        return getPageAdvDir() + filesDays;
    }

    public static String getChapLDir() {
        return getPackageDataDir() + appFolder + "/books/.chap_l/";
    }

    public static String getPdfDir() {
        // Sits under the shared plugins folder, whereas getPdfPluginDir sits under private package
        // storage; meta and library paths are built on each of them.
        return getPluginDir() + "pdf/";
    }

    public static String getPdfPluginDir() {
        return getPackageDataDir() + "plugins/pdf/";
    }

    public static String getPdfMetaFile() {
        return getPdfDir() + "plugin.meta";
    }

    public static String getPdfLibPath() {
        return getPdfDir() + "libiReader_pdf.so";
    }

    public static String getPdfSoPath() {
        return getPdfPluginDir() + "libiReader_pdf.so";
    }

    public static String getPdfShareDir() {
        return getPdfDir() + "tmp_share/";
    }

    public static String getPdfPluginMeta() {
        return getPdfPluginDir() + "plugin.meta";
    }

    public static String getPdfDataDir() {
        return getPdfDir() + "data/";
    }

    public static String getCatalystBin() {
        return getPdfDir() + "catalyst.bin";
    }

    public static String getTmpApkPath(String url) {
        return StorageUtil.getDataDir() + appFolder + "/tmp/" + url + ".apk";
    }

    public static String getPrefsDir() {
        return prefsDir;
    }

    public static String getMmkvDir() {
        return mmkvDir;
    }

    public static String getEmptyPath() {
        return "";
    }

    public static String getPackageDataDir() {
        return "/data/data/" + AppContext.getApplication().getPackageName()
                + "/";
    }

    public static String getGuideFile() {
        return getBackupDir() + "guide.gd";
    }

    public static void resetBaseDir() {
        baseDir = StorageUtil.getDataDir();
    }

    public static String getDuplicateFile(String newFileName) {
        // The file is named by HashUtil.md5Hex of the new name inside tmp, so the same name always
        // maps to the same path.
        return StoragePaths.getTmpDir() + HashUtil.md5Hex(newFileName);
    }

    public static String toTempName(String fileName) {
        return fileName + ".tmp";
    }

    public static String getBaiduConfigBak() {
        return getTmpDir() + "config_baidu.bak";
    }

    public static String getIDownFile(String filename) {
        return StoragePaths.getIDownDir() + filename;
    }

    public static final String hashedName(String fullPath) {
        String prefix = "generateName";
        try {
            // String.hashCode can be negative, giving names such as i-12345. A null fullPath
            // throws, is caught, and leaves the fixed prefix in place.
            prefix = "i" + fullPath.hashCode();
        } catch (Exception e) {
            // just use the prefix above
        }
        return StoragePaths.getTmpDir() + prefix;
    }

    public static String getHiddenDir() {
        // A hidden ".a" folder directly inside the app root.
        return StoragePaths.getAppRootDir() + ".a" + File.separator;
    }

    public static String getAppRootDir() {
        return StorageUtil.getDataDir() + appFolder + "/";
    }

    public static String getFontDir() {
        return StorageUtil.getDataDir() + appFolder + "/font/";
    }

    public static String getSkinsDir() {
        return StorageUtil.getDataDir() + appFolder + "/skins/";
    }
}
