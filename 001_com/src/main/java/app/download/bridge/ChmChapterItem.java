/*
 * Turns JSON requests carrying DownloadInfo, Charging and bookCatalog objects into book, chapter,
 * cartoon and range downloads, or into opening a copy already on disk. Each entry point parses the
 * request and passes the file name through resolveBookPath so the path stays under the book
 * directory. It then walks an ordered set of checks (running task, stale DRM copy, open from the
 * reader, storage, file type) before handing work to the download managers and sending a "down"
 * event. When a whole book already exists, showDownloadDialog asks the user before deleting and
 * fetching it again. notifyWebView forwards download state changes to a page's script, using a
 * throttle timestamp shared through DownloadBridgeState.
 */
package app.download.bridge;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import app.bookshelf2.BookshelfLoader;
import app.util2.StringUtil;

import w8.CartoonBookUtil;

import bravilio.CartoonChapterTask;
import bravilio.BraviLioManager;

import chapter.ChapterFileChecker;

import download.BookDownloadManager;
import download.ChapterCacheConfig;
import download.ChapterDownloadManager;
import download.RangeDownloadManager;

import j8.ReaderKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import purchase.BookFeeChecker;
import purchase.PendingDownloadQueue;

/**
 * Holds no fields of its own; the only state its methods share is the static lastClickTime and
 * appDownloadHandler in DownloadBridgeState.
 */
public class ChmChapterItem {
    /**
     * Builds the book-directory path for a requested name and rejects any name whose canonical
     * form falls outside the canonical book directory. It climbs the target's parents until one
     * equals the base; reaching null means no ancestor matched, so it throws. For example
     * "a/b.epub" finds the base two levels up, while "../b.epub" climbs to the root and throws. A
     * name that resolves to the directory itself also throws, because the search starts at its
     * parent. The returned string is the plain concatenation, not the canonical file.
     */
    private static String resolveBookPath(String fileName) throws IOException {
        String bookDir = PATH.getBookDir();
        String fullPath = bookDir + fileName;
        File base = new File(bookDir).getCanonicalFile();
        File target = new File(fullPath).getCanonicalFile();
        File parent = target.getParentFile();
        // Comparing canonical files means ".." segments and symbolic links are already resolved
        // before the walk starts.
        while (parent != null && !parent.equals(base)) {
            parent = parent.getParentFile();
        }
        if (parent == null) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return fullPath;
    }

    /**
     * @param checkTrial 是否判断试读本
     */

