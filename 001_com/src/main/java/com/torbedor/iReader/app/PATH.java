package com.torbedor.iReader.app;

import android.content.Context;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.io.File;

/**
 * Every file and folder of the app, all under the app's own storage: the work tree under the
 * external files dir (the internal files dir when there is none), the internal cache dir, and the
 * app's data dir (databases, shared_prefs). Folders end with "/"; callers append names to them.
 */
public class PATH {
    public static final String COVER_EXT = ".jpg";
    public static final String CHAP_EXT = ".zyc";
    public static final String CACHE_EXT = ".cache";

    private static String sWork;
    private static Context sWorkFor;

    /** The data dir of the app (/data/data/<package>/). */
    public static String getDataDataRoot() {
        Context c = APP.getAppContext();
        return c == null ? "" : slash(c.getApplicationInfo().dataDir);
    }

    public static String shared_Prefs = getDataDataRoot() + "shared_prefs/";

    public static String getWorkDir() {
        Context c = APP.getAppContext();
        if (c == null) {
            return "";
        }
        if (sWork == null || sWorkFor != c) {
            File ext = c.getExternalFilesDir(null);
            sWork = slash((ext != null ? ext : c.getFilesDir()).getAbsolutePath()) + "iReader/";
            sWorkFor = c;
        }
        return sWork;
    }

    private static String slash(String p) {
        return p.endsWith("/") ? p : p + "/";
    }

    private static String dir(String name) {
        return getWorkDir() + name + "/";
    }

    private static String nameOf(String path) {
        return FILE.getNameNoPostfix(path == null ? "" : path);
    }

    /** Creates the main folders. */
    public static void checkPaths() {
        for (String d : new String[]{getBookDir(), getCoverDir(), getCacheDir(), getChapDir(), getFontDir(),
                getBackupDir(), getPluginBaseDir(), getSkinDir(), getLogDir(), getMonitorLogPath(),
                getMonitorHttpChannelErrLogPath(), getFeedbackDir(), getThemeDir(), getDownloadAtt()}) {
            new File(d).mkdirs();
        }
    }

