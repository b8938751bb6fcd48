/*
 * Turns JSON commands from the web layer into download, open or order actions for books, single
 * chapters, chapter packages and cartoon books. Most entries read a "Data" object with
 * "DownloadInfo" and "Charging" parts and build a local book path from the sanitized file name.
 * They then do one of four things: open a local copy, pass the order to ReadOrderDispatcher, or
 * queue work on EBK3DownloadManager, ChapDownloadManager, BraviLioManager or
 * PackageDownloadManager. The whole-book paths go through openExistingBook, which may add the book
 * to the shelf or open showRedownloadDialog instead of downloading. Outcomes go back as
 * sendDownloadResult messages, and onDownloadStatusEvent pushes task status into a web page.
 */
package app.download;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import com.torbedor.iReader.cartoon.CartoonHelper;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stats.upload.TrackingHelper;

import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;

import app.util5.StorageUtils;
import app.util2.StringUtil;

import app.book.BaseBook;
import app.book.Ebk3Book;

import app.core.StringResources;

import app.pack.BookDownloadManager;
import app.pack.ChapDownloadManager;
import app.pack.PackageDownloadManager;

import app.history.ReadHistoryDao;

import app.reader.support.DownloadInfo2;
import app.reader.support.ReadRecordStore;

import app.bookshelf.BookOpener;

import app.cartoon.BraviLioManager;

import app.drm.DrmKeyUtil;

/**
 * 下载&订购出书 JS 命令处理器。
 * 负责书籍、章节、漫画等各种类型的下载流程编排。
 */
public class DownloadCommandHandler {

    /**
     * True only when the object is non-null, has a "NoToast" key, and that value reads as int 1. A
     * numeric string "1" also passes because optInt coerces it, while 0, a missing key or a
     * non-numeric value gives false.
     */
    public static boolean isNoToast(JSONObject jsonDownloadInfo) {
        return jsonDownloadInfo != null && jsonDownloadInfo.opt("NoToast") != null && jsonDownloadInfo.optInt("NoToast") == 1;
    }

    /**
     * Reports an outcome without a return value: a pooled Message goes through APP.sendMessage
     * with what 920006 on success or 920007 on failure, and the book id in arg1, so listeners hear
     * about it later.
     */
    public static void sendDownloadResult(int bookId, boolean downloadDataOk) {
        Message msg = Message.obtain();
        msg.what = downloadDataOk ? 920006 : 920007;
        msg.arg1 = bookId;
        APP.sendMessage(msg);
    }

    /**
     * Sends each entry of "commands" through downloadBook as a bulk, non-open-only call, skipping
     * the one whose Data.DownloadInfo.FileId equals "currentBookId". A null "commands" array, or
     * an entry without Data or DownloadInfo, throws here, and the catch below ends the loop for
     * all remaining entries.
     */
    public void downloadOtherCommands(JSONObject jMessage) {
        try {
            JSONArray commandArray = jMessage.optJSONArray("commands");
            String currentBookID = jMessage.optString("currentBookId");

            for (int i = 0; i < commandArray.length(); i++) {
                JSONObject jsonObject = commandArray.optJSONObject(i);
                // The comparison is on strings: optString renders an int FileId 123 as "123",
                // which matches a currentBookId of "123". When currentBookId is absent it is "",
                // so no entry is skipped.
                if (!currentBookID.equals(jsonObject.optJSONObject("Data")
                        .optJSONObject("DownloadInfo")
                        .optString("FileId"))) {
                    WebActionHandler.webHandler
                            .downloadBook(jsonObject, false, true);
                }
            }
        } catch (Exception ex) {
            LOG.e(ex);
            LOG.E("json", "download error");
        }
    }

    /**
     * Same batch loop with no filter. A null "commands" array fails at once. A null entry is
     * passed through, and downloadBook catches and logs its own failure, so the loop goes on.
     */
    public void downloadAllCommands(JSONObject jMessage) {
        try {
            JSONArray commandArray = jMessage.optJSONArray("commands");

            for (int i = 0; i < commandArray.length(); i++) {
                JSONObject jsonObject = commandArray.optJSONObject(i);
                WebActionHandler.webHandler
                        .downloadBook(jsonObject, false, true);
            }
        } catch (Exception ex) {
            LOG.e(ex);
            LOG.E("json", "download error");
        }
    }

