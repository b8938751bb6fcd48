/*
 * Schedules the app's background and user-started downloads (fonts, recommendation lists,
 * recommended books, plugin updates and app packages) on top of the FileDownloadManager task
 * registry, where each task is keyed by its file path. Server configs arrive as JSON strings
 * through parseAutoDownloadConfig, parseRecBookList and parsePluginUpdateList. These register
 * FileDownloadInfor tasks and then call startAutoDownload, resumeBookDownloads or
 * checkPluginDownloads to decide which tasks actually start. Every start goes through
 * startDownloadByPath, which looks the task up again by path, so a task must be added before it
 * can be started. Starts are gated by network type 3 (Wi-Fi, per the font check), free storage and
 * installed versions, and the recommended-book record is kept in SPHelperTemp under the
 * sp_rec_book_ keys.
 */
package app.autodownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import w8.CartoonBookUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ixbebex.ReadOrderDispatcher;

import app.bookshelf.TempAssetManager;

import app.plugin.PluginInstallManager;
import app.plugin.PluginInstaller2;

import app.util5.StorageUtils;
import app.util2.StringUtil;
import app.util5.PackageUtil;

import app.download.DownloadInfoParser;
import download.DialogAdapter;
import download.AppInstallInfo;

import voice.cache.VoiceDataCache;

/**
 * 自动下载manager类
 */
public class AutoDownloadManager {

    /**
     * Within this class it is only ever assigned true, by downloadWhenWifi when it starts a type 1
     * or 7 task; nothing here reads or resets it.
     */
    public static boolean autoDownloadStarted;

    /**
     * User-facing entry point: it passes install false, so the version checks against the
     * installed package run before the task is queued.
     */
    public static final synchronized void startDownload(Context context, FileDownloadInfor property) {
        downloadFile(context, property, false);
    }