    public static String getBaseDir() { return getWorkDir(); }
    public static String getDefaultPath() { return getWorkDir(); }
    public static String getBookRoot() { return dir("bookroot"); }
    public static String getBookDir() { return dir("books"); }
    public static String getBookPath() { return getBookDir(); }
    public static String rain() { return getBookDir(); }
    public static String getBookPath(String fileName) { return getBookDir() + fileName; }
    public static String getCoverDir() { return dir("covers"); }
    public static String getCacheDir() { return dir("cache"); }
    public static String getCacheDirInternal() {
        Context c = APP.getAppContext();
        return c == null ? getCacheDir() : slash(c.getCacheDir().getAbsolutePath());
    }
    public static String getCachePath(String file) { return getCacheDir() + MD5.getMD5(file); }
    public static String getCacheFilePath(String name) { return getCacheDir() + name; }
    public static String getCacheDirPath(String name) { return getCacheDir() + name + "/"; }
    public static String getBookCacheDir() { return dir("bookcache"); }
    public static String getBookCachePath(String bookPath) { return getBookCachePathName(bookPath) + CACHE_EXT; }
    public static String getBookCachePathName(String bookPath) { return getBookCacheDir() + MD5.getMD5(bookPath); }
    public static String getBookCachePathNamePostfix(String bookPath) { return getBookCachePath(bookPath); }
    public static String getBookCachePrefix(String bookPath) { return getBookCachePathName(bookPath); }
    public static String getBookTempPath(String bookPath) { return bookPath + ".tmp"; }
    /** The chapter index the reader keeps for a book file. */
    public static String getBookIndexPath(String bookPath) { return getBookCachePathName(bookPath) + ".idx"; }
    public static String getBookDataDir(String bookPath) { return getBookCacheDir() + MD5.getMD5(bookPath) + "/"; }
    public static String getBookNameCheckOpenFail(String bookPath) { return getBookCachePathName(bookPath) + ".openfail"; }
    public static String getHHCFilePathName(String bookPath) { return getBookCachePathName(bookPath) + ".hhc"; }
    public static String getChmCatalogPath(String bookPath) { return getBookCachePathName(bookPath) + ".catalog"; }
    public static String getDrmPath(String bookPath) { return getBookCachePathName(bookPath) + ".drm"; }
    public static String getBookRecordPath(int bookId) { return dir("record") + bookId + ".rec"; }
    public static String getReadRecordPath() { return dir("record") + "read.rec"; }
    public static String getBackupDir() { return dir("backup"); }
    public static String getBackupFilePath() { return getBackupDir() + "backup.zip"; }
    public static String getRestoreDir() { return dir("restore"); }
    public static String getConfigZipFile_Baidu() { return getBackupDir() + "config.zip"; }
    public static String getFontDir() { return dir("fonts"); }
    public static String getSkinDir() { return dir("skins"); }
    public static String getSkinFilePath() { return getSkinDir() + "current.skin"; }
    public static String getThemeDir() { return dir("theme"); }
    /** A theme file: the preferences file of that name. */
    public static String getFilePath(String name) { return getSharePrefsDir() + name + ".xml"; }
    public static String getReadResDir() { return dir("readres"); }
    public static String getCoverTemplateDir() { return dir("covertemplate"); }
    public static String getLogDir() { return dir("log"); }
    public static String getCrashPath() { return dir("crash"); }
    public static String getMonitorLogPath() { return getLogDir() + "monitor/"; }
    public static String getMonitorHttpChannelErrLogPath() { return getLogDir() + "channel_err/"; }
    public static String getFeedbackDir() { return dir("feedback"); }
    public static String getImageSaveDir() { return dir("images"); }
    public static String getDefaultImageDir() { return getImageSaveDir(); }
    public static String getImageCachePath(String url) { return getImageSaveDir() + MD5.getMD5(url); }
    public static String getPicPath(String url) { return getImageCachePath(url); }
    public static String getAvatarPath(String userId) { return dir("avatar") + userId + COVER_EXT; }
    public static String getWebViewCacheDir() { return dir("webcache"); }
    public static String getEmotDir() { return dir("emot"); }
    public static String getEditorDraftDir() { return dir("draft"); }
    public static String getIdeaDir() { return dir("idea"); }
    public static String getNoteBook() { return dir("notebook"); }
    public static String getAnnotationDrawingDataBaseDir() { return dir("annotation"); }
    public static String getReadStatsDir() { return dir("readstats"); }
    public static String getReadingPendantDir() { return dir("pendant"); }
    public static String getStoreDataDir() { return dir("store"); }
    public static String getCloudCachePath() { return getCacheDir() + "cloud_shelf"; }
    public static String getDownloadAtt() { return dir("download"); }
    public static String getTempDir() { return dir("temp"); }
    public static String getTempPath() { return getTempDir() + "content.tmp"; }
    public static String getContentPath(int bookId) { return getTempDir() + bookId + ".content"; }
    public static String getKeyRoot() { return dir("keys"); }
    public static String getDRMDir() { return dir("drm"); }
    public static String getDataDir() { return dir("data"); }
    public static String getNewDataDir() { return getDataDir(); }
    public static String getOldDataDir() { return getWorkDir() + "olddata/"; }
    public static String getLegacyDir() { return getOldDataDir(); }
    public static String getDuplicatesDirPath() { return dir("duplicates"); }
    public static File getDuplicatesDir() {
        File f = new File(getDuplicatesDirPath());
        f.mkdirs();
        return f;
    }
    public static String getMMKVDir() { return getDataDataRoot() + "mmkv/"; }
    public static String getDataBaseDir() { return getDataDataRoot() + "databases/"; }
    public static String getDatabaseDir() { return getDataBaseDir(); }
    public static String getSharePrefsDir() { return getDataDataRoot() + "shared_prefs/"; }
    public static String getSharedPrefsDir() { return getSharePrefsDir(); }
    public static String getPrefsDir() { return getSharePrefsDir(); }
    public static String getDataDataDir() { return getDataDataRoot(); }
    public static String getRecommendDir() { return dir("recommend"); }
    public static String getRecommend() { return getRecommendDir(); }
    public static String getChapterRecommendDir() { return dir("chaprec"); }
    public static String getChapRecBookDir() { return dir("chaprecbook"); }
    public static String getChapAdvDir() { return dir("chapadv"); }
    public static String getChapVoteDir() { return dir("chapvote"); }
    public static String getChapGiftDir() { return dir("chapgift"); }