    /**
     * 下载或打开某本书。
     *
     * @param jMessage      json格式字符串:
     *                      <code>
     *                      {"Data":{"DownloadInfo":{ "Type":<int>,
     *                      "Version":<int>,
     *                      "FileId":<int>,
     *                      "FileName":<string>,
     *                      "DownloadUrl":<string>,
     *                      "NoToast":<int>, (1:不toast下载成功或下载失败)
     *                      "ChapterId": <int>(类型为chapter时有此字段)
     *                      },"Charging":{"Price":<string>,"OrderUrl":<string>}
     *                      }}
     *                      </code>
     * @param bDownloadOnly 为true且本地已存在时直接打开
     * @param bBulkCall     是否为批量下载<br>
     */
    public void downloadBook(JSONObject jMessage, boolean bDownloadOnly, boolean bBulkCall) {
        // Every failure in parsing or dispatch is logged by the outer catch, and the call just
        // ends. No result message is sent from this method, unlike downloadBookWithPrompt.
        try {
            JSONObject jsonObject = jMessage.getJSONObject("Data");
            //如果有在线单本同步，关闭
            EBK3DownloadManager.getInstance().setSyncing(false);

            JSONObject jsonDownloadInfo = jsonObject.getJSONObject("DownloadInfo");
            // "Charging" is read with getJSONObject, so a request without it throws before
            // anything is queued, even for free books.
            JSONObject jsonCharging = jsonObject.getJSONObject("Charging");
            JSONObject bookCatalog = jsonObject.optJSONObject("bookCatalog");
            int type = jsonDownloadInfo.getInt("Type");

            int bookType = 0;
            String genreName = "";
            int genreID = 0;
            int orderVersion = 0;
            // The flag is also written into the catalog as "notToast", so code that later gets the
            // catalog sees it. The catalog travels inside the book JSON passed to openExistingBook
            // and the dialogs.
            boolean noToast = isNoToast(jsonDownloadInfo);
            if (bookCatalog != null) {
                bookCatalog.put("notToast", noToast);
                // Catalog bookType 1 with Type 2 or 5 goes to ReadOrderDispatcher after the read
                // source is recorded. No path, fee or storage checks run for it.
                if (bookCatalog.optInt("bookType") == 1 && (type == 2 || type == 5)) {
                    TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                    ReadOrderDispatcher.getInstance().handleOrderJson(jMessage);
                    return;
                }
                JSONObject data = bookCatalog.optJSONObject("data");
                // Catalog "type" picks the branch below: 2 takes the cartoon path, and any other
                // value takes the file and chapter path. That includes the default 0 when there is
                // no catalog. The same value is later sent as the resourceType download parameter.
                bookType = bookCatalog.optInt("type");
                if (data != null) {
                    genreName = data.optString("genreName");
                    genreID = data.optInt("genreId");
                    orderVersion = data.optInt("orderId");
                }
            }
            int version = jsonDownloadInfo.optInt("Version");
            boolean getDrmAuth = jsonDownloadInfo.optBoolean("getDrmAuth", true);
            // The target path comes from FileName after Util.getLegalFileName, placed by
            // PATH.getBookPath. getString throws if FileName is absent.
            String strFile = PATH.getBookPath(Util.getLegalFileName(jsonDownloadInfo.getString("FileName")));
            int fileid = jsonDownloadInfo.getInt("FileId");
            String downUrlString = jsonDownloadInfo.getString("DownloadUrl");
            int chapId = -1;
            // A chapter index is set only for Type 2 with a ChapterId, and it is shifted down by
            // one: ChapterId 5 gives chapId 4. In every other case chapId stays -1.
            if (type == 2 && jsonDownloadInfo.has("ChapterId"))
                chapId = jsonDownloadInfo.getInt("ChapterId") - 1;
            // 免费的price是0，直接下载。不是免费的才需要付款。
            String strFeeUrl = "";
            // Only the exact string "0" counts as free. "0.00" or "" are treated as priced and
            // take strFeeUrl from OrderUrl, which must then be present.
            if (!jsonCharging.getString("Price").equals("0")) {
                strFeeUrl = jsonCharging.getString("OrderUrl");
            }
            if (bookType != 2) {
                try {
                    // contains(strFile) means the manager already has a task for this path. Such
                    // requests skip everything below and go to the resume branch at the end.
                    if (!EBK3DownloadManager.getInstance().contains(strFile)) {
                        if (com.torbedor.iReader.tools.FILE.isExist(strFile)) {
                            // When the marker file from getBookNameCheckOpenFail exists and a
                            // network is available (net type not -1), the book file and its cache
                            // are deleted so it is fetched again. Offline, the local copy is kept.
                            if (com.torbedor.iReader.tools.FILE.isExist(PATH.getBookNameCheckOpenFail(strFile)) && Device.getNetType() != -1) {
                                com.torbedor.iReader.tools.FILE.delete(PATH.getBookCachePathNamePostfix(strFile));
                                com.torbedor.iReader.tools.FILE.delete(strFile);
                            }
                        }
                        // Opening directly needs both bDownloadOnly and a file that survived the
                        // cleanup above. canBookOpen returning false ends the request with no
                        // download.
                        if (bDownloadOnly && com.torbedor.iReader.tools.FILE.isExist(strFile)) {
                            if (!APP.canBookOpen(strFile)) {
                                return;
                            }
                            APP.setCurrBook(strFile, 3);
                            // 无下载，直接阅读，统计数据
                            TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                            // chapId may be -1 here when the request carried no chapter.
                            ChapDownloadManager.openChapter(strFile, chapId, true);
                        } else {
                            // An unmounted card, or free space below the minimum, shows a toast
                            // and stops before any task is created.
                            if (StorageUtils.isExternalStorageMounted()) {
                                if (!StorageUtils.hasMinimumFreeSpace()) {
                                    APP.showToast(APP.getAppContext()
                                            .getResources().getString(R.string.storage_not_min_freeSpcae));
                                    return;
                                }
                            } else {
                                APP.showToast(APP.getAppContext().getResources()
                                        .getString(R.string.tip_sdcard_error));
                                return;
                            }
                            // Only Type 1 (whole book) and Type 2 (chapter) do anything. Any other
                            // Type passes the storage checks and then ends silently.
                            switch (type) {
                                case 1:
                                    // This JSON record is read back by openExistingBook and
                                    // showRedownloadDialog. The keys "bookId", "filePathName",
                                    // "feeURL", "downloadURL", "Version", "getDrmAuth",
                                    // "bookCatalog" and "bookName" must stay in step with those
                                    // readers.
                                    JSONObject book = new JSONObject();
                                    book.put("bookId", fileid);
                                    book.put("filePathName", strFile);
                                    book.put("feeURL", strFeeUrl);
                                    book.put("downloadURL", downUrlString);
                                    book.put("Version", version);
                                    book.put("getDrmAuth", getDrmAuth);
                                    book.put("bookCatalog", bookCatalog);
                                    book.put("bookName", jsonDownloadInfo.optString("FileName"));
                                    // bBulkCall goes into openExistingBook's bDownloadOnly
                                    // parameter. In bulk calls an existing plain file alone does
                                    // not take over the request; only a serialized copy does.
                                    if (openExistingBook(bBulkCall, fileid, book)) {
                                        return;
                                    }
                                    // In bulk mode an existing file stops the download only when
                                    // its property can be read and isZYEpubTrail is false. A trial
                                    // copy, or a null property, goes on to be downloaded again.
                                    if (com.torbedor.iReader.tools.FILE.isExist(strFile) && bBulkCall) {
                                        Book_Property property = LayoutCore.getFileBookProperty(strFile);
                                        if (property != null && !property.isZYEpubTrail()) {
                                            return;
                                        }
                                    }
                                    // These keys are what EBK3DownloadManager receives. The
                                    // catalog's genreId is sent as resourceId, the catalog type as
                                    // resourceType, and orderId as resourceVersion.
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("getDRMAuth", getDrmAuth);
                                    params.put("bookVersion", version);
                                    params.put("resourceName", genreName);
                                    params.put("resourceId", genreID);
                                    params.put("resourceType", bookType);
                                    params.put("resourceVersion", orderVersion);
                                    if (noToast) {
                                        params.put("notShowToast", Boolean.TRUE);
                                    }
                                    // addBookDownload returns the path it keyed the task by. The
                                    // opening progress UI appears only when that task is neither
                                    // finished nor waiting in the queue.
                                    String path = EBK3DownloadManager.getInstance().addBookDownload(fileid, strFile, 0, strFeeUrl,
                                            downUrlString, params);

                                    if (!EBK3DownloadManager.getInstance().isDownloaded(path) && !EBK3DownloadManager.getInstance().isWaiting(path))
                                        EBK3DownloadManager.showOpeningProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), strFile);
                                    // Analytics event "down": a whole-book download uses cag "0"
                                    // with cid "0", while the chapter branch sends cag "1" with
                                    // the chapter index.
                                    HashMap<String, String> ebkCartoon = new HashMap<>();
                                    ebkCartoon.put("bid", fileid + "");
                                    ebkCartoon.put("cag", "0");
                                    ebkCartoon.put("cid", "0");
                                    BEvent.event("down", ebkCartoon);
                                    break;
                                case 2:
                                    // When present, NextCacheMaxNum overwrites the shared capacity
                                    // field on the BookDownloadManager singleton, so it also
                                    // affects later downloads.
                                    if (jsonCharging.has("NextCacheMaxNum")) {
                                        BookDownloadManager.getInstance().capacity = jsonCharging.getInt("NextCacheMaxNum");
                                    }
                                    // 如果是章节，直接下载
                                    if (Ebk3Book.isChapterMissing(strFile, chapId)) {
                                        // The chapter file path is keyed by book id and the
                                        // shifted chapter index. It is the same key used to check
                                        // for an active download and to show the loading UI.
                                        String chapFileName = PATH.getChapPathName(
                                                fileid, chapId);
                                        // 如章本已经在下载则不继续执行
                                        if (ChapDownloadManager.getInstance()
                                                .isDownloading(chapFileName)) {
                                            // A chapter already downloading gets only a toast, so
                                            // a second download is never started for it.
                                            LOG.I("ireader2", "do_download chap return");
                                            APP.showToast(R.string.book_download_complete_tip);
                                        } else {
                                            if (ReadRecordStore.getInstance()
                                                    .contains(fileid)) {
                                                // A book id found in ReadRecordStore has its fee URL
                                                // cleared before the chapter download is requested.
                                                strFeeUrl = "";
                                            }
                                            ChapDownloadManager.showLoading(
                                                    APP.getAppContext()
                                                            .getResources()
                                                            .getString(
                                                                    R.string.opening_tip),
                                                    chapFileName);
                                            // The chapter download gets the book file path, so the
                                            // chapter is tied to that local book.
                                            ChapDownloadManager.getInstance().downloadChap(
                                                    fileid, chapId, strFile, strFeeUrl, downUrlString);
                                            // 启动书籍下载统计
                                            HashMap<String, String> ebkMapChap = new HashMap<>();
                                            ebkMapChap.put("bid", fileid + "");
                                            ebkMapChap.put("cid", chapId + "");
                                            ebkMapChap.put("cag", "1");
                                            BEvent.event("down", ebkMapChap);
                                        }
                                    } else {
                                        // The chapter already exists locally, so it opens without
                                        // a download. The flag passed to openChapter is false here
                                        // and true on the bDownloadOnly path above.
                                        if (!APP.canBookOpen(strFile)) {
                                            return;
                                        }
                                        APP.setCurrBook(strFile,
                                                3);
                                        // 无下载，直接阅读，统计数据
                                        TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                                        ChapDownloadManager.openChapter(strFile,
                                                chapId, false);
                                    }
                                    break;
                            }
                        }
                    } else {
                        //如果书本已经在下载
                        EBK3DownloadManager mgr = EBK3DownloadManager.getInstance();
                        // For an existing task, a paused one is resumed. The same toast then shows
                        // whether or not it was paused.
                        if (mgr.isPaused(strFile)) {
                            mgr.resumeTask(strFile);
                        }
                        APP.showToast(APP.getAppContext()
                                .getResources().getString(R.string.book_download_complete_tip));
                    }
                } catch (Exception ex) {
                    // Errors in the file branch are logged here, so the outer catch never sees
                    // them.
                    LOG.e(ex);
                    LOG.E("json", "download error");
                }
            } else {
                // Cartoon branch. Only non-bulk calls set PluginRely.mRefreshBookDetail.
                if (!bBulkCall) {
                    PluginRely.mRefreshBookDetail = true;
                }
                // 导入章节包
                if (jsonObject.has("batchData")) {
                    // Each batch chapter becomes a CartoonPaintTasker keyed by the book id, with
                    // URL.appendURLParam applied to its download URL. "id" and "downloadURL" are
                    // required, so one bad entry aborts the whole batch.
                    JSONObject batchData = jsonObject.getJSONObject("batchData");
                    JSONArray batchChapters = batchData.getJSONArray("batchChapters");
                    boolean toManager = batchData.optBoolean("toManager", true);
                    int length = batchChapters.length();
                    // An empty batchChapters array falls through to the single-chapter cartoon
                    // flow below.
                    if (length > 0) {
                        CartoonPaintTasker task;
                        ArrayList<CartoonPaintTasker> taskList = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject chapter = batchChapters.getJSONObject(i);
                            int taskChapId = chapter.getInt("id");
                            String chapDownloadUrl = chapter.getString("downloadURL");
                            chapDownloadUrl = URL.appendURLParam(chapDownloadUrl);
                            task = BraviLioManager.getInstance().newTaskerWithPath(String.valueOf(fileid), taskChapId, "", chapDownloadUrl);
                            // Only the first task of the batch is marked with
                            // setNeedSaveHead(true).
                            if (i == 0) {
                                task.setNeedSaveHead(true);
                            }
                            taskList.add(task);
                        }
                        // All tasks are registered in one addTasks call with mode 2, followed by a
                        // toast and empty message 603. downloadChapter then gets chapId, which is
                        // -1 unless the request was Type 2 with a ChapterId.
                        BraviLioManager.getInstance().addTasks(String.valueOf(fileid), taskList, 2);
                        APP.showToast(R.string.response_download_task_added);
                        APP.sendEmptyMessage(603);
                        if (toManager) {
                            CartoonBookUtil.openDownload(String.valueOf(fileid), "",
                                    1);
                        }
                        CartoonBookUtil.downloadChapter(fileid + "", chapId, 1);
                        return;
                    }
                }
                //同步漫画进度
                int chapterId = jsonDownloadInfo
                        .optInt("ChapterId", 1);
                // chapterId defaults to 1 and is not shifted, unlike chapId. With bDownloadOnly
                // and a shelf record, the book opens at the first two values that
                // parseOpenPosition takes from the stored read position.
                if (bDownloadOnly) {
                    BookItem book = DBAdapter.getInstance().queryBookID(fileid);
                    if (book != null) {
                        // 如果是在阅读界面直接跳转到上次的阅读位置
                        TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                        int p[] = CartoonBookUtil.parseOpenPosition(book.mReadPosition);
                        CartoonBookUtil.openCartoon(fileid, p[0], p[1]);
                        return;
                    }
                } else {
                    // A missing FeeType reads as "", which is not "0", so it counts as charged.
                    // Only a charged request with FeeUnit 10 sets the timed-fee flag.
                    String feeType = jsonCharging.optString("FeeType");
                    int FeeUnit = jsonDownloadInfo.optInt("FeeUnit");
                    if (!feeType.equals("0")) {
                        if (FeeUnit == 10) {
                            CartoonHelper.setTimedFee(true);
                        }
                    }
                }
                // If the paint file for this book and chapter already exists, the chapter opens
                // directly and no download happens.
                if (FILE.isExist(PATH.getPaintPath(fileid + "", chapterId + ""))) {
                    //漫画已下载 直接阅读
                    TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                    CartoonBookUtil.openCartoon(fileid, chapterId, 1);
                    return;
                } else {
                    // A first claim from the bookstore downloads the chapter instead of opening
                    // it.
                    if (jsonObject.optBoolean("isNewReceiveFromBookstore", false)) {
                        //书城第一次漫画领取
                        CartoonBookUtil.downloadChapter(fileid + "", chapterId, 1);
                    } else {
                        // Reading history overrides the request only while chapterId is still the
                        // default 1. With a stored position it opens there; without one it loads
                        // the chapter detail for the history's chapter number. A specific chapter
                        // request skips history.
                        CartoonHelper.setReadAgain(true);
                        ReadHistoryInfo readHistoryInfo = ReadHistoryDao.getInstance().getByBookId(fileid);
                        //漫画第一次点阅的章节ID默认为1
                        if (readHistoryInfo != null && (chapterId == 1)) {
                            if (!StringUtil.isEmpty(readHistoryInfo.mPosition)) {
                                //进度存在，直接阅读
                                TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                                int[] p = CartoonBookUtil.parseOpenPosition(readHistoryInfo.mPosition);
                                CartoonBookUtil.openCartoon(readHistoryInfo.mBookId, p[0], p[1]);
                            } else {
                                int chapNumber = readHistoryInfo.getChapterNumber();
                                BookOpener.loadChapterDetail(readHistoryInfo.mBookId, chapNumber);
                            }
                            return;
                        }
                        //上次没有阅读记录，直接阅读，不走下载流程
                        TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
                        // With no history, or with a specific chapter, the cartoon opens at that
                        // chapter with no download step.
                        CartoonBookUtil.openCartoon(fileid, chapterId, 1);
                    }
                }

            }
        } catch (Exception ex) {
            LOG.e(ex);
            LOG.E("json", "download error");
        }
    }

    /**
     * Works like downloadBook, but reports outcomes through sendDownloadResult on the
     * storage-failure and existing-task exits, adds cartoons to the shelf instead of opening them,
     * and handles only Type 1 files. bFeeNoNeed removes any existing task first, so the download
     * always starts fresh.
     */
    public void downloadBookWithPrompt(JSONObject jMessage, boolean bDownloadOnly, boolean bBulkCall, boolean bFeeNoNeed) {
        try {
            EBK3DownloadManager.getInstance().setSyncing(false);
            JSONObject jsonObject = jMessage.getJSONObject("Data");
            JSONObject jsonDownloadInfo = jsonObject.getJSONObject("DownloadInfo");
            JSONObject jsonCharging = jsonObject.getJSONObject("Charging");
            JSONObject bookCatalog = jsonObject.optJSONObject("bookCatalog");
            int type = jsonDownloadInfo.getInt("Type");

            int bookType = 0;
            int resourceType = 0;
            int orderId = 0;
            boolean noToast = isNoToast(jsonDownloadInfo);
            String resourceName = "";
            if (bookCatalog != null) {
                bookCatalog.put("notToast", noToast);
                // Unlike downloadBook, no read source is recorded before handing off to
                // ReadOrderDispatcher.
                if (bookCatalog.optInt("bookType") == 1 && (type == 2 || type == 5)) {
                    ReadOrderDispatcher.getInstance().handleOrderJson(jMessage);
                    return;
                }
                JSONObject data = bookCatalog.optJSONObject("data");
                bookType = bookCatalog.optInt("type");
                if (data != null) {
                    resourceName = data.optString("genreName");
                    // genreId is stored in the variable named resourceType and later sent under
                    // key "resourceId". The catalog type is sent as "resourceType".
                    resourceType = data.optInt("genreId");
                    orderId = data.optInt("orderId");
                }
            }
            int version = jsonDownloadInfo.optInt("Version");
            boolean getDrmAuth = jsonDownloadInfo.optBoolean("getDrmAuth", true);
            String strFile = PATH.getBookPath(Util.getLegalFileName(jsonDownloadInfo.getString("FileName")));
            int fileid = jsonDownloadInfo.getInt("FileId");
            String downUrlString = jsonDownloadInfo.getString("DownloadUrl");
            int chapId = -1;
            if (type == 2 && jsonDownloadInfo.has("ChapterId"))
                chapId = jsonDownloadInfo.getInt("ChapterId") - 1;
            String strFeeUrl = "";
            if (!jsonCharging.getString("Price").equals("0")) {
                strFeeUrl = jsonCharging.getString("OrderUrl");
            }
            // Cartoon books (catalog type 2) never reach the file checks below.
            if (bookType == 2) {
                int fileID = fileid;
                // The final copies exist so the anonymous listener and Runnable can capture them.
                final int finalFileID = fileID;
                final int finalChapId = chapId;
                BookItem bookItem = DBAdapter.getInstance().queryBookID(fileID);
                final String fileName = FILE.getNameNoPostfix(jsonDownloadInfo.getString("FileName"));
                boolean isCloudSync = bookCatalog != null && bookCatalog.optBoolean("isCloudSync");
                // A book already in the database, on a request that is not a cloud sync, needs
                // confirmation. Only footer event 11 deletes the record, queues the chapter,
                // toasts and reports success. Other events send no result at all.
                if (bookItem != null && !isCloudSync) {
                    //提示重下
                    String title = APP.getString(R.string.re_download);
                    String content = APP.getString(R.string.redown_exist_book);
                    APP.showDialog(title, content, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int event, Object msg) {
                            if (event == 11) {
                                // The work is posted to the application handler, so it runs after
                                // the dialog callback returns. noToast is not checked in this
                                // path.
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBAdapter.getInstance().deleteBookByBookId(finalFileID);
                                        CartoonBookUtil.downloadChapter(finalFileID + "",
                                                finalChapId, 1);
                                        APP.showToast(fileName + APP.getString(R.string.add_bookshelf_succ));
                                        sendDownloadResult(finalFileID, true);
                                    }
                                });
                            }
                        }
                    }, "");
                } else {
                    final boolean finalCloudSync2 = isCloudSync;
                    final boolean finalNoToast = noToast;
                    // A new book, or a cloud sync, is added to the shelf directly. Cloud syncs get
                    // neither a toast nor a result message. alreBexPathTmp is "" when the request
                    // has no such key.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookUtil.addToBookshelf(finalFileID + "",
                                    finalChapId, 1, fileName, 0, finalCloudSync2
                                    , jMessage.optString("alreBexPathTmp"));
                            if (!finalCloudSync2) {
                                if (!finalNoToast) {//是否显示Toast
                                    APP.showToast(fileName + APP.getString(R.string.add_bookshelf_succ));
                                }
                                sendDownloadResult(finalFileID, true);//下载成功
                            }
                        }
                    });
                }
            } else {
                // With bFeeNoNeed the old task is deleted, so the contains check below is skipped
                // and a new sync download starts. Without it, an existing task is resumed when
                // paused and success is reported at once.
                if (bFeeNoNeed)
                    EBK3DownloadManager.getInstance().deleteTask(strFile);
                EBK3DownloadManager mgr = EBK3DownloadManager.getInstance();

                if (!bFeeNoNeed) {
                    if (mgr.contains(strFile)) {
                        if (mgr.isPaused(strFile))
                            mgr.resumeTask(strFile);
                        APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
                        sendDownloadResult(fileid, true);
                        return;
                    }
                }

                // Same cleanup as in downloadBook: the book and its cache are removed when the
                // open-fail marker exists and a network is available.
                if (com.torbedor.iReader.tools.FILE.isExist(strFile)) {
                    if (com.torbedor.iReader.tools.FILE.isExist(PATH.getBookNameCheckOpenFail(strFile)) && Device.getNetType() != -1) {
                        com.torbedor.iReader.tools.FILE.delete(PATH.getBookCachePathNamePostfix(strFile));
                        com.torbedor.iReader.tools.FILE.delete(strFile);
                    }
                }

                // A local open sends no result message. The request ends once the chapter is
                // opened.
                if (bDownloadOnly && com.torbedor.iReader.tools.FILE.isExist(strFile)) {
                    if (!APP.canBookOpen(strFile)) {
                        return;
                    }
                    APP.setCurrBook(strFile, 3);
                    // 无下载，直接阅读
                    ChapDownloadManager.openChapter(strFile, chapId, true);
                } else {
                    if (StorageUtils.isExternalStorageMounted()) {
                        if (!StorageUtils.hasMinimumFreeSpace()) {
                            APP.showToast(APP.getAppContext()
                                    .getResources().getString(R.string.storage_not_min_freeSpcae));
                            sendDownloadResult(fileid, false);
                            return;
                        }
                    } else {
                        APP.showToast(APP.getAppContext().getResources()
                                .getString(R.string.tip_sdcard_error));
                        sendDownloadResult(fileid, false);
                        return;
                    }

                    // Only Type 1 is handled, so a Type 2 chapter request that reaches here does
                    // nothing after the storage checks.
                    switch (type) {
                        case 1:
                            JSONObject book = new JSONObject();
                            book.put("bookId", fileid);
                            book.put("filePathName", strFile);
                            book.put("feeURL", strFeeUrl);
                            book.put("downloadURL", downUrlString);
                            book.put("Version", version);
                            book.put("getDrmAuth", getDrmAuth);
                            book.put("bookCatalog", bookCatalog);
                            book.put("bookName", jsonDownloadInfo.optString("FileName"));
                            // This flag lets openExistingBook add an existing copy straight to the
                            // shelf instead of showing the re-download dialog.
                            book.put("jsonClientAddToBookshelfOnly", jMessage.optBoolean("jsonClientAddToBookshelfOnly", false));
                            if (openExistingBook(bBulkCall, fileid, book)) {
                                return;
                            }
                            if (com.torbedor.iReader.tools.FILE.isExist(strFile) && bBulkCall) {
                                Book_Property property = LayoutCore.getFileBookProperty(strFile);
                                if (property != null && !property.isZYEpubTrail()) {
                                    return;
                                }
                            }
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("getDRMAuth", getDrmAuth);
                            params.put("bookVersion", version);
                            params.put("resourceName", resourceName);
                            params.put("resourceId", resourceType);
                            params.put("resourceType", bookType);
                            params.put("resourceVersion", orderId);
                            if (noToast) {
                                params.put("notShowToast", Boolean.TRUE);
                            }
                            // This is true only when the network type equals 3, and it is passed
                            // to addSyncDownload.
                            boolean isDeviceE = Device.getNetType() == 3;
                            // Unlike addBookDownload in downloadBook, no opening progress is shown
                            // here. bFeeNoNeed and the optional alreBexPathTmp (empty when absent)
                            // are passed through to the sync download.
                            mgr.addSyncDownload(fileid,
                                    downUrlString,
                                    0,
                                    strFile,
                                    isDeviceE,
                                    params,
                                    bFeeNoNeed, jMessage.optString("alreBexPathTmp"));

                            HashMap<String, String> ebkCartoon = new HashMap<>();
                            ebkCartoon.put("bid", fileid + "");
                            ebkCartoon.put("cag", "0");
                            ebkCartoon.put("cid", "0");
                            BEvent.event("down", ebkCartoon);
                    }
                }
            }
        } catch (Exception ex) {
            LOG.e(ex);
            LOG.E("json", "download error");
        }
    }

    /**
     * 检验是否支持本地阅读
     */
    public final boolean openExistingBook(boolean bDownloadOnly, int fileid, JSONObject book) {
        // Returns true when it has taken over the request, either by adding the book to the shelf
        // or by showing a dialog, and the caller must then stop. It returns false when book is
        // null, fileid is not positive, bookName is empty, nothing local exists, or an exception
        // occurs, so the caller goes on to download.
        if (book != null && fileid > 0) {
            String bookName = book.optString("bookName");
            String serializedPath = "";
            boolean hasSerialized = false;
            if (!StringUtil.isNullOrEmpty(bookName)) {
                // The serialized copy's name swaps the extension for "zyepub". If getExt returned
                // "txt", "book.txt" would become "book.zyepub" inside
                // getSerializedEpubBookDir(fileid). The task helper is also asked whether that
                // path counts as downloaded.
                String ext = FILE.getExt(bookName);
                // With no extension, serializedPath stays "" and hasSerialized stays false, so
                // only the plain file is considered.
                if (!StringUtil.isNullOrEmpty(ext)) {
                    bookName = bookName.replace(ext, "zyepub");
                    serializedPath = PATH.getSerializedEpubBookDir(fileid) + bookName;
                    hasSerialized = TaskManager.getShared().getHelper().hasDownload(serializedPath);
                }
            } else {
                return false;
            }
            String path = book.optString("filePathName");
            // The database may hold this id under another file. When that record is not type 24
            // and its file differs, its file becomes the path and is written back into book, so
            // later dialogs act on the recorded file.
            BookItem bookItem = DBAdapter.getInstance().queryBook(path, String.valueOf(fileid));
            if (bookItem != null && (bookItem.mType != 24 && !TextUtils.equals(path, bookItem.mFile))) {
                path = bookItem.mFile;
                try {
                    book.put("filePathName", path);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
            // A takeover happens when the plain file exists and the caller is not in bDownloadOnly
            // mode, or the serialized file exists, or the task helper reports the serialized path
            // as downloaded.
            if ((com.torbedor.iReader.tools.FILE.isExist(path) && !bDownloadOnly) || com.torbedor.iReader.tools.FILE.isExist(serializedPath) || hasSerialized) {
                try {
                    if (book.optBoolean("jsonClientAddToBookshelfOnly", false)) {
                        // In add-only mode the plain file is preferred when it qualifies;
                        // otherwise the serialized path is added even if only the task helper
                        // knows it.
                        if (com.torbedor.iReader.tools.FILE.isExist(path) && !bDownloadOnly) {
                            addBookToShelf(fileid, path, book.optString("downloadURL", ""), 0);
                        } else {
                            addBookToShelf(fileid, serializedPath, book.optString("downloadURL", ""), 0);
                        }
                    } else {
                        // Marking the record as serialized makes a confirmed re-download in the
                        // dialog delete the serialized book set and DRM key instead of a single
                        // file.
                        if (FILE.isExist(serializedPath) || hasSerialized) {
                            book.put("serializedEpubBookPath", serializedPath);
                            book.put("isSerializedEpubBook", true);
                        }
                        showRedownloadDialog(book, serializedPath);
                    }
                    return true;
                } catch (Exception ex) {
                    LOG.e(ex);
                }
            }
        }
        return false;
    }

    public final void addBookToShelf(int mBookID, String mFile, String mDownUrl, int mDownStatus) {
        // A book id already on the shelf counts as success without a new insert.
        if (DBAdapter.getInstance().queryBookIDIsExist(mBookID)) {
            sendDownloadResult(mBookID, true);
            return;
        }
        // The record takes its name from the file name without extension, its type from the
        // extension, and its shelf class from the current general config. The read time is now and
        // the total size is 0.
        BookItem book = new BookItem();
        book.mName = FILE.getNameNoPostfix(mFile);
        book.mCoverPath = PATH.getCoverPathName(mFile);
        book.mBookID = mBookID;
        book.mFile = mFile;
        book.mDownUrl = mDownUrl;
        book.mReadTime = System.currentTimeMillis();
        book.mType = FileItem.getBookType(FILE.getExt(mFile));
        book.mDownStatus = mDownStatus;
        book.mDownTotalSize = 0;
        book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;

        // Any non-negative insert result counts as success, shows a toast and posts a success
        // result. A negative one posts failure.
        if (DBAdapter.getInstance().insertBook(book) >= 0) {
            APP.showToast(FILE.getNameNoPostfix(mFile) + StringResources.addBookshelfSucc);
            sendDownloadResult(mBookID, true);
        } else {
            sendDownloadResult(mBookID, false);
        }

    }

    /**
     * Maps download broadcast actions to status strings and calls the page's
     * download_book_status(bookid, json). It does nothing for book id 0, an empty action, a null
     * view, or a view with download JS disabled.
     */
    public void onDownloadStatusEvent(CustomWebView view, String action, Bundle bundle) {
        int bookid = bundle.getInt("bookid", 0);
        if (bookid == 0)
            return;
        if (StringUtil.isNullOrEmpty(action))
            return;

        if (view != null && view.isEnableDownloadBookJS()) {
            if (action.equals("com.torbedor.iReader.download.Cancel")) {
                view.loadUrl("javascript:download_book_status(" + bookid + ",'{\"status\":\"download_cancel\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Wait")) {
                view.loadUrl("javascript:download_book_status(" + bookid + ",'{\"status\":\"download_wait\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Start")) {
                view.loadUrl("javascript:download_book_status(" + bookid + ",'{\"status\":\"download_start\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Pause")) {
                view.loadUrl("javascript:download_book_status(" + bookid + ",'{\"status\":\"download_pause\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Error")) {
                view.loadUrl("javascript:download_book_status(" + bookid + ",'{\"status\":\"download_error\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Finish")) {
                view.loadUrl("javascript:download_book_status(" + bookid + ",'{\"status\":\"download_finish\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Change")) {
                // Progress is sent as a string, so 42.5 becomes "42.5". A failure building the
                // JSON just drops this update.
                float percent = bundle.getFloat("percent", 0);
                JSONObject json = new JSONObject();
                try {
                    json.put("status", "download_change");
                    json.put("data", percent + "");
                } catch (Exception e) {
                    return;
                }
                // Progress calls are throttled through the static WebActionHandler.lastActionTime,
                // shared by all books. Updates at uptimes 1000, 1300 and 1600 send only 1000 and
                // 1600, because 1600 is more than 1000 + 500. Dropped updates are not sent later,
                // and the other statuses are never throttled.
                long currTime = SystemClock.uptimeMillis();
                if (currTime > WebActionHandler.lastActionTime + 500) {
                    WebActionHandler.lastActionTime = currTime;
                    view.loadUrl("javascript:download_book_status(" + bookid + ",'" + json.toString() + "')");
                }
            }
        }
    }

    /**
     * 下载多个章节。
     *
     * @param jMessage json格式字符串:
     *                 <code>
     *                 {"Data":{"BookId":<int>,
     *                 "StartIndex":<int>, (起始章号)
     *                 "EndIndex":<int>, (终止章号)
     *                 "Price":<string>,
     *                 "PayURL":<string>,
     *                 "DownloadURL":<string>,
     *                 "FileName":<string>
     *                 }}
     *                 </code>
     */
    public boolean downloadChapters(JSONObject jMessage) {
        // Returns true when the request was dispatched or queued, and false when parsing or
        // queueing threw. Here bookCatalog arrives as a JSON string and is parsed before its
        // bookType is checked.
        try {
            JSONObject jsonObject = jMessage.getJSONObject("Data");
            //出书订购章节
            String bookCatalog = jsonObject.optString("bookCatalog");
            if (!StringUtil.isEmpty(bookCatalog)) {
                JSONObject bookCatalogJson = new JSONObject(bookCatalog);
                if (bookCatalogJson.optInt("bookType") == 1) {//是出书订购章节
                    ReadOrderDispatcher.getInstance().handleOrderJson(jMessage);
                    return true;
                }
            }
            // All six fields are required, so a missing one throws and the method returns false.
            int StartIndex = jsonObject.getInt("StartIndex");
            int EndIndex = jsonObject.getInt("EndIndex");
            String Price = jsonObject.getString("Price");
            int BookId = jsonObject.getInt("BookId");
            String PayURL = jsonObject.getString("PayURL");
            String DownloadURL = jsonObject.getString("DownloadURL");
            String strFile = PATH.getBookPath(Util.getLegalFileName(jsonObject.getString("FileName")));
            // The open-fail cleanup runs without first checking that the book file exists.
            if (com.torbedor.iReader.tools.FILE.isExist(PATH.getBookNameCheckOpenFail(strFile)) && Device.getNetType() != -1) {
                com.torbedor.iReader.tools.FILE.delete(PATH.getBookCachePathNamePostfix(strFile));
                com.torbedor.iReader.tools.FILE.delete(strFile);
            }
            // Only the download URL gets the extra parameters from URL.appendURLParam; PayURL is
            // passed unchanged.
            String _DownloadURL = URL.appendURLParam(DownloadURL);
            PackageDownloadManager.getInstance().startChapsDownload(BookId, Price, StartIndex, EndIndex, PayURL, _DownloadURL, strFile);

        } catch (Exception ex) {
            LOG.e(ex);
            return false;
        }
        return true;
    }


    /**
     * 下载或打开某本书，本地已存在时直接打开。
     *
     * @param jMessage json格式字符串，格式同 {@link #downloadBook(JSONObject, boolean, boolean)}
     */
    public void downloadBookFromReader(JSONObject jMessage) {
        // An open-only, non-bulk call: an existing local file opens instead of being fetched
        // again.
        downloadBook(jMessage, true, false);
    }

    /**
     * A variant that records the read source on every call and only diverts catalog bookType 1
     * with Type 5. It resumes a paused task, otherwise opens any existing file with openBook, and
     * otherwise queues a whole-book download whatever the Type. Its catch only prints the stack
     * trace.
     */
    public void downloadBookQuietly(JSONObject jMessage) {
        try {
            JSONObject jsonObject = jMessage.getJSONObject("Data");
            EBK3DownloadManager mgr = EBK3DownloadManager.getInstance();
            mgr.setSyncing(false);

            JSONObject jsonDownloadInfo = jsonObject.getJSONObject("DownloadInfo");
            JSONObject jsonCharging = jsonObject.getJSONObject("Charging");
            JSONObject bookCatalog = jsonObject.optJSONObject("bookCatalog");
            int type = jsonDownloadInfo.getInt("Type");

            int bookType = 0;
            int resourceType = 0;
            int orderId = 0;
            String resourceName = "";
            if (bookCatalog != null) {
                if (bookCatalog.optInt("bookType") == 1 && type == 5) {
                    ReadOrderDispatcher.getInstance().handleOrderJson(jMessage);
                    return;
                }
                JSONObject data = bookCatalog.optJSONObject("data");
                bookType = bookCatalog.optInt("type");
                if (data != null) {
                    resourceName = data.optString("genreName");
                    resourceType = data.optInt("genreId");
                    orderId = data.optInt("orderId");
                }
            }
            TrackingHelper.setSource(jMessage.optLong("startTimeRead"), jMessage.optString("readSource"));
            int version = jsonDownloadInfo.optInt("Version");
            boolean getDrmAuth = jsonDownloadInfo.optBoolean("getDrmAuth", true);
            int fileid = jsonDownloadInfo.getInt("FileId");
            String strFile = PATH.getBookPath(Util.getLegalFileName(jsonDownloadInfo.getString("FileName")));
            String downUrlString = jsonDownloadInfo.getString("DownloadUrl");
            int chapId = -1;
            if (type == 2 && jsonDownloadInfo.has("ChapterId"))
                chapId = jsonDownloadInfo.getInt("ChapterId");
            String strFeeUrl = "";
            if (!jsonCharging.getString("Price").equals("0")) {
                strFeeUrl = jsonCharging.getString("OrderUrl");
            }
            // An existing task that is not paused falls through to the file check. If the file is
            // also absent, it reaches addBookDownload again.
            if (mgr.contains(strFile) && mgr.isPaused(strFile)) {
                mgr.resumeTask(strFile);
            } else if (com.torbedor.iReader.tools.FILE.isExist(strFile)) {
                if (!APP.canBookOpen(strFile)) {
                    return;
                }
                APP.setCurrBook(strFile, 3);
                // 无下载，直接阅读
                ChapDownloadManager.openBook(strFile);
            } else {
                if (StorageUtils.isExternalStorageMounted()) {
                    if (!StorageUtils.hasMinimumFreeSpace()) {
                        APP.showToast(APP.getAppContext()
                                .getResources().getString(R.string.storage_not_min_freeSpcae));
                        return;
                    }
                } else {
                    APP.showToast(APP.getAppContext().getResources()
                            .getString(R.string.tip_sdcard_error));
                    return;
                }
                JSONObject book = new JSONObject();
                book.put("bookId", fileid);
                book.put("filePathName", strFile);
                book.put("feeURL", strFeeUrl);
                book.put("downloadURL", downUrlString);
                book.put("Version", version);
                book.put("getDrmAuth", getDrmAuth);
                book.put("bookCatalog", bookCatalog);
                book.put("bookName", jsonDownloadInfo.optString("FileName"));
                // false is passed for bDownloadOnly, so an existing plain file still takes over
                // via the dialog or the shelf.
                if (openExistingBook(false, fileid, book)) {
                    return;
                }

                HashMap<String, Object> params = new HashMap<>();
                params.put("getDRMAuth", getDrmAuth);
                params.put("bookVersion", version);
                params.put("resourceName", resourceName);
                params.put("resourceId", resourceType);
                params.put("resourceType", bookType);
                params.put("resourceVersion", orderId);
                // No "notShowToast" entry is added here, so NoToast has no effect on this path.
                String path = mgr.addBookDownload(fileid, strFile, 0, strFeeUrl, downUrlString, params);

                if (!mgr.isDownloaded(path) && !mgr.isWaiting(path))
                    EBK3DownloadManager.showOpeningProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), strFile);
                HashMap<String, String> ebkMap = new HashMap<>();
                ebkMap.put("bid", fileid + "");
                ebkMap.put("cag", "0");
                ebkMap.put("cid", "0");
                BEvent.event("down", ebkMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有待处理的请求时交给 DownloadInfo2 处理，否则直接下载。
     *
     * @param jMessage json格式字符串，格式同 {@link #downloadBook(JSONObject, boolean, boolean)}
     */
    public void downloadEntry(JSONObject jMessage) {
        // When DownloadInfo2 reports a pending request time, the whole message goes to its parser.
        // Otherwise it gets an ordinary non-bulk, non-open-only download.
        if (DownloadInfo2.getInstance().hasRequestTime()) {
            DownloadInfo2.getInstance().parse(jMessage);
        } else {
            downloadBook(jMessage, false, false);
        }
    }

    /**
     * 提示重新下载
     *
     * @param book
     * @param bookPath
     */
    public final void showRedownloadDialog(final JSONObject book, final String bookPath) {
        // feeURL 为空且当前在计费页面
        if (StringUtil.isEmpty(book.optString("feeURL", "")) && APP.getCurrActivity() instanceof ActivityFee) {
            // Two dialogs share the book record as their payload and read it back from msg. A book
            // with no fee URL, shown on the fee screen, gets the chapter-to-package prompt; every
            // other case gets the re-download prompt.
            APP.showDialog(APP.getString(R.string.download_book),
                    APP.getString(R.string.down_chap2Pack), new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int type, Object msg) {
                            // Required keys are read before the event type is checked, so a record
                            // without filePathName, bookId, feeURL or downloadURL silently does
                            // nothing. Event 1 cancels and event 11 confirms.
                            if (msg != null && msg instanceof JSONObject) {
                                JSONObject book = (JSONObject) msg;
                                try {
                                    JSONObject bookCatalog = book.optJSONObject("bookCatalog");
                                    int resourceType = 0;
                                    String resourceName = "";
                                    int resourceID = 0;
                                    int orderId = 0;
                                    if (bookCatalog != null) {
                                        JSONObject data = bookCatalog.optJSONObject("data");
                                        resourceType = bookCatalog.optInt("type");
                                        if (data != null) {
                                            resourceName = data.optString("genreName");
                                            resourceID = data.optInt("genreId");
                                            orderId = data.optInt("orderId");
                                        }
                                    }
                                    String filePathName = book.getString("filePathName");
                                    int bookId = book.getInt("bookId");

                                    String feeURL = book.getString("feeURL");
                                    String downloadURL = book.getString("downloadURL");
                                    int version = book.optInt("Version");
                                    boolean getDrmAuth = book.optBoolean("getDrmAuth", true);

                                    //取消重下
                                    if (type == 1) {
                                        return;
                                    }
                                    //确定重下
                                    if (type == 11) {
                                        // On confirm, syncing is turned on and the current
                                        // activity is finished. The book file, its cache and its
                                        // database record are removed, and a new download is
                                        // queued under getBookDir plus the sanitized bookName.
                                        EBK3DownloadManager.getInstance().setSyncing(true);

                                        //删除本地保存的书籍路径名称
                                        APP.getCurrActivity().finish();
                                        FILE.delete(filePathName);
                                        FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                                        DBAdapter.getInstance().deleteBook(filePathName);

                                        String strFile = PATH.getBookDir() + Util.getLegalFileName(book.getString("bookName"));

                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("getDRMAuth", getDrmAuth);
                                        params.put("bookVersion", version);
                                        params.put("resourceName", resourceName);
                                        params.put("resourceId", resourceID);
                                        params.put("resourceType", resourceType);
                                        params.put("resourceVersion", orderId);
                                        EBK3DownloadManager.getInstance().addBookDownload(bookId, strFile, 0, feeURL, downloadURL, params);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, book);
        } else {
            APP.showDialog(APP.getString(R.string.re_download),
                    APP.getString(R.string.redown_exist_book), new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int type, Object msg) {
                            if (msg != null && msg instanceof JSONObject) {
                                JSONObject bookJson = (JSONObject) msg;
                                try {
                                    JSONObject bookCatalog = bookJson.optJSONObject("bookCatalog");
                                    int resourceType = 0;
                                    String resourceName = "";
                                    int resourceID = 0;
                                    int orderId = 0;
                                    if (bookCatalog != null) {
                                        JSONObject data = bookCatalog.optJSONObject("data");
                                        resourceType = bookCatalog.optInt("type");
                                        if (data != null) {
                                            resourceName = data.optString("genreName");
                                            resourceID = data.optInt("genreId");
                                            orderId = data.optInt("orderId");
                                        }
                                    }
                                    String filePathName = bookJson.getString("filePathName");
                                    int bookId = bookJson.getInt("bookId");

                                    String feeURL = bookJson.getString("feeURL");
                                    String downloadURL = bookJson.getString("downloadURL");
                                    int version = bookJson.optInt("Version");
                                    boolean getDrmAuth = bookJson.optBoolean("getDrmAuth", true);

                                    //确定重下
                                    if (type == 11) {
                                        // For a serialized book, the DRM key is deleted first.
                                        // With no database record for the serialized path the
                                        // whole serialized directory is removed; otherwise
                                        // BaseBook.deleteBookAll cleans up the record's book. The
                                        // task helper's entry is then dropped, and a cached shelf
                                        // entry is removed and marked changed.
                                        if (bookJson.optBoolean("isSerializedEpubBook", false)) {
                                            DrmKeyUtil.deleteKey(bookId);
                                            String serializedPath = bookJson.optString("serializedEpubBookPath", "");
                                            if (!StringUtil.isNullOrEmpty(serializedPath)) {
                                                BookItem item = DBAdapter.getInstance().queryBook(serializedPath);
                                                if (item == null) {
                                                    FILE.deleteDirectorySafe(new File(PATH.getSerializedEpubBookDir(bookId)));
                                                } else {
                                                    BaseBook.deleteBookAll(item);
                                                }
                                                TaskManager.getShared().getHelper().removeDownload(serializedPath);
                                                if (item != null && ShelfCache.getInstance().containsBook(item.mID)) {
                                                    ShelfCache.getInstance().changed = true;
                                                    ShelfCache.getInstance().removeById(item.mID);
                                                }
                                            }
                                        } else {
                                            FILE.delete(filePathName);
                                            FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
                                            DBAdapter.getInstance().deleteBook(filePathName);
                                        }

                                        // The new download path is rebuilt from bookName, not from
                                        // the possibly remapped filePathName.
                                        String strFile = PATH.getBookDir() + Util.getLegalFileName(bookJson.getString("bookName"));

                                        HashMap<String, Object> params = new HashMap<>();
                                        params.put("getDRMAuth", getDrmAuth);
                                        params.put("bookVersion", version);
                                        params.put("resourceName", resourceName);
                                        params.put("resourceId", resourceID);
                                        params.put("resourceType", resourceType);
                                        params.put("resourceVersion", orderId);
                                        EBK3DownloadManager.getInstance().addBookDownload(bookId, strFile, 0, feeURL, downloadURL, params);
                                        // After the download is queued, an empty-bodied message
                                        // with what 10110 is posted.
                                        Message msg2 = Message.obtain();
                                        msg2.what = 10110;
                                        APP.sendMessage(msg2);
                                    } else if (!DBAdapter.getInstance().queryBookIDIsExist(bookId)) {
                                        //取消重下 为已有的本地书籍 添加到书架
                                        BookItem item = new BookItem();
                                        item.mName = FILE.getNameNoPostfix(filePathName);
                                        item.mBookID = bookId;
                                        if (FILE.isExist(filePathName)) {
                                            item.mFile = filePathName;
                                            item.mType = FileItem.getBookType(FILE.getExt(filePathName));
                                        } else {
                                            item.mFile = bookPath;
                                            item.mType = 24;
                                        }
                                        item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                                        sendDownloadResult(bookId, DBAdapter.getInstance().insertBook(item) > 0);
                                    } else if (book.optBoolean("jsonClientAddToBookshelfOnly", false)) {
                                        sendDownloadResult(bookId, false);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, book);
        }
    }

    /**
     * 继续下载漫画。
     *
     * @param jMessage json格式字符串:
     *                 <code>
     *                 {"BookId":<string>,
     *                 "BookName":<string>
     *                 }
     *                 </code>
     */
    public void resumeBraviLio(JSONObject jMessage) {
        // Resumes a cartoon download from the chapter in the first value of the stored read
        // position. It uses 0 when the book is unknown or has no position, and BookName defaults
        // to "".
        try {
            String BookId = jMessage.getString("BookId");
            String BookName = jMessage.optString("BookName", "");
            int chapId = 0;
            BookItem item = CartoonBookUtil.queryBookById(BookId);
            if (item != null && !StringUtil.isEmpty(item.mReadPosition)) {
                int[] position = CartoonBookUtil.parseOpenPosition(item.mReadPosition);
                chapId = position[0];
            }
            CartoonBookUtil.resumeDownload(BookId, chapId, BookName);
        } catch (Exception ex) {
            LOG.e(ex);
            LOG.E("json", "download error");
        }
    }

    /**
     * 下载漫画。
     *
     * @param jMessage json格式字符串:
     *                 <code>
     *                 {"BookId":<string>,
     *                 "Charging":{"OrderUrl":"<url>"}
     *                 }
     *                 </code>
     */
    public void payCartoonBook(JSONObject jMessage) {

        // Opens the cartoon download flow with the order URL as its download URL and mode 0, while
        // the batch path in downloadBook uses mode 1 with an empty URL.
        try {
            JSONObject jCharging = jMessage.getJSONObject("Charging");
            String BookId = jMessage.getString("BookId");
            String downUrlString = jCharging.getString("OrderUrl");
            CartoonBookUtil.openDownload(BookId, downUrlString, 0);
        } catch (Exception ex) {
            LOG.e(ex);
            LOG.E("json", "download error");
        }
    }
}