    public void downloadBook(JSONObject chapterJsonObj, boolean isReadingActivity, final boolean checkTrial) {
        // Main entry for opening or fetching a book. Requests with a bookCatalog type of 2 take
        // the cartoon path and return. Otherwise the checks run in a fixed order: an existing
        // task, a stale DRM copy, an open from the reader, storage, then DownloadInfo Type 1
        // (whole book) or 2 (per chapter); any other Type returns without action.
        // isReadingActivity lets an existing file open at once, and checkTrial forces a fresh
        // fetch when the copy on disk is a trial edition. Parse or path failures land in the outer
        // catch, which prints and logs.
        try {
            // Clears the finish-page flag, which the free-book dialog branch sets to true, so each
            // new request starts from false.
            BookDownloadManager.getInstance().setFinishPage(false);
            JSONObject downloadInfoObj = chapterJsonObj.getJSONObject("DownloadInfo");
            JSONObject chargingObj = chapterJsonObj.optJSONObject("Charging");
            JSONObject bookCatalog = chapterJsonObj.optJSONObject("bookCatalog");
            String resourceName = "";
            int resourceId = 0;
            int type = 0;
            int resourceVersion = 0;
            // Catalog fields default to empty and zero when bookCatalog or its data object is
            // absent; they travel unchanged into each startDownload extra map.
            if (bookCatalog != null) {
                JSONObject resource = bookCatalog.optJSONObject("data");
                type = bookCatalog.optInt("type");
                if (resource != null) {
                    resourceName = resource.optString("genreName");
                    resourceId = resource.optInt("genreId");
                    resourceVersion = resource.optInt("orderId");
                }
            }

            // Type, FileName, FileId and DownloadUrl are required and throw when missing; Version
            // defaults to 0.
            int fileType = downloadInfoObj.getInt("Type");
            int getVersion = downloadInfoObj.optInt("Version");
            // getDrmAuth defaults to true when absent and is forwarded under the key getDRMAuth.
            boolean getDRMAuth = downloadInfoObj.optBoolean("getDrmAuth", true);
            String getFilePath = downloadInfoObj.getString("FileName");
            // Must run before any file check or task lookup, because every later step uses this
            // full path as its key; a name outside the book directory throws here and ends in the
            // outer catch.
            getFilePath = resolveBookPath(getFilePath);
            int bookId = downloadInfoObj.getInt("FileId");
            String getDownloadUrl = downloadInfoObj.getString("DownloadUrl");

            // -1 means no chapter; only Type 2 requests that carry ChapterId replace it, and the
            // value is used as given, whereas downloadBookWithCatalog subtracts one.
            int currentReadChapterId = -1;
            if (fileType == 2 && downloadInfoObj.has("ChapterId")) {
                currentReadChapterId = downloadInfoObj.getInt("ChapterId");
            }

            // With no Charging object the price is "0", so the fee URL stays empty and OrderUrl is
            // never read; any other price string, even "0.0", requires OrderUrl or the call
            // throws.
            String getBookPrice;
            if (chargingObj == null)
                getBookPrice = "0";
            else
                getBookPrice = chargingObj.getString("Price");
            String getFeeURL;
            if (getBookPrice.equals("0"))
                getFeeURL = "";
            else
                getFeeURL = chargingObj.getString("OrderUrl");

            // Cartoon branch. A non-empty batchChapters array turns every entry into a chapter
            // task queued under the book id and then returns; an empty or absent batch falls
            // through to opening a single chapter.
            if (type == 2) {
                if (chapterJsonObj.has("batchData")) {
                    JSONObject batchdata = chapterJsonObj.getJSONObject("batchData");
                    JSONArray batchChapters = batchdata.getJSONArray("batchChapters");
                    boolean toManager = batchdata.optBoolean("toManager", true);
                    int batchNum = batchChapters.length();
                    if (batchNum > 0) {
                        ArrayList<CartoonChapterTask> chapItemList = new ArrayList<>();
                        for (int i = 0; i < batchNum; i++) {
                            JSONObject chapterObj = batchChapters.getJSONObject(i);
                            int chapterindex = chapterObj.getInt("id");
                            String downloadUrl = chapterObj.getString("downloadURL");
                            // Each download URL gets parameters appended by URL.appendParams
                            // before it becomes a task; the chapter id comes from the entry's id
                            // field.
                            CartoonChapterTask chap = BraviLioManager.getInstance().createTask(String.valueOf(bookId), chapterindex, "", URL.appendParams(downloadUrl));
                            chapItemList.add(chap);
                        }
                        BraviLioManager.getInstance().addTasks(String.valueOf(bookId), chapItemList);

                        APP.sendEmptyMessage(603);
                        // toManager defaults to true, so the download screen opens unless the
                        // batch sets it to false.
                        if (toManager) {
                            CartoonBookUtil.openDownload(String.valueOf(bookId), "",
                                    1, true);
                        }
                        return;
                    }
                }
                // Defaults to chapter 1 when ChapterId is missing.
                int chapterIndex = downloadInfoObj.optInt("ChapterId", 1);
                // From the reader, a book already in the database reopens at its saved position,
                // split into chapter and page by parseOpenPosition; an unknown book continues to
                // the chapter open below.
                if (isReadingActivity) {
                    BookItem mBookItem = DBAdapter.getInstance().queryBookID(bookId);
                    if (mBookItem != null) {
                        int[] readpostion = CartoonBookUtil.parseOpenPosition(mBookItem.mReadPosition);
                        CartoonBookUtil.openCartoon(bookId, readpostion[0], readpostion[1]);
                        return;
                    }
                }
                // Both arms open the chapter at page 1; the only difference is that a chapter file
                // missing from disk sets CartoonHelper's download flag first.
                if (FILE.isExist(PATH.getCartoonChapterPath(String.valueOf(bookId), String.valueOf(chapterIndex)))) {
                    CartoonBookUtil.openCartoon(bookId, chapterIndex,
                            1);
                } else {
                    CartoonHelper.setDownloadFlag(true);
                    CartoonBookUtil.openCartoon(bookId, chapterIndex,
                            1);
                }
                return;
            }
            // A task already registered for this path is not started again: a paused one is
            // resumed, and in both cases the user sees a toast and the method returns.
            if (BookDownloadManager.getInstance().hasTask(getFilePath)) {
                if (BookDownloadManager.getInstance().isTaskPaused(getFilePath)) {
                    BookDownloadManager.getInstance().resumeTask(getFilePath);
                }
                APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
                return;
            }
            // A book file paired with a DRM file is deleted along with its cache when
            // Device.getNetType() is not -1, so the steps below treat it as missing and fetch it
            // again; with a net type of -1 the copy is kept.
            if (FILE.isExist(getFilePath) && FILE.isExist(PATH.getDrmPath(getFilePath))) {
                if (Device.getNetType() != -1) {
                    FILE.delete(PATH.getCachePath(getFilePath));
                    FILE.delete(getFilePath);
                }
            }

            // Runs after the DRM cleanup, so a file deleted just above is not opened here.
            if (isReadingActivity && FILE.isExist(getFilePath)) {
                if (!APP.canOpenBook(getFilePath))
                    return;

                APP.prepareOpen(getFilePath, 3);
                // Passes true here, while the opens that follow a download start pass false.
                ChapterDownloadManager.openBook(getFilePath, currentReadChapterId, true);
                return;
            }

            // Storage is checked only once a download may be needed; both failures show a toast
            // and return.
            if (!SDCARD.isAvailable()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                return;
            }

            if (!SDCARD.hasMinFreeSpace()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                return;
            }

            if (fileType != 1) {
                if (fileType != 2) {
                    return;
                }
                // 按章节下载
                if (chargingObj != null && chargingObj.has("NextCacheMaxNum")) {
                    // When supplied, NextCacheMaxNum updates the shared chapter cache config
                    // before the chapter check runs.
                    ChapterCacheConfig.getInstance().setNextCacheMaxNum(chargingObj.getInt("NextCacheMaxNum"));
                }
                // A chapter that needs no download opens straight away without touching the
                // chapter download manager.
                if (!ChapterFileChecker.needsDownload(getFilePath, currentReadChapterId)) {
                    if (!APP.canOpenBook(getFilePath))
                        return;

                    APP.prepareOpen(getFilePath, 3);
                    ChapterDownloadManager.openBook(getFilePath, currentReadChapterId, false);
                    return;
                }
                String chapterPath = PATH.getChapterPath(bookId, currentReadChapterId);
                // Keyed by the chapter path, so a second request for a chapter already downloading
                // only shows a toast.
                if (ChapterDownloadManager.getInstance().hasChapterTask(chapterPath)) {
                    LOG.I("ireader2", "do_download chap return");
                    APP.showToast(R.string.book_download_complete_tip);
                    return;
                }
                // Books that BookFeeChecker reports as free get an empty fee URL even when
                // Charging carried an OrderUrl.
                String jalmeFenURL = BookFeeChecker.getInstance().isFree(bookId) ? "" : getFeeURL;
                ChapterDownloadManager.showChapterOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), chapterPath);
                // The chapter download starts, then the event is sent, then openBook runs, so the
                // book opens while the chapter may still be fetching; cag is 1 here and 0 on the
                // whole-book paths.
                ChapterDownloadManager.getInstance().downloadChapter(bookId, currentReadChapterId, getFilePath, jalmeFenURL, getDownloadUrl);
                HashMap<String, String> chapterMap = new HashMap<>();
                chapterMap.put("bid", "" + bookId);
                chapterMap.put("cid", "" + currentReadChapterId);
                chapterMap.put("cag", "1");
                BEvent.event("down", chapterMap);
                ChapterDownloadManager.openBook(getFilePath, currentReadChapterId, false);
                return;
            }