    // covers
    public static String getCoverPathName(String bookPath) { return getCoverDir() + nameOf(bookPath) + COVER_EXT; }
    public static String getCoverPath(String bookPath) { return getCoverPathName(bookPath); }
    public static String getBookCoverPath(String bookPath) { return getCoverPathName(bookPath); }
    public static String getCoverPathByName(String bookName) { return getCoverDir() + bookName + COVER_EXT; }
    public static String getCover(String url) { return getCoverDir() + MD5.getMD5(url) + COVER_EXT; }
    public static String getCoverPathByOld(String bookPath) { return getCoverDir() + MD5.getMD5(bookPath) + COVER_EXT; }
    public static String getLegacyCoverPath(String bookPath) { return getOldDataDir() + "covers/" + nameOf(bookPath) + COVER_EXT; }

    // book names
    /** The name with the 《》 quotation marks taken off. */
    public static String getBookNameNoQuotation(String name) {
        return name == null ? "" : name.replace("《", "").replace("》", "");
    }
    public static String getBookName(String bookPath) { return nameOf(bookPath); }
    /** The file name of a serialized book (type 24) inside its getSerializedEpubBookDir. */
    public static String getRealSerializedepubBookName(String bookName) { return bookName.endsWith(".zyepub") ? bookName : bookName + ".zyepub"; }

    // chapters of online books
    public static String getChapDir() { return dir("chap"); }
    public static String getChapterDir() { return getChapDir(); }
    public static String getChapterCacheDir() { return dir("chapcache"); }
    public static String getChapSerialBookDir() { return dir("serial"); }
    public static String getChapSerialBookDir(int bookId) { return getChapSerialBookDir() + bookId + "/"; }
    public static String getChapPathName(int bookId, int chapterId) { return getChapDir() + bookId + "/" + chapterId + CHAP_EXT; }
    public static String getChapterPath(int bookId, int chapterId) { return getChapPathName(bookId, chapterId); }
    public static String getChapterPath(int bookId, String chapterId) { return getChapDir() + bookId + "/" + chapterId + CHAP_EXT; }
    public static String getChapterPath(String bookId, String chapterId) { return getChapDir() + bookId + "/" + chapterId + CHAP_EXT; }
    public static String getChapterKey(String bookId, String chapterId) { return getChapterPath(bookId, chapterId); }
    public static boolean isChapPathName(String path) {
        return path != null && path.startsWith(getChapDir()) && path.endsWith(CHAP_EXT);
    }
    /** The chapter id of a chapter path made by getChapPathName, -1 for any other path. */
    public static int getChapIDByChapPathName(String path) {
        if (!isChapPathName(path)) {
            return -1;
        }
        String rest = path.substring(getChapDir().length(), path.length() - CHAP_EXT.length());
        try {
            return Integer.parseInt(rest.substring(rest.indexOf('/') + 1));
        } catch (Exception e) {
            return -1;
        }
    }
    /** The book id of a chapter path made by getChapPathName, -1 for any other path. */
    public static int getBookIDByChapPathName(String path) {
        if (!isChapPathName(path)) {
            return -1;
        }
        String rest = path.substring(getChapDir().length());
        int i = rest.indexOf('/');
        try {
            return Integer.parseInt(rest.substring(0, i));
        } catch (Exception e) {
            return -1;
        }
    }
    public static String getChapListPathName_New(int bookId) { return getChapDir() + bookId + "/list.xml"; }
    public static String getChapterListPath(int bookId) { return getChapListPathName_New(bookId); }
    public static String getPackDir() { return dir("pack"); }
    public static String getPACKPathName(int bookId, int chapterId) { return getPackDir() + bookId + "_" + chapterId + ".pack"; }
    public static String getChapterPackFile(int bookId, int from) { return getPackDir() + bookId + "_" + from + ".z"; }
    public static String getChapterPackTempFile(int index, int from) { return getPackDir() + index + "_" + from + ".tmp"; }
    public static String getPackKey(int bookId, int bookType) { return "pack_" + bookId + "_" + bookType; }
    /** Keys of whole-book downloads: "book_<id>". */
    public static boolean isBookKey(String key) { return key != null && key.matches("book_\\d+"); }
    public static int getBookIdFromKey(String key) { return isBookKey(key) ? Integer.parseInt(key.substring(5)) : -1; }
    /** Parallel downloads for a path: one for a single file, three for a folder of chapters. */
    public static int getConcurrency(String savePath) { return savePath != null && savePath.endsWith("/") ? 3 : 1; }