    /**
     * Validates the task, then does one of three things: installs an already downloaded file,
     * turns a running task into a manual one, or registers the task and starts it subject to
     * network and storage checks. It is synchronized on the class together with startDownload and
     * toggleDownload.
     */
    public static final synchronized void downloadFile(Context context, FileDownloadInfor property, boolean install) {
        if (property == null) {
            APP.showToast(context.getString(R.string.apk_download_fail));
            return;
        }
        if (property.mFileInforExt == null) {
            APP.showToast(context.getString(R.string.apk_download_fail));
            return;
        }
        // A file already present at the target path is treated as finished: it goes to
        // installApkIfApk and no task is touched.
        if (FILE.isExist(property.mDownload_INFO.filePathName)) {
            PackageUtil.installApkIfApk(context, property.mDownload_INFO.filePathName);
            return;
        }
        // Set only for a new or status-4 task when install is false; it gates the version
        // comparison below.
        boolean startWhenAdd = false;
        String pluginID = property.mFileInforExt.getPackageName();
        FileDownloadInfor propertyStored = FileDownloadManager.getInstance().getProperty(property.getFilePath());
        // Status 1 is the running state (toggleDownload pauses on it). Clearing mAutoDownload and
        // re-adding the stored task turns an automatic download into a manual one without
        // restarting it.
        if (propertyStored != null && propertyStored.mDownload_INFO.downloadStatus == 1) {
            propertyStored.mAutoDownload = false;
            FileDownloadManager.getInstance().add(propertyStored);
            return;
        }
        if ((propertyStored == null || propertyStored.mDownload_INFO.downloadStatus == 4) && !install) {
            startWhenAdd = true;
        }
        if (startWhenAdd) {
            // If the installed package has an older version code, the old task and its file are
            // cancelled (second argument true) so the new version downloads from scratch. If the
            // installed package is already at least that version, the user is told and nothing is
            // queued.
            if (PackageUtil.isUpdatable(context, pluginID, property.mFileInforExt.getVersionCode())) {
                // 有新版本，删除已有的task，重新下载
                FileDownloadManager.getInstance().cancel(property.mDownload_INFO.filePathName, true);
            }
            else if (PackageUtil.isVersionAtLeast(context, pluginID, property.mFileInforExt.getVersionCode())) {
                APP.showToast(R.string.txt_tip_have_install);
                return;
            }
        }

        //插件下载无需Toast提示
        if (propertyStored == null && !property.mAutoDownload) {
            // The "added" toast appears only on the first registration of a manual download, so
            // automatic tasks such as plugins stay silent.
            APP.showToast(property.mShowName + " " + context.getString(R.string.market_add_task));
        }

        // The task is registered before the network and storage checks, so it stays in the list
        // even when those checks stop the start below.
        FileDownloadManager.getInstance().add(property);

        int ntype = Device.getNetworkType(context);

        // Network type -1 is handled as no connection: the task stays registered and can be
        // resumed later.
        if (ntype == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        // 存储空间检查
        final double sizeMB = getSizeMB(property);
        // The size comes from the display string mShowSize, so an unparsable or unit-less size
        // counts as 0 MB and passes whenever any space is free.
        if (!hasEnoughStorage(sizeMB)) {
            APP.showDialog_OK(APP.getString(R.string.no_storage), APP.getString(R.string.storage_not_min_freeSpcae), null, null);
            return;
        }

        // Off Wi-Fi, a download larger than WIFI_CONFIRM_SIZE_MB asks first. For example, "25M" on
        // mobile data gives 25 > 10 and shows the dialog, while "8M" or "900K" starts at once.
        // Dialog event 11 resumes the task by the path passed as the last argument; event 1 leaves
        // it registered but not started.
        if ((ntype != 3 && sizeMB > WIFI_CONFIRM_SIZE_MB) && (property.mDownload_INFO.downloadStatus != 1)) {
            APP.showDialog(APP.getString(R.string.download), APP.getString(R.string.apk_download_tips), R.array.apk_download_wifi_tips, new IDefaultFooterListener() {
                @Override
                public void onEvent(int what, Object msg) {
                    switch (what) {
                        case 11:
                            resumeDownloadByPath((String) msg);
                            break;
                        case 1:
                            break;
                    }
                }
            }, property.mDownload_INFO.filePathName);
        } else {
            startDownloadByPath(property.mDownload_INFO.filePathName);
        }
    }

    /**
     * The comparison is strict: with 50 MB free, a 50 MB file is refused.
     */
    public static boolean hasEnoughStorage(double sizeMB) {
        double freeSpace = StorageUtils.getAppAvailableMb();
        return freeSpace > sizeMB;
    }

    /**
     * Size in MB above which downloadFile asks for confirmation when the network type is not 3.
     */
    public static final int WIFI_CONFIRM_SIZE_MB = 10; // 10M
    /**
     * uiType value for which parseRecBookList only saves the book to the sp_rec_book_ keys instead
     * of queueing a download.
     */
    public static final int UI_TYPE_RECORD = 2; // 只记录，不需要下载

    /**
     * Returns true only when the font auto-download setting is on, an application context exists
     * and the network type is 3; any failed check returns false.
     */
    public static boolean shouldAutoDownloadFont() {
        // 是否自动下载-是否打开
        if (!ConfigMgr.getInstance().getGeneralConfig().mAutoDownloadFont) {
            return false;
        }
        Context app = APP.getAppContext();
        if (app == null) {
            return false;
        }
        int ntype = Device.getNetType();
        // 只有在wifi网络下才下载字体
        if (ntype != 3) {
            return false;
        }
        return true;
    }

    /**
     * clears the rec-book record
     */
    public static void clearRecBookRecord() {
        // Removes the same six keys that saveRecBookRecord writes, so a later read of
        // sp_rec_book_time yields its default.
        SPHelperTemp.getInstance().remove("sp_rec_book_time");
        SPHelperTemp.getInstance().remove("sp_rec_book_id");
        SPHelperTemp.getInstance().remove("sp_rec_book_name");
        SPHelperTemp.getInstance().remove("sp_rec_book_type");
        SPHelperTemp.getInstance().remove("sp_rec_book_desc");
        SPHelperTemp.getInstance().remove("sp_rec_book_enc");
    }

    /**
     * Converts a size label to megabytes by its suffix after lowercasing. "12M" gives 12. "12mb"
     * fails the "m" test because it ends in "b" and gives 12 through the second branch. "512KB"
     * gives 512/1024 = 0.5, and "2048k" gives 2.0. Any other ending, such as a bare "12" or "1G",
     * gives 0, and a non-numeric prefix throws NumberFormatException.
     */
    public static double parseSizeToMB(String sizeStr) {
        if (StringUtil.isEmpty(sizeStr)) {
            return 0;
        }

        sizeStr = sizeStr.toLowerCase();

        if (sizeStr.endsWith("m")) { // m --> mb
            return Double.parseDouble(sizeStr.substring(0, sizeStr.length() - 1));
        } else if (sizeStr.endsWith("mb")) { // mb
            return Double.parseDouble(sizeStr.substring(0, sizeStr.length() - 2));
        } else if (sizeStr.endsWith("k")) { // k -> mb
            return Double.parseDouble(sizeStr.substring(0, sizeStr.length() - 1)) / 1024;
        } else if (sizeStr.endsWith("kb")) { // kb -> mb
            return Double.parseDouble(sizeStr.substring(0, sizeStr.length() - 2)) / 1024;
        }
        return 0;
    }

    /**
     * Wraps parseSizeToMB so that a malformed size, or a null property, yields 0 instead of
     * throwing; callers add these values up for their storage checks.
     */
    public static double getSizeMB(FileDownloadInfor property) {
        try {
            return parseSizeToMB(property.mShowSize);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Fetches the type 1 (font) list through DialogAdapter. When it arrives, the entries go to
     * downloadWhenWifi and KEY_FONT_LIST is set; initAutoDownload reads that flag to decide
     * whether stored font tasks are kept.
     */
    public static void loadFontList() {
        DialogAdapter fontLoader = new DialogAdapter(new DialogAdapter.LoadCallback() {
            @Override
            public void onLoadFinish(int type, ArrayList<FileDownloadInfor> list) {
                handleLoadedDownloads(list);
                // 记录已下载过获取字体接口
                SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
            }
        });

        // 获取字体下载列表
        fontLoader.load(1, true);
    }

    /**
     * 解析自动下载内容
     */
    @SuppressWarnings("rawtypes")
    public static final void parseAutoDownloadConfig(
            String config) {
        // Each array element describes one app download. A bad element is logged and skipped,
        // while a malformed top-level array aborts before startAutoDownload runs.
        try {
            LOG.I("LOG", "onParserAutoDownload:" + config);
            if (StringUtil.isEmpty(config)) {
                return;
            }
            JSONArray list = new JSONArray(config);
            int count = list.length();
            JSONObject bundle = null;
            for (int i = 0; i < count; i++) {
                try {
                    bundle = list.getJSONObject(i);
                    String startTime = bundle.optString("startTime", "");
                    String endTime = bundle.optString("endTime", "");
                    int switchKey = bundle.optInt("autoDswitch", 1);

                    // autoDswitch defaults to 1. With switch 1 and both times present, the entry
                    // is used only while the current time lies between startTime and endTime
                    // inclusive, as parsed by DATE.getDateLong. A missing time means no window,
                    // and any other switch value skips the window check.
                    if (switchKey == 1) {
                        if (startTime.equalsIgnoreCase("")
                                || endTime.equalsIgnoreCase("")) {
                        } else {
                            long currentTime = System.currentTimeMillis();
                            long startTimeLong = DATE.getDateLong(startTime);
                            long endTimeLong = DATE.getDateLong(endTime);

                            if (currentTime < startTimeLong
                                    || currentTime > endTimeLong) {
                                continue;
                            }
                        }
                    }
                    JSONObject jsonObject = bundle.optJSONObject("AppData");
                    String url = bundle.optString("Url", "");
                    // The AppData object and Url are turned into a task by DownloadInfoParser; an
                    // exception here skips only this entry.
                    FileDownloadInfor property = DownloadInfoParser.fromAppJson(jsonObject, url);
                    // Switch 1 marks the task automatic. A non-automatic entry is added only when
                    // a task for the same file path already exists, so the config data replaces
                    // that stored task; otherwise it is not registered.
                    property.mAutoDownload = switchKey == 1 ? true : false;

                    // 如果配置内容与已有内容冲突（已有内容来自于接入接口，更新版本或者其他），这里以接口数据为准
                    if ((!property.mAutoDownload && FileDownloadManager.getInstance().getProperty(property.getFilePath()) != null) || property.mAutoDownload) {
                        FileDownloadManager.getInstance().add(property);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
            // Runs after every entry has been registered, so its start decisions see the whole
            // list.
            startAutoDownload();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 解析书籍下载列表, 下载是否完成判断为文件是否存在.
     */
    public static void parseRecBookList(String bookList) {
        // 未成年隐式模式无需拉取推荐书籍
        if (Account.getInstance().isTeenagerMode()) {
            // In teenager mode the method returns before parsing: no book is recorded or queued
            // and any existing record is kept.
            return;
        }
        try {
            if (StringUtil.isEmpty(bookList)) {
                return;
            }
            JSONArray list = new JSONArray(bookList);
            int count = list.length();
            JSONObject bundle = null;
            int uiType = -1;
            for (int i = 0; i < count; i++) {
                bundle = list.getJSONObject(i);
                int bookId = bundle.optInt("bid");
                String bookName = bundle.optString("fileName");
                String bookTrueName = bundle.optString("bookName");
                String url = bundle.optString("url");
                String chapUnit = bundle.optString("feeUnit");
                int bookTag = bundle.optInt("bookTag");
                int bookFrom = bundle.optInt("bookFrom");
                long limitFreeTime = bundle.optLong("limitFreeTime");

                String bookCatalog = bundle.optString("bookCatalog");
                int bookType = bundle.optInt("bookType", -1);
                uiType = bundle.optInt("uiType");

                // FreeControl mode 5 forces uiType to 1, so no entry is record-only in that mode
                // and every branch below downloads.
                if (FreeControl.getInstance().getCurrentMode() == 5) {
                    uiType = 1;
                }

                // 如果此处显示模式是记录模式，则在二级入口进入后就不应该在一屏消息显示历史推荐记录
                if (UI_TYPE_RECORD != uiType) {
                    // Any entry that is not record-only wipes an earlier saved recommendation,
                    // detected by a positive sp_rec_book_time, so a stale record is not shown
                    // after a download-mode list.
                    if (SPHelperTemp.getInstance().getLong("sp_rec_book_time", 0) > 0) {
                        clearRecBookRecord();
                    }
                }
                //单一ePub
                if (StringUtil.isEmpty(bookCatalog)) {
                    //绘本
                    if (2 == bookType
                            || 26 == bookType
                            || 27 == bookType) {
                        //判断是否存在
                        //已经在书架
                        if (2 == bookType) {
                            // Book type 2 is checked on the shelf by id alone, types 26 and 27 by
                            // type and id. A book already on the shelf is skipped without being
                            // recorded or downloaded.
                            if (PluginRely
                                    .isExistInBookshelf(bookId)) {
                                continue;
                            }
                        } else {
                            if (PluginRely
                                    .isExistInBookshelf(bookType, bookId)) {
                                continue;
                            }
                        }
                        //文件不存在再加入下载队列
                        if (UI_TYPE_RECORD == uiType) {
                            //只记录
                            saveRecBookRecord(bookId, bookTrueName, bookType);
                        } else {
                            //要下载
                            String filePath = "";
                            // Type 2 is stored under the paint path with chapter -1, while 26 and
                            // 27 use FileDownloadManager's path for their type. The task is added
                            // as non-automatic and the book is put on the shelf right after
                            // queueing, before any data arrives; message 3004 is sent last.
                            String sBookId = String.valueOf(bookId);
                            if (2 == bookType) {
                                filePath = PATH.getPaintPath(sBookId,
                                        String.valueOf(-1));
                            } else {
                                filePath = FileDownloadManager.getFilePath(
                                        bookType, sBookId);
                            }

                            FileDownloadInfor property = new FileDownloadInfor(
                                    9, filePath, 0,
                                    url, "", sBookId, "", "", "", "", 0,
                                    "", true, null);
                            property.mAutoDownload = false;
                            FileDownloadManager.getInstance().add(property);

                            if (2 == bookType) {
                                //添加绘本到书架
                                CartoonBookUtil.addToBookshelf(sBookId, -1, 1, bookTrueName, 2, false, "");
                            } else {
                                //添加音频到书架
                                HashMap<String, String> params = new HashMap<>();
                                params.put("albumId", sBookId);
                                params.put("albumName", bookTrueName);
                                params.put("player", bundle.optString("player", ""));
                                params.put("bookSrc", String.valueOf(2));
                                VoiceDataCache.addAlbumToShelf(bookType, params);
                            }
                            APP.sendEmptyMessage(3004);
                        }
                        // Types 2, 26 and 27 always end here; other types with an empty catalog
                        // fall through to the ordinary e-book handling below.
                        continue;
                    }
                }
                //chapFeeEpub
                else {
                    // A catalog that parses to bookType 1 takes the serial EPUB path. A catalog of
                    // any other type, or one that parses to null, falls through to the ordinary
                    // e-book path.
                    BookCatalog bcCatalog = JSON.parseObject(bookCatalog,
                            BookCatalog.class);
                    if (bcCatalog != null) {
                        if (bcCatalog.bookType == 1) {
                            // bookTag 1 stores limitFreeTime as this book id's expiry in
                            // TempAssetManager, in record mode as well as download mode.
                            if (bookTag == 1) {
                                TempAssetManager.getInstance().setExpiry(
                                        String.valueOf(bookId), limitFreeTime);
                            }
                            if (UI_TYPE_RECORD == uiType) {
                                //判断是否存在,已经在书架，只要记录，就不再记录了
                                if (!PluginRely.isExistInBookshelf(bookId)) {
                                    saveRecBookRecord(bookId, bookTrueName, bookType);
                                }
                            } else {
                                // 要下载
                                String featurePath = PATH.getRealSerializedepubBookName(bookTrueName);
                                // The file name is derived from the book title, so the joined path
                                // is checked to stay under the book's directory. A title resolving
                                // to something like "../13/x" canonicalizes outside and the entry
                                // is skipped.
                                String bookDir = PATH
                                        .getSerializedEpubBookDir(bookId);
                                String filePath = bookDir
                                        + featurePath;
                                if (!isInsideDir(bookDir, filePath)) {
                                    continue;
                                }
                                //判断文件是否存在,更具featurePath判断
                                //这样书名不改变会断点下载
                                if (FILE.isExist(filePath)) {
                                    continue;
                                }

                                // The header download URL is built from bookId, while the feed's
                                // own url goes into the fee info. That fee info is posted to
                                // ReadOrderDispatcher with operation 6, startIndex 1 and endIndex
                                // -1.
                                String url2 = URL
                                        .appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD
                                                + bookId);
                                AppInstallInfo info = new AppInstallInfo();
                                info.put("bookId", String.valueOf(bookId));
                                FileDownloadInfor property = new FileDownloadInfor(
                                        9, filePath,
                                        0, url2, "", bookId + "", "", "", "", "",
                                        0, "", true, info);
                                // This task is non-automatic, like the picture and audio books
                                // above.
                                property.mAutoDownload = false;
                                FileDownloadManager.getInstance().add(property);

                                IxbeBexFeeInfo feeInfo = new IxbeBexFeeInfo();
                                feeInfo.bookName = bookName;
                                feeInfo.bookId = bookId;
                                feeInfo.downloadURL = url;
                                feeInfo.startIndex = 1;
                                feeInfo.endIndex = -1;
                                ReadOrderDispatcher.getInstance().postIxbeBexDownload(bcCatalog, 6, feeInfo);
                            }
                            continue;
                        }
                    }
                }
                // 下载普通电子书
                if (UI_TYPE_RECORD == uiType) {
                    //判断是否存在,已经在书架，只要记录，就不再记录了
                    if (!PluginRely.isExistInBookshelf(bookId)) {
                        saveRecBookRecord(bookId, bookTrueName, bookType);
                    }
                } else {
                    // Ordinary e-books use the shared book directory plus the feed's fileName.
                    // Only a missing file inside that directory is queued, and unlike the branches
                    // above the task is marked automatic.
                    String bookDir = PATH.getBookDir();
                    String filePath = bookDir + bookName;
                    if (isInsideDir(bookDir, filePath) && !FILE.isExist(filePath)) {
                        AppInstallInfo info = new AppInstallInfo();
                        info.put("bookId", String.valueOf(bookId));
                        FileDownloadInfor property = new FileDownloadInfor(
                                9, filePath, 0,
                                url, "", bookId + "", "", "", "", "", 0, "",
                                true, info);
                        property.mAutoDownload = true;
                        FileDownloadManager.getInstance().add(property);
                    }
                }
            }
            // The entries above are only registered; resumeBookDownloads starts the type 9 tasks
            // afterwards.
            resumeBookDownloads();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved before the prefix test. The
     * separator is appended so that dir "/a/books" does not accept "/a/books2/x". Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 记录需要推荐的书籍信息
     */
    public static void saveRecBookRecord(int bookId, String bookTrueName, int bookType) {
        //过滤掉书名的书名号
        int start = bookTrueName.indexOf("\u300a");
        // Strips a leading 《 and cuts at the first 》. For "《Dune》 new", start becomes 1, giving
        // "Dune》 new", which is then cut at index 4 to "Dune". A name that is only "《" is left
        // unchanged because start 1 is not below its length.
        if (start > -1) {
            start += 1;
            if (start < bookTrueName.length()) {
                bookTrueName = bookTrueName.substring(start);
            }
        }
        int lastMark = bookTrueName.indexOf("\u300b");
        if (lastMark > -1) {
            bookTrueName = bookTrueName.substring(0, lastMark);
        }
        // All six keys are overwritten on each call, so only the latest recommendation is kept;
        // desc and enc are reset to empty, and message 26 is sent after the writes.
        SPHelperTemp.getInstance().setLong("sp_rec_book_time",
                System.currentTimeMillis());
        SPHelperTemp.getInstance().setInt("sp_rec_book_id", bookId);
        SPHelperTemp.getInstance().setString("sp_rec_book_name",
                bookTrueName);
        SPHelperTemp.getInstance().setInt("sp_rec_book_type", bookType);
        SPHelperTemp.getInstance().setString("sp_rec_book_desc",
                "");
        SPHelperTemp.getInstance().setString(
                "sp_rec_book_enc", "");

        APP.sendEmptyMessage(26);
    }

    /**
     * Registers type 8 plugin tasks for entries that are newer than both the installed and the
     * bundled copy, then calls checkPluginDownloads to install finished files or start the rest.
     * An exception anywhere leaves the catch block without a log and skips checkPluginDownloads.
     */
    public static final void parsePluginUpdateList(String config) {
        try {
            if (StringUtil.isEmpty(config)) {
                return;
            }
            JSONArray list = new JSONArray(config);
            int count = list.length();
            for (int i = 0; i < count; i++) {
                JSONObject bundle = list.getJSONObject(i);
                String type = bundle.optString("type", "");
                String version = bundle.optString("version", "");
                // The version must parse as a number because it is later read through
                // Double.valueOf; a non-numeric version is logged and that entry is skipped.
                try {
                    Double.parseDouble(version);
                } catch (NumberFormatException e) {
                    LOG.e(e);
                    continue;
                }
                String downloadType = bundle.optString("downloadType", "");
                String downloadUrl = bundle.optString("downloadUrl", "");
                String pluguinIDs = bundle.optString("package_name");
                ArrayList<String> names = null;
                String[] array;
                // package_name is a comma-separated list. An empty value leaves names null, and
                // PluginInstaller2.checkPackageNames decides whether the entry applies.
                if (pluguinIDs != null && pluguinIDs.length() > 0 && (array = pluguinIDs.split(",")) != null && array.length > 0) {
                    names = new ArrayList<>();
                    Collections.addAll(names, array);
                }
                if (!PluginInstaller2.checkPackageNames(type, names)) {
                    continue;
                }
                // Skip rules, in order. The pluginwebdiff_bookstore type is skipped while not
                // installed, because it has no bundled copy to compare. Otherwise the entry is
                // skipped when the installed or default copy is at least the offered version. For
                // example, installed 2.0 with version "2.5" passes, while "2.0" is skipped.
                ConcurrentHashMap<String, Plug_Manifest> installedPlugin = PluginManager.getInstalledPlugin();
                HashMap<String, Double> defaultPlugin = PluginManager.getDefaultPlugin();

                //bookstore 插件不联网没有assets，所以首次不可以通过版本比较确定是否下载.
                if ((type.equals("pluginwebdiff_bookstore") && !installedPlugin.containsKey(type))
                        || (installedPlugin != null && !(installedPlugin.get(type) == null || installedPlugin.get(type).getVersion() < Double.valueOf(version)))
                        || (defaultPlugin != null && !(defaultPlugin.get(type) == null || defaultPlugin.get(type) < Double.valueOf(version)))) {
                    continue;
                }

                AppInstallInfo fileInfor = new AppInstallInfo();
                fileInfor.put("downloadtype", downloadType);
                String filePath = PluginUtil.getZipPath(type);

                // With a diffUrl, the task downloads the patch to the diff zip path and keeps
                // downloadUrl as updateURL. restartPluginDiffDownload uses that URL to fetch the
                // full package if patching fails, and the isDiffUpdate flag routes the task in
                // checkPluginDownloads.
                String updateURL = bundle.optString("diffUrl", "");
                String fileUrl;
                if (!TextUtils.isEmpty(updateURL)) {
                    fileUrl = updateURL;
                    fileInfor.put("updateURL", downloadUrl);
                    filePath = PluginUtil.getDiffZipPath(type);
                    fileInfor.put("isDiffUpdate", "true");
                } else {
                    fileUrl = downloadUrl;
                }
                FILE.createDir(PluginUtil.getPlugDir(type));
                // The offered version becomes mVersion, which checkPluginDownloads compares with
                // the installed, default and downloaded manifest versions.
                FileDownloadInfor property = new FileDownloadInfor(
                        8, filePath, 0,
                        fileUrl, "", type, "", "", "", "",
                        Double.valueOf(version), "", true, fileInfor);
                property.mAutoDownload = true;
                FileDownloadManager.getInstance().add(property);
            }
            checkPluginDownloads();
        } catch (Exception e) {
        }
    }

    /**
     * when user clicks download button
     */
    public static final synchronized void toggleDownload(Context context, FileDownloadInfor property) {

        // A task with the same path in status 1 is paused. Anything else, including a path not yet
        // registered, goes through startDownload and its full checks.
        if (property == null) {
            return;
        }

        String filePath = property.getFilePath();
        FileDownloadInfor infor = FileDownloadManager.getInstance().getProperty(filePath);

        if (infor != null && infor.mDownload_INFO.downloadStatus == 1) {
            // toggle pause
            FileDownloadManager.getInstance().pause(filePath);
        } else {
            // toggle resume
            startDownload(context, property);
        }
    }

    /**
     * 针对插件的差异包更新过程中任何一环出错，就重新下载全量包
     */
    public static void restartPluginDiffDownload(FileDownloadInfor property) {
        //cancel当前任务的insert,delete；并且改变属性重新加到list中。
        FileDownloadManager.getInstance().cancel(property.getFilePath(), true);
        // The extension map is reused by the new task, so removing isDiffUpdate here sends the
        // replacement into the full-package branch of checkPluginDownloads. updateURL must have
        // been stored by parsePluginUpdateList.
        property.mFileInforExt.remove("isDiffUpdate");
        // The replacement targets the full zip path with the same plugin name and offered version,
        // and is marked automatic so the plugin check processes it again.
        FileDownloadInfor p = new FileDownloadInfor(
                8,
                PluginUtil.getZipPath(property.mFileName),
                0,
                property.mFileInforExt.getString("updateURL"),
                "", property.mFileName,
                "", "", "", "",
                property.mVersion,
                "", true, property.mFileInforExt);
        p.mAutoDownload = true;
        FileDownloadManager.getInstance().add(p);
        // The nested check also covers the plugin entries that the calling checkPluginDownloads
        // left unprocessed when it returned.
        checkPluginDownloads();
    }
    
    /*****************************************************
     *  resume book download
     **********************************************************/
    public static void resumeBookDownloads() {
        // Starts each type 9 (book) task whose file is missing and whose status is not 1. Without
        // an app context nothing starts.
        ArrayList<FileDownloadInfor> list = FileDownloadManager.getInstance()
                .getFileAutoDownloadPropertys(9);
        int count = list == null ? 0 : list.size();

        Context app = APP.getAppContext();
        if (app == null) {
            return;
        }

        FileDownloadInfor property = null;
        for (int i = 0; i < count; i++) {
            property = list.get(i);
            String filePath = property.getFilePath();
            // check package file exists
            if (!FILE.isExist(filePath) && property.mDownload_INFO.downloadStatus != 1) {
                startDownloadByPath(filePath);
            }
        }
    }

    /**
     * 启动插件、推荐书籍和应用的自动下载
     */
    public static final void startAutoDownload() {
        // Runs in a fixed order: plugin tasks first, then books, then the type 6 app tasks handled
        // below.
        LOG.I("LOG", "startAutoDownload startAutoDownload");
        checkPluginDownloads();
        resumeBookDownloads();
        ArrayList<FileDownloadInfor> list = FileDownloadManager.getInstance()
                .getFileAutoDownloadPropertys(6);

        int count = list == null ? 0 : list.size();

        int netType = Device.getNetType();
        // 应用下载 如果是补丁包增量包连外网自动下载
        FileDownloadInfor property = null;
        AppInstallInfo fileInfor = null;

        double size = 0;
        boolean hasTask = false;
        boolean isFreeSpace = false;

        for (int i = 0; i < count; i++) {
            property = list.get(i);
            fileInfor = property.mFileInforExt;
            // 如果获取到的内容包含了mFileInfor且包含了diffUrl认为是要下载增量包（理由：双保险）；若无则按照网络类型
            if (fileInfor != null && !TextUtils.isEmpty(fileInfor.getString("isDiffUpdate")) && property.getFilePath().endsWith(".diff") || netType == 3) {
                hasTask = true;
                size += getSizeMB(property);
            } else {
                if (property.mDownload_INFO.downloadStatus == 1) {
                    FileDownloadManager.getInstance().pause(property.getFilePath());
                }
            }
        }

        // Nothing starts unless at least one task qualifies and there is room for the sum of all
        // qualifying sizes. For example, "30M" and "512K" need 30.5 MB.
        isFreeSpace = StorageUtils.hasFreeSpaceAtLeast(size);

        if (!hasTask || !isFreeSpace) {
            return;
        }
        Context app = APP.getAppContext();
        if (app == null) {
            return;
        }

        // The second pass starts qualifying tasks whose file is missing and that are not running,
        // after the checks below.
        for (int i = 0; i < count; i++) {
            property = list.get(i);
            String filePath = property.getFilePath();
            // check package file exists
            if (!FILE.isExist(filePath)) {
                // check network type
                if ((!TextUtils.isEmpty(property.mFileInforExt.getString("isDiffUpdate")) && filePath.endsWith(".diff")) || netType == 3) {
                    // check status
                    if (property.mDownload_INFO.downloadStatus != 1) {
                        String apkName = null;
                        if (filePath != null && filePath.endsWith(".diff")) {
                            // For a patch path "/d/app.apk.diff", the stripped name "/d/app.apk"
                            // is the full package. If that file exists, or the package is
                            // installed at the offered version code, the patch is not downloaded.
                            int firstBlank = filePath.lastIndexOf(".diff");
                            apkName = filePath.substring(0, firstBlank);
                        }
                        // check apk exists
                        if (apkName == null || !FILE.isExist(apkName)) {
                            // check apk installed
                            if (!PackageUtil.isVersionInstalled(app, property.mFileInforExt.getPackageName(), property.mFileInforExt.getVersionCode())) {
                                startDownloadByPath(filePath);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * For each type 8 plugin task, installs a finished download whose manifest is newer than
     * everything present, deletes stale files, cancels tasks that are no longer needed and starts
     * the rest. Installed and bundled versions stay -1 when the plugin has neither.
     */
    public static final void checkPluginDownloads() {
        ArrayList<FileDownloadInfor> list = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(8);
        int count = list == null ? 0 : list.size();

        Context app = APP.getAppContext();
        if (app == null) {
            return;
        }

        FileDownloadInfor property = null;
        for (int i = 0; i < count; i++) {
            property = list.get(i);
            String filePath = property.getFilePath();
            Double localVersion = -1d;
            Double assetVersion = -1d;
            if (PluginManager.getInstalledPlugin().containsKey(property.mFileName)) {
                localVersion = PluginManager.getInstalledPlugin().get(property.mFileName).getVersion();
            }
            if (PluginManager.getDefaultPlugin().containsKey(property.mFileName)) {
                assetVersion = PluginManager.getDefaultPlugin().get(property.mFileName);
            }
            //如果插件安装包已经存在 可能是下载完成 可能是多了一个异常的包 需要针对这些现象进行处理
            // 首先判断差分包是否下载完成
            boolean isShouldDelete = false;
            // For a diff task, once the patch file exists it is applied only when the APK path
            // equals the zip path plus ".apk", and then the patch is deleted. If no zip results,
            // the update restarts as a full download and the method returns, leaving later entries
            // to the nested check.
            if (!TextUtils.isEmpty(property.mFileInforExt.getString("isDiffUpdate"))) {
                if (FILE.isExist(filePath)) {
                    String apk = PluginUtil.getAPKPath(property.mFileName);
                    String patch = PluginUtil.getZipPath(property.mFileName);
                    if (!StringUtil.isBlank(apk) && !StringUtil.isBlank(patch) && apk.equals(patch + ".apk")) {
                        PatchUtil.patch(apk, patch, filePath);
                    }
                    FILE.deleteFileSafe(new File(property.getFilePath()));
                    if (!FILE.isExist(PluginUtil.getZipPath(property.mFileName))) {
                        // 首先删除所有的下载文件，插件，重下
                        restartPluginDiffDownload(property);
                        return;
                    }
                    //判断插件是否是个残缺的包
                    @SuppressWarnings("deprecation")
                    PackageInfo info = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(PluginUtil.getZipPath(property.mFileName), PackageManager.GET_META_DATA);
                    // A zip that the package manager cannot read as an archive is deleted and
                    // restarted as a full download. A readable zip is installed only when its
                    // manifest version is at least the offered one and above both the default and
                    // installed versions.
                    if (info != null && info.applicationInfo != null) {
                        //0.判断插件是否符合条件
                        //如果能够通过下载路径创建出插件
                        PluginInstaller2 mP = (PluginInstaller2) (PluginFactory.createPlugin(property.mFileName));
                        Plug_Manifest pm = mP.loadManifest();
                        //如果能够通过插件获取到最新的插件配置文件
                        if (pm != null
                                //且插件的版本比 提交时候的版本还要更新
                                && pm.getVersion() >= property.mVersion
                                //而且插件版本比 源码的默认插件版本还要更新
                                && pm.getVersion() > assetVersion
                                //而且插件版本比 当前安装的插件还要新
                                && pm.getVersion() > localVersion) {
                            //1.先安装插件
                            isShouldDelete = true;
                            // Example: offered 3.0, default 2.0, installed 2.5. A manifest of 3.0
                            // installs; a manifest of 2.5 fails the test and the file is deleted.
                            PluginInstallManager.getInstance().install(mP, property);
                        }//否则删除下载文件，存在插件不一样，但是就是不安装的问题
                        else {
                            FILE.deleteFileSafe(new File(filePath));
                        }
                    } else {
                        FILE.deleteFileSafe(new File(PluginUtil.getZipPath(property.mFileName)));
                        //  2.某些插件出现了不完整包问题，删除
                        //并进行下载。
                        //当安装时候会取消task，重新下载。还会checrk,因此正好构成了一个循环
                        restartPluginDiffDownload(property);
                        return;
                    }
                }
            } else {
                // 判断全量包是否下载完成
                if (FILE.isExist(filePath)) {
                    //如果能够通过下载路径创建出插件
                    PluginInstaller2 mP = (PluginInstaller2) (PluginFactory.createPlugin(property.mFileName));
                    Plug_Manifest pm = mP.loadManifest();
                    //如果能够通过插件获取到最新的插件配置文件
                    if (pm != null
                            //且插件的版本比 提交时候的版本还要更新
                            && pm.getVersion() >= property.mVersion
                            //而且插件版本比 源码的默认插件版本还要更新
                            && pm.getVersion() > assetVersion
                            //而且插件版本比 当前安装的插件还要新
                            && pm.getVersion() > localVersion) {
                        isShouldDelete = true;
                        PluginInstallManager.getInstance().install(mP, property);
                    } else {
                        FILE.deleteFileSafe(new File(filePath));
                    }
                }

            }//如果插件当前版本已经比 提交商店的版本还更新，则取消下载。而且插件多数都安装完成，已经删除了。故而取消。
            // When the offered version is no newer than the installed or default copy, for example
            // 3.0 against installed 3.0, the task is cancelled and its file removed; this also
            // happens after an install above. Otherwise a task not in status 1 is started, which
            // covers a patch not yet downloaded.
            if (property.mVersion <= localVersion
                    || property.mVersion <= assetVersion)
                isShouldDelete = true;

            //取消当前磁盘上多余的
            if (isShouldDelete) {
                FileDownloadManager.getInstance().cancel(property.getFilePath(), true);
            } else {
                // check status
                if (property.mDownload_INFO.downloadStatus != 1) {
                    startDownloadByPath(filePath);
                }
            }
        }
        LOG.I("LOG", "startAutoPluginDownload 4");
    }

    /**
     * isFontDown is the KEY_FONT_LIST flag. If the font list was never fetched, it is fetched now.
     * Otherwise stored type 1 tasks are used, and the list is fetched again only when none remain.
     * Type 7 recommendation tasks follow the same pattern, but a fetch happens only on Wi-Fi.
     */
    public static final void loadAutoDownloads(boolean isFontDown) {
        if (!isFontDown) {
            loadFontList();
        } else {
        	// 一般用户只有字体类型推荐，需要判断字体类型推荐是否已下载
            ArrayList<FileDownloadInfor> list = FileDownloadManager.getInstance()
                    .getFileAutoDownloadPropertys(1);
            int count = list == null ? 0 : list.size();
            if (count == 0) {
                loadFontList();
            } else {
                downloadWhenWifi(list);
            }
        }

        // 获取推荐列表
        ArrayList<FileDownloadInfor> list = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(
                7);
        int count = list == null ? 0 : list.size();
        if (count == 0) {
            if (Device.getNetType() != 3) {
                return;
            }
            DialogAdapter adapter = new DialogAdapter(new DialogAdapter.LoadCallback() {
                @Override
                public void onLoadFinish(int type, ArrayList<FileDownloadInfor> list) {
                    handleLoadedDownloads(list);
                }
            });

            adapter.load(7, true);
        } else {
            downloadWhenWifi(list);
        }
    }

    public static final void initAutoDownload() {
        // KEY_FONT_LIST is set by loadFontList's callback. Until it is set, stored type 1 tasks
        // are cancelled through the three-argument cancel, so fonts queued before a list fetch are
        // not kept.
        boolean isFontListDownloaded = SPHelperTemp.getInstance().getBoolean("KEY_FONT_LIST", false);

        if (!isFontListDownloaded) {
            // 移除自动下载的字体
            ArrayList<FileDownloadInfor> list = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(
                    1);
            int size = (list == null || list.size() <= 0) ? 0 : list.size();
            for (int i = 0; i < size; i++) {
                FileDownloadInfor info = list.get(i);
                if (info != null && info.mDownload_INFO != null) {
                    FileDownloadManager.getInstance().cancel(info.mDownload_INFO.filePathName, true, false);
                }
            }
        }

        // Nothing is scheduled unless font auto-download is allowed at this moment. The load runs
        // three minutes (180000 ms) later on the main handler, using the flag value read above,
        // and is dropped when there is no main handler.
        if (!shouldAutoDownloadFont()) {
            return;
        }
        if (IreaderApplication.getInstance().getMainHandler() != null) {
            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAutoDownloads(isFontListDownloaded);
                }
            }, 3 * 60 * 1000);
        }
    }


    /**
     * Looks the task up by path and starts it by its stored filePathName, so callers need only the
     * path; an unregistered path or a missing app context does nothing. startPluginDownload then
     * notifies the plugin entry for manual plugin tasks.
     */
    public static void startDownloadByPath(String filePath) {
        Context app = APP.getAppContext();
        FileDownloadInfor property = FileDownloadManager.getInstance().getProperty(filePath);
        if (app != null && property != null) {
            FileDownloadManager.getInstance().start(property.mDownload_INFO.filePathName);
            //插件下载
            startPluginDownload(property);
        }
    }


    /**
     * The first pass copies non-null entries and marks type 1 tasks whose file exists as status 4.
     * This happens even when the network check below returns early.
     */
    public static void downloadWhenWifi(ArrayList<FileDownloadInfor> list) {
        ArrayList<FileDownloadInfor> tmp = new ArrayList<FileDownloadInfor>();

        FileDownloadInfor property = null;

        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            property = list.get(i);
            if (property == null) {
                continue;
            }
            if (property.mType == 1 && FILE.isExist(property.getFilePath())) {
                property.mDownload_INFO.downloadStatus = 4;
            }
            tmp.add(property);
        }

        int type = Device.getNetType();

        // Everything after this point requires network type 3.
        if (type != 3) {
            return;
        }
        count = tmp.size();
        boolean isFreeSpace = false;
        double size = 0;
        // Adds up the sizes of missing files and pauses running tasks whose file already exists.
        // For example, missing "3M" and "2048K" files need 5 MB free.
        for (int i = 0; i < count; i++) {
            property = tmp.get(i);
            if (!FILE.isExist(property.getFilePath())) {
                size += getSizeMB(property);
            } else {
                if (property.mDownload_INFO.downloadStatus == 1) {
                    FileDownloadManager.getInstance().pause(property.getFilePath());
                }
            }
        }
        isFreeSpace = StorageUtils.hasFreeSpaceAtLeast(size);
        if (count == 0 || !isFreeSpace) {
            return;
        }
        for (int i = 0; i < count; i++) {
            property = tmp.get(i);
            // Only types 1 and 7 are started here; entries of other types count toward the space
            // check but are not started.
            if ((property.mType == 1 || property.mType == 7) && !FILE.isExist(property.getFilePath())) {
                if (property.mDownload_INFO.downloadStatus != 1) {
                    autoDownloadStarted = true;
                    startDownloadByPath(property.getFilePath());
                }
            }
        }
    }

    /**
     * 用户手动下载插件时通知插件入口
     */
    public static void startPluginDownload(FileDownloadInfor mProperty) {
        // Only manual tasks (mAutoDownload false) whose extension reports isIs2Manager notify the
        // plugin entry with the current activity, so automatic plugin updates stay silent.
        if (mProperty != null && mProperty.mFileInforExt != null && mProperty.mFileInforExt.isIs2Manager() && !mProperty.mAutoDownload) {
            Plugin.startDownload(APP.getCurrActivity(), null);
        }
    }

    /**
     * Target of the confirmation dialog in downloadFile; it behaves exactly like
     * startDownloadByPath.
     */
    public static void resumeDownloadByPath(String filePath) {
        startDownloadByPath(filePath);
    }

    @SuppressWarnings("rawtypes")
    public static void handleLoadedDownloads(ArrayList list) {
        downloadWhenWifi(list);
    }
}