            // Whole-book branch, reached only with Type 1. It downloads when the file is missing
            // or checkTrial is set; an existing file without checkTrial skips to the confirmation
            // dialog below.
            if (!FILE.isExist(getFilePath) || checkTrial) {
                // 已存在的试读本重新下载
                if (FILE.isExist(getFilePath) && checkTrial) {
                    // With checkTrial and a file on disk, only a copy whose property reports
                    // isZYEpubTrail is fetched again; a full copy returns untouched, and a null
                    // property lets the download go ahead.
                    Book_Property mProperty = LayoutCore.getFileBookProperty(getFilePath);
                    if (mProperty != null) {
                        if (!mProperty.isZYEpubTrail())
                            return;
                    }
                }

                // The same six keys are built in every whole-book download start in this class.
                HashMap<String, Object> extraInfoMap = new HashMap<>();
                extraInfoMap.put("getDRMAuth", getDRMAuth);
                extraInfoMap.put("bookVersion", getVersion);
                extraInfoMap.put("resourceName", resourceName);
                extraInfoMap.put("resourceId", resourceId);
                extraInfoMap.put("resourceType", type);
                extraInfoMap.put("resourceVersion", resourceVersion);

                // A task reported as finished or already running gets no opening tip.
                String downLoadId = BookDownloadManager.getInstance().startDownload(bookId, getFilePath, 0, getFeeURL, getDownloadUrl, extraInfoMap);
                if (!BookDownloadManager.getInstance().isDownloadFinished(downLoadId) && !BookDownloadManager.getInstance().isDownloadRunning(downLoadId))
                    BookDownloadManager.showOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), getFilePath);

                HashMap<String, String> map = new HashMap<>();
                map.put("bid", "" + bookId);
                map.put("cag", 0 + "");
                map.put("cid", 0 + "");
                BEvent.event("down", map);
                // Only Type 1 reaches this point, so currentReadChapterId is always -1 here.
                ChapterDownloadManager.openBook(getFilePath, currentReadChapterId, false);
                return;
            }

            // Reached only for a Type 1 book already on disk without checkTrial; the request is
            // packed into one flat object because the dialog callback receives it back as its
            // payload.
            try {
                final JSONObject json = new JSONObject();
                json.put("bookId", bookId);
                json.put("filePathName", getFilePath);
                json.put("feeURL", getFeeURL);
                json.put("downloadURL", getDownloadUrl);
                json.put("Version", getVersion);

                json.put("getDrmAuth", getDRMAuth);
                json.put("bookCatalog", bookCatalog);

                showDownloadDialog(json);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * Asks whether to delete the existing copy and download it again. An empty fee URL selects the
     * down_chap2Pack prompt and a non-empty one the redown_exist_book prompt. The json object goes
     * to APP.showDialog as payload and returns in each callback as the dialog argument, which is
     * cast back to JSONObject and read with the same keys its callers wrote.
     */
    private void showDownloadDialog(final JSONObject json) {
        String feeURL = json.optString("feeURL", "");
        if (StringUtil.isEmpty(feeURL)) {
            APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.down_chap2Pack),
                    new ListenerDialogEvent() {
                        @Override
                        public void onEvent(int positiveOrNegative, Object rememberMeChecked, Object dialog, int which) {
                            JSONObject json1 = (JSONObject) dialog;
                            try {
                                // Repeats the catalog extraction because only the raw bookCatalog
                                // object travels in the payload.
                                JSONObject bookCatalog = json1.optJSONObject("bookCatalog");
                                String resourceName = "";
                                int resourceId = 0;
                                int type = 0;
                                int resourceVersion = 0;
                                if (bookCatalog != null) {
                                    JSONObject resource = bookCatalog.optJSONObject("data");
                                    type = bookCatalog.optInt("type");
                                    if (resource != null) {
                                        resourceName = resource.optString("genreName");
                                        resourceId = resource.optInt("genreId");
                                        resourceVersion = resource.optInt("orderId");
                                    }
                                }


                                // Only Version and getDrmAuth fall back to defaults; the other
                                // four keys are always written by both callers in this class.
                                final String filePathName = json1.getString("filePathName");
                                final int newBookId = json1.getInt("bookId");
                                final String getFeeURL = json1.getString("feeURL");
                                final String getDownloadUrl = json1.getString("downloadURL");
                                final int getVersion = json1.optInt("Version");
                                final boolean catalogEnable = json1.optBoolean("getDrmAuth", true);
                                Boolean result = (Boolean) rememberMeChecked;
                                // A positiveOrNegative of 2 ends with no change; otherwise work
                                // happens only when the checked value is true.
                                if (positiveOrNegative == 2) {
                                    return;
                                }
                                // This branch also sets the finish-page flag to true and finishes
                                // the current activity; the file, its cache and its database entry
                                // are then removed before the new download writes to the same
                                // path.
                                if (result) {
                                    BookDownloadManager.getInstance().setFinishPage(true);
                                    APP.getCurrActivity().finish();

                                    FILE.delete(filePathName);
                                    FILE.delete(PATH.getCachePath(filePathName));
                                    DBAdapter.getInstance().deleteBook(filePathName);
                                    HashMap<String, Object> extraInfoMap = new HashMap<>();
                                    extraInfoMap.put("getDRMAuth", catalogEnable);
                                    extraInfoMap.put("bookVersion", getVersion);
                                    extraInfoMap.put("resourceName", resourceName);
                                    extraInfoMap.put("resourceId", resourceId);
                                    extraInfoMap.put("resourceType", type);
                                    extraInfoMap.put("resourceVersion", resourceVersion);

                                    String downLoadId = BookDownloadManager.getInstance().startDownload(newBookId, filePathName,
                                            0, getFeeURL, getDownloadUrl, extraInfoMap);
                                    if (!BookDownloadManager.getInstance().isDownloadFinished(downLoadId) && !BookDownloadManager.getInstance().isDownloadRunning(downLoadId)) {
                                        BookDownloadManager.showOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    }, json);
        } else {

            APP.showDialog(APP.getString(R.string.tanks_tip), APP
                            .getString(R.string.redown_exist_book),
                    new ListenerDialogEvent() {
                        @Override
                        public void onEvent(int positiveOrNegative, Object rememberMeChecked, Object dialog, int which) {
                            JSONObject json1 = (JSONObject) dialog;
                            try {
                                JSONObject bookCatalog = json1.optJSONObject("bookCatalog");
                                String resourceName = "";
                                int resourceId = 0;
                                int type = 0;
                                int resourceVersion = 0;
                                if (bookCatalog != null) {
                                    JSONObject resource = bookCatalog.optJSONObject("data");
                                    type = bookCatalog.optInt("type");
                                    if (resource != null) {
                                        resourceName = resource.optString("genreName");
                                        resourceId = resource.optInt("genreId");
                                        resourceVersion = resource.optInt("orderId");
                                    }
                                }


                                final String filePathName = json1.getString("filePathName");
                                final int newBookId = json1.getInt("bookId");
                                final String getFeeURL = json1.getString("feeURL");
                                final String getDownloadUrl = json1.getString("downloadURL");
                                final int getVersion = json1.optInt("Version");
                                final boolean catalogEnable = json1.optBoolean("getDrmAuth", true);
                                Boolean result = (Boolean) rememberMeChecked;
                                if (positiveOrNegative == 2) {
                                    return;
                                }
                                // Same delete-and-download sequence as the free branch, but the
                                // current activity stays open and message 10110 is sent after the
                                // download starts.
                                if (result) {
                                    FILE.delete(filePathName);
                                    FILE.delete(PATH.getCachePath(filePathName));
                                    DBAdapter.getInstance().deleteBook(filePathName);
                                    HashMap<String, Object> extraInfoMap = new HashMap<>();
                                    extraInfoMap.put("getDRMAuth", catalogEnable);
                                    extraInfoMap.put("bookVersion", getVersion);
                                    extraInfoMap.put("resourceName", resourceName);
                                    extraInfoMap.put("resourceId", resourceId);
                                    extraInfoMap.put("resourceType", type);
                                    //  获取资源版本
                                    extraInfoMap.put("resourceVersion", resourceVersion);

                                    String downLoadId = BookDownloadManager.getInstance().startDownload(newBookId, filePathName,
                                            0, getFeeURL, getDownloadUrl, extraInfoMap);
                                    if (!BookDownloadManager.getInstance().isDownloadFinished(downLoadId) && !BookDownloadManager.getInstance().isDownloadRunning(downLoadId)) {
                                        BookDownloadManager.showOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
                                    }

                                    // Message.obtain takes a message from Android's pool; only its
                                    // what field is set.
                                    Message tmp = Message.obtain();
                                    tmp.what = 10110;
                                    APP.sendMessage(tmp);
                                }

                            } catch (Exception e) {
                            }
                        }
                    }, json);
        }
    }

    /**
     * Opens the chapter list of a cartoon book. The start chapter is the first field of the saved
     * read position, or 0 when the book is unknown or has no saved position. A missing BookId
     * throws and is logged.
     */
    public void handleBookInfo(JSONObject chapterJsonObj) {
        try {
            String bookId = chapterJsonObj.getString("BookId");
            String bookName = chapterJsonObj.optString("BookName", "");
            BookItem bookItem = CartoonBookUtil.queryBookById(bookId);
            int cur = 0;
            if (bookItem != null) {
                if (!StringUtil.isEmpty(bookItem.mReadPosition))
                    cur = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition
                    )[0];
            }
            CartoonBookUtil.openChapters(String.valueOf(bookId), cur, bookName);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * While the pending queue is active, requests are stored there instead of started; otherwise
     * they run at once as a downloadBook call with neither the reader flag nor the trial check.
     */
    public void handleDownload(JSONObject chapterJsonObj) {
        PendingDownloadQueue pendingQueue = PendingDownloadQueue.getInstance();
        if (pendingQueue.isActive())
            pendingQueue.add(chapterJsonObj);
        else
            downloadBook(chapterJsonObj, false, false);
    }

    /**
     * Opens the download screen with the order URL from Charging and a mode of 0, where the batch
     * cartoon path passes 1; BookId and Charging.OrderUrl are both required.
     */
    public void handleOrderUrl(JSONObject chapterJsonObj) {
        try {
            JSONObject chargingObj = chapterJsonObj.getJSONObject("Charging");
            CartoonBookUtil.openDownload(chapterJsonObj.getString("BookId"),
                    chargingObj.getString("OrderUrl"), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * Simpler whole-file download that never takes the cartoon, chapter or dialog paths. A paused
     * task resumes without a toast, an existing file opens through openBookFromPage whether or not
     * it has a DRM file, and otherwise storage is checked and startDownload runs with the same tip
     * rule and "down" event as downloadBook.
     */
    public void downloadFile(JSONObject chapterJsonObj) {
        try {
            BookDownloadManager aDownloadManager = BookDownloadManager.getInstance();
            aDownloadManager.setFinishPage(false);
            JSONObject downloadInfoObj = chapterJsonObj.getJSONObject("DownloadInfo");
            JSONObject chargingObj = chapterJsonObj.optJSONObject("Charging");
            JSONObject bookCatalog = chapterJsonObj.optJSONObject("bookCatalog");
            String resourceName = "";
            int resourceId = 0;
            int type = 0;
            int resourceVersion = 0;
            if (bookCatalog != null) {
                JSONObject resource = bookCatalog.optJSONObject("data");
                type = bookCatalog.optInt("type");
                if (resource != null) {
                    resourceName = resource.optString("genreName");
                    resourceId = resource.optInt("genreId");
                    resourceVersion = resource.optInt("orderId");
                }
            }
            int type1 = downloadInfoObj.getInt("Type");
            int cver = downloadInfoObj.optInt("Version");
            boolean getDRMAuth = downloadInfoObj.optBoolean("getDrmAuth", true);
            int fileid = downloadInfoObj.getInt("FileId");
            String fileName = resolveBookPath(downloadInfoObj.getString("FileName"));
            String downloadUrl = downloadInfoObj.getString("DownloadUrl");
            int chaperId = -1;
            if (type1 == 2 && downloadInfoObj.has("ChapterId")) {
                chaperId = downloadInfoObj.getInt("ChapterId");
            }

            // Same price rule as downloadBook: only a price other than "0" reads OrderUrl.
            String price = "0";
            if (chargingObj != null)
                price = chargingObj.getString("Price");
            String feeURL = "";

            if (!price.equals("0"))
                feeURL = chargingObj.getString("OrderUrl");

            // Both conditions must hold; a task that exists but is not paused continues to the
            // checks below.
            if (aDownloadManager.hasTask(fileName) && aDownloadManager.isTaskPaused(fileName)) {
                aDownloadManager.resumeTask(fileName);
                return;
            }
            if (FILE.isExist(fileName)) {
                if (!APP.canOpenBook(fileName))
                    return;

                APP.prepareOpen(fileName, 3);
                ChapterDownloadManager.openBookFromPage(fileName, new FromPageParam("none", "none", ""));
                return;
            }

            if (!SDCARD.isAvailable()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                return;
            }

            if (!SDCARD.hasMinFreeSpace()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                return;
            }

            HashMap<String, Object> extraInfoMap = new HashMap<>();
            extraInfoMap.put("getDRMAuth", getDRMAuth);
            extraInfoMap.put("bookVersion", cver);
            extraInfoMap.put("resourceName", resourceName);
            extraInfoMap.put("resourceId", resourceId);
            extraInfoMap.put("resourceType", type);
            extraInfoMap.put("resourceVersion", resourceVersion);

            String downLoadId = BookDownloadManager.getInstance().startDownload(fileid, fileName, 0, feeURL, downloadUrl, extraInfoMap);
            // The opening tip appears only when the new task is neither finished nor running.
            if (!BookDownloadManager.getInstance().isDownloadFinished(downLoadId) && !BookDownloadManager.getInstance().isDownloadRunning(downLoadId))
                BookDownloadManager.showOpeningTip(APP.getAppContext().getResources().getString(R.string.opening_tip), fileName);
            HashMap<String, String> map_ = new HashMap<>();
            map_.put("bid", "" + fileid);
            map_.put("cag", 0 + "");
            map_.put("cid", 0 + "");
            BEvent.event("down", map_);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For callers inside the reader: an existing file opens at once and no trial check runs.
     */
    public void downloadAndOpen(JSONObject obj) {
        downloadBook(obj, true, false);
    }

    /**
     * 目录粒度下载
     */
    public void downloadBookWithCatalog(JSONObject chapterJsonObj, boolean isReadingActivity, final boolean checkTrial) {
        // Catalog-level variant of downloadBook. Charging is required here, since getJSONObject
        // throws when it is absent and the outer catch logs it. Cartoon requests (catalog type 2)
        // add the book to the shelf instead of downloading chapters. Type 1 books start through
        // startDirectDownload with no fee URL or opening tip, and any other Type returns after the
        // storage checks.
        try {
            BookDownloadManager.getInstance().setFinishPage(false);
            JSONObject downloadInfoObj = chapterJsonObj.getJSONObject("DownloadInfo");
            JSONObject chargingObj = chapterJsonObj.getJSONObject("Charging");
            JSONObject bookCatalog = chapterJsonObj.optJSONObject("bookCatalog");
            String resourceName = "";
            int resourceId = 0;
            int type = 0;
            int resourceVersion = 0;
            if (bookCatalog != null) {
                JSONObject resource = bookCatalog.optJSONObject("data");
                type = bookCatalog.optInt("type");
                if (resource != null) {
                    resourceName = resource.optString("genreName");
                    resourceId = resource.optInt("genreId");
                    resourceVersion = resource.optInt("orderId");
                }
            }

            int type1 = downloadInfoObj.getInt("Type");
            int cver = downloadInfoObj.optInt("Version");
            boolean getDRMAuth = downloadInfoObj.optBoolean("getDrmAuth", true);
            String fileName = resolveBookPath(downloadInfoObj.getString("FileName"));
            final int bookId = downloadInfoObj.getInt("FileId");
            String downloadUrl = downloadInfoObj.getString("DownloadUrl");

            int currentReadChapterId = -1;
            if (type1 == 2 && downloadInfoObj.has("ChapterId")) {
                // ChapterId is reduced by one here, so a request for chapter 5 passes 4 to
                // createCartoonBook and openBook.
                currentReadChapterId = downloadInfoObj.getInt("ChapterId") - 1;
            }

            String getFeeURL = "";

            String price = chargingObj.getString("Price");

            if (!price.equals("0")) {
                getFeeURL = chargingObj.getString("OrderUrl");
            }


            // For cartoons the shelf decides the action: an unknown book is created at once, and a
            // known one only after the user confirms the redown_exist_book dialog.
            if (type == 2) {

                BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
                // The display name comes from the raw FileName without its extension, not from the
                // resolved path.
                final String bookName = FILE.getNameNoPostfix(downloadInfoObj.getString("FileName"));
                // 书架上没有这本书，直接下载
                if (bookItem == null) {
                    // Copied into a final local so the posted Runnable can capture it.
                    final int chapter = currentReadChapterId;

                    // Book creation and the toast are posted to the application handler rather
                    // than run inline.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookUtil.createCartoonBook(bookId + "", chapter, 1);
                            APP.showToast(bookName + APP.getString(R.string.add_bookshelf_succ));
                            ReaderKeys.log("toast2Log", bookName + APP.getString(R.string.add_bookshelf_succ));
                        }
                    });
                } else {
                    // 书架上已有这本书，弹出重新下载提示框
                    final int chapter = currentReadChapterId;
                    APP.showDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.redown_exist_book),
                            new ListenerDialogEvent() {
                                @Override
                                public void onEvent(int positiveOrNegative, Object rememberMeChecked, Object dialog, int which) {
                                    // Only a positive answer (1) with the checked value true
                                    // deletes and recreates the book; the payload here is an empty
                                    // string and is not read.
                                    if (positiveOrNegative == 1 && (Boolean) rememberMeChecked) {
                                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The old shelf record is removed by book id before
                                                // the book is recreated at the requested chapter.
                                                DBAdapter.getInstance().deleteBookByBookId(bookId);
                                                CartoonBookUtil.createCartoonBook(bookId + "", chapter, 1);
                                                APP.showToast(bookName + APP.getString(R.string.add_bookshelf_succ));
                                                ReaderKeys.log("toast2Log", bookName + APP.getString(R.string.add_bookshelf_succ));
                                            }
                                        });
                                    }
                                }
                            }, "");
                }
                return;
            }

            // Same running-task guard as downloadBook: resume if paused, toast, and return.
            if (BookDownloadManager.getInstance().hasTask(fileName)) {
                if (BookDownloadManager.getInstance().isTaskPaused(fileName)) {
                    BookDownloadManager.getInstance().resumeTask(fileName);
                }
                APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
                return;
            }
            // Same DRM cleanup as downloadBook, applied only when a network type other than -1 is
            // reported.
            if (FILE.isExist(fileName) && FILE.isExist(PATH.getDrmPath(fileName))) {
                if (Device.getNetType() != -1) {
                    FILE.delete(PATH.getCachePath(fileName));
                    FILE.delete(fileName);
                }
            }

            if (isReadingActivity && FILE.isExist(fileName)) {
                if (!APP.canOpenBook(fileName))
                    return;

                APP.prepareOpen(fileName, 3);
                ChapterDownloadManager.openBook(fileName, currentReadChapterId, true);
                return;
            }

            if (!SDCARD.isAvailable()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                return;
            }

            if (!SDCARD.hasMinFreeSpace()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                return;
            }

            // Only whole-book requests continue; Type 2 has no handling in this variant.
            if (type1 != 1) {
                return;
            }

            // Same trial rule as downloadBook: with checkTrial, only a copy reporting
            // isZYEpubTrail is fetched again.
            if (!FILE.isExist(fileName) || checkTrial) {
                if (FILE.isExist(fileName) && checkTrial) {
                    //判断该本书是否是试读本
                    Book_Property mProperty = LayoutCore.getFileBookProperty(fileName);
                    if (mProperty != null) {
                        if (!mProperty.isZYEpubTrail())
                            return;
                    }
                }

                HashMap<String, Object> extraInfoMap = new HashMap<>();
                extraInfoMap.put("getDRMAuth", getDRMAuth);
                extraInfoMap.put("bookVersion", cver);
                extraInfoMap.put("resourceName", resourceName);
                extraInfoMap.put("resourceId", resourceId);
                extraInfoMap.put("resourceType", type);
                extraInfoMap.put("resourceVersion", resourceVersion);

                // The flag passed to startDirectDownload is true only when Device.getNetType()
                // returns 3.
                final boolean isSingleProcess = Device.getNetType() == 3;
                BookDownloadManager.getInstance().startDirectDownload(bookId, fileName, 0, downloadUrl, isSingleProcess, extraInfoMap);

                HashMap<String, String> map = new HashMap<>();
                map.put("bid", "" + bookId);
                map.put("cag", 0 + "");
                map.put("cid", 0 + "");
                BEvent.event("down", map);
                return;
            }

            // Reached only for an existing Type 1 file without checkTrial; the dialog callbacks
            // are the same ones downloadBook uses.
            try {
                final JSONObject json = new JSONObject();
                json.put("bookId", bookId);
                json.put("filePathName", fileName);
                json.put("feeURL", getFeeURL);
                json.put("downloadURL", downloadUrl);
                json.put("Version", cver);

                json.put("getDrmAuth", getDRMAuth);
                json.put("bookCatalog", bookCatalog);

                showDownloadDialog(json);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * 入队下载
     */
    public boolean queueDownload(JSONObject chapterJsonObj) {
        // Queues a range download from StartIndex to EndIndex and returns true once it is
        // enqueued. Every field is required, so a missing key, a non-numeric index or a name
        // outside the book directory returns false after the stack trace is printed.
        try {
            String downloadUrl;
            int id;
            String fileName;
            // 获取请求的数据
            int startIndex = chapterJsonObj.getInt("StartIndex");
            // Both indices and the Price string reach the range queue unchanged.
            int endIndex = chapterJsonObj.getInt("EndIndex");
            String price = chapterJsonObj.getString("Price");
            id = chapterJsonObj.getInt("BookId");
            String feeUrl = chapterJsonObj.getString("PayURL");
            downloadUrl = chapterJsonObj.getString("DownloadURL");
            fileName = chapterJsonObj.getString("FileName");
            fileName = resolveBookPath(fileName);

            // 删除已有文件
            if (FILE.isExist(PATH.getDrmPath(fileName))) {
                if (Device.getNetType() != -1) {
                    FILE.delete(PATH.getCachePath(fileName));
                    FILE.delete(fileName);
                }
            }

            // The URL is rewritten by BookshelfLoader with the book id before it reaches the
            // queue.
            downloadUrl = BookshelfLoader.getInstance().resolveDownloadUrl(downloadUrl, id);
            // 下载
            RangeDownloadManager.getInstance().enqueue(id, price, startIndex, endIndex, feeUrl, downloadUrl, fileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replays a list of commands whose Data objects use downloadBook's request format. Entries
     * whose DownloadInfo FileId, read as a string, equals currentBookId are skipped. All others go
     * through the shared appDownloadHandler with checkTrial true, so trial copies of whole books
     * on disk are fetched again. A null commands array throws on length and is logged.
     */
    public void syncCommands(JSONObject chapterJsonObj) {
        try {
            JSONArray commands = chapterJsonObj.optJSONArray("commands");
            String currentBookId = chapterJsonObj.optString("currentBookId");
            int num = commands.length();
            for (int i = 0; i < num; i++) {
                JSONObject commandObj = commands.optJSONObject(i);
                JSONObject dataObj = commandObj.optJSONObject("Data");
                JSONObject downloadInfoObj = dataObj.optJSONObject("DownloadInfo");
                // optString turns a numeric FileId into its decimal text, so 123 matches a
                // currentBookId of "123".
                if (!currentBookId.equals(downloadInfoObj.optString("FileId"))) { //找到不是当前的文件
                    DownloadBridgeState.appDownloadHandler.downloadBook(dataObj, false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * Pushes a download state to the page by calling its download_book_status script function with
     * the book id and a JSON status string. Bundles without a bookid (or with 0), empty actions
     * and pages for which canNotify returns false are ignored. The method is synchronized on this
     * instance, which orders calls made through the same object.
     */
    public synchronized void notifyWebView(CustomWebView webView, String action, Bundle b) {
        int bookId = b.getInt("bookid", 0);
        if (bookId == 0) {
            return;
        } else if (StringUtil.isNullOrEmpty(action)) {
            return;
        } else {
            if (webView != null && webView.canNotify()) {

                // Each action name maps to one fixed status string; an action that matches none of
                // them sends nothing.
                if (action.equals("com.torbedor.iReader.download.Cancel")) {
                    if (webView != null)
                        webView.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":" + "\"download_cancel\"" + "}')");
                } else if (action.equals("com.torbedor.iReader.download.Wait")) {
                    if (webView != null)
                        webView.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":" + "\"download_wait\"" + "}')");
                } else if (action.equals("com.torbedor.iReader.download.Start")) {
                    if (webView != null)
                        webView.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":" + "\"download_start\"" + "}')");
                } else if (action.equals("com.torbedor.iReader.download.Pause")) {
                    if (webView != null)
                        webView.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":" + "\"download_pause\"" + "}')");
                } else if (action.equals("com.torbedor.iReader.download.Error")) {
                    webView.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":" + "\"download_error\"" + "}')");
                } else if (action.equals("com.torbedor.iReader.download.Finish")) {
                    if (webView != null)
                        webView.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":" + "\"download_finish\"" + "}')");
                } else if (action.equals("com.torbedor.iReader.download.Change")) {
                    // The percent defaults to 0 and is sent as its String.valueOf text, so 42.5
                    // becomes "42.5" in the data field.
                    float fprecent = b.getFloat("percent", 0);
                    JSONObject downloadPercent = new JSONObject();
                    try {
                        downloadPercent.put("status", "download_change");
                        downloadPercent.put("data", String.valueOf(fprecent));
                    } catch (Exception e) {
                        return;
                    }
                    // Change events are throttled: with lastClickTime at 1000, an event at 1400 is
                    // dropped and one at 1501 is sent and becomes the new reference. Other
                    // statuses skip the throttle and leave the timestamp alone.
                    long currentClickTime = SystemClock.uptimeMillis();
                    // 进度通知间隔至少500毫秒
                    if (currentClickTime > DownloadBridgeState.lastClickTime + 500) {

                        DownloadBridgeState.lastClickTime = currentClickTime;
                        if (webView != null)
                            webView.loadUrl("javascript:download_book_status(" + bookId + ",'"
                                    + downloadPercent.toString() + "')");
                    }


                }

            }

        }
    }

}