    // serialized epub
    public static String getSerializedEpubRootDir() { return dir("epub"); }
    public static String getSerializedEpubBookDir(int bookId) { return getSerializedEpubRootDir() + bookId + "/"; }
    public static String getSerializedEpubBookResDir(int bookId) { return getSerializedEpubBookDir(bookId) + "res/"; }
    /** The public resource package of a serialized EPUB, one file per resource version (0: not yet known). */
    public static String getSerializedEpubResPathName(int bookId, int version) { return getSerializedEpubBookResDir(bookId) + version + ".epub"; }
    public static String getSerializedEpubChapPathName(int bookId, int chapterId) { return getSerializedEpubBookDir(bookId) + chapterId + ".epub"; }

    // book recommendations and magazine versions
    public static String getBookRecomendPath(String bookPath) { return getRecommendDir() + nameOf(bookPath) + "/"; }
    public static String getBookRecomendDelSignalFile(String bookPath) { return getBookRecomendPath(bookPath) + "del.signal"; }
    public static String getBookRecomendTmpFile(String bookPath) { return getBookRecomendPath(bookPath) + "recommend.tmp"; }
    public static String getBookRecomendUpdateFile(String dirPath) { return slash(dirPath) + "update.info"; }
    public static String getBookRecomendInfoFileName() { return "recommend.info"; }
    public static String getBookRecomendInfoFile(String dirPath) { return slash(dirPath) + getBookRecomendInfoFileName(); }
    public static String getVersionRootDir(String bookPath) { return getBookDataDir(bookPath) + "version/"; }
    public static String getVersionPath(int id) { return dir("version") + id + "/"; }
    public static String getFlagFilePath(String bookPath) { return getVersionRootDir(bookPath) + "update.flag"; }

    // cartoons
    public static String getCartoonCacheDir() { return dir("cartoon/cache"); }
    public static String getCartoonRecordDir() { return dir("cartoon/record"); }
    public static String getCartoonChapterDir() { return dir("cartoon/chapter"); }
    public static String getCartoonDirNameStart(String bookId) { return "cartoon_" + bookId + "_"; }
    public static String getCartoonDir(String bookId) { return dir("cartoon") + bookId + "/"; }
    public static String getCartoonBookDir(String bookId) { return getCartoonDir(bookId); }
    public static String getCartoonBookFile(String bookId) { return getCartoonDir(bookId) + "book.zyb"; }
    public static String getCartoonBookPath(String bookId, String fileId) { return getCartoonDir(bookId) + fileId + ".zyb"; }
    public static String getCartoonListPath(String bookId) { return getCartoonDir(bookId) + "list"; }
    public static String getHeadPath(String bookId) { return getCartoonDir(bookId) + "head"; }
    public static String getCartoonChapterPath(String dirPath, String chapter) { return getPaintPath(dirPath, chapter); }
    public static String getCartoonHeadPath(String dirPath, String chapter) { return getCartoonChapterPath(dirPath, chapter) + ".head"; }
    public static String getChapterHeadPath(String dirPath, String chapter) { return getCartoonHeadPath(dirPath, chapter); }
    public static String getCartoonPaintHeadPath(String bookId, String chapter) { return getCartoonDir(bookId) + getCartoonDirNameStart(bookId) + chapter + ".head"; }
    public static String getChapterFilePath(String basePath, String bookId) { return slash(basePath) + bookId + ".zyc"; }
    public static String getPagePath(String basePath, String bookId, String chapter) { return slash(basePath) + bookId + "/" + chapter; }
    /** A packed chapter (one comic file); its single pages, loaded apart, go to getPaintPagePath. */
    public static String getPaintPath(String bookId, String paintId) { return getChapterPath(bookId, paintId); }
    public static String getPaintPath(String bookId, int paintId) { return getPaintPath(bookId, String.valueOf(paintId)); }
    public static String getCartoonPaintPath(String bookId, String paintId) { return getPaintPath(bookId, paintId); }
    public static String getPaintListPath(String key) { return dir("cartoon/paintlist") + key; }
    public static String getPaintPagePath(String bookId, String chapterId, String page) { return getCartoonDir(bookId) + chapterId + "/" + page + ".jpg"; }
    public static String prepareChapterPath(String bookId, String chapter) {
        String p = getCartoonDir(bookId) + chapter + "/";
        new File(p).mkdirs();
        return p;
    }

    // plugins
    public static String getPluginBaseDir() { return dir("plugins"); }
    public static String getPluginBaseDir(String name) { return getPluginBaseDir(); }
    public static String getPluginDir() { return getPluginBaseDir(); }
    public static String getPluginRootDir() { return getPluginBaseDir(); }
    public static String getInsidePluginPath() {
        Context c = APP.getAppContext();
        return c == null ? getPluginBaseDir() : slash(c.getFilesDir().getAbsolutePath()) + "plugins/";
    }
    public static String getDexCacheParentDirectPath() {
        Context c = APP.getAppContext();
        return c == null ? getPluginBaseDir() : slash(c.getCodeCacheDir().getAbsolutePath()) + "dex/";
    }
    public static String getLibsDir() { return getInsidePluginPath() + "libs/"; }
    public static String getLibDirPath() { return getLibsDir(); }
    public static String getPdfBaseDir() { return getInsidePluginPath() + "pdf/"; }
    public static String getPluginDirPath() { return getPdfBaseDir(); }
    public static String getPluginPath() { return getPdfBaseDir() + "pdf.zip"; }
    public static String getDownloadPluginPath() { return getPluginBaseDir() + "pdf.zip"; }
    public static String getPluginMetaPath() { return getPdfBaseDir() + "pdf.meta"; }
    public static String getDownloadMetaPath() { return getPluginBaseDir() + "pdf.meta"; }
    public static String getInsidePdfModulePath() { return getPdfBaseDir() + "module/"; }
    public static String getInsidePdfLibPath() { return getInsidePdfModulePath() + "libpdf.so"; }
    public static String getPdfLibOutsidePath() { return getPluginBaseDir() + "libpdf.so"; }
    public static String getInsidePdfPluginConfigPath() { return getInsidePdfModulePath() + "pdf.cfg"; }
    public static String getPdfPluginConfigPath() { return getPluginBaseDir() + "pdf.cfg"; }
    public static String getPdfDataFilesDir() { return getPdfBaseDir() + "data/"; }
    public static String finally__3() { return getPdfDataFilesDir(); }

    // file downloads
    /** The folder installed fonts go to (FileDownloadConfig.getFontFilePath), the one the font lists read. */
    public static String alone() { return getFontDir(); }
    /** The file that keeps the state of the first-run guide. */
    public static String again() { return getDataDir() + "guide_state"; }
}
