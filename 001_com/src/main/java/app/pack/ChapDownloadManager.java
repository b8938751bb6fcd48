package app.pack;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.ChapDownload;
import com.torbedor.iReader.tools.FILE;

import java.util.HashMap;

import app.drm.DrmKeyUtil;
import download.BaseDownloadManager;

/**
 * Downloads single chapters of online (chapter by chapter) books, one at a time, keyed by the
 * chapter file's path (PATH.getChapPathName). A chapter downloaded for a book path is appended to
 * the book and opened by ChapDownload; one without a book path is announced with message 111.
 * Chapters cached ahead of the reader are queued without opening.
 */
public class ChapDownloadManager extends BaseDownloadManager {
    private static final ChapDownloadManager INSTANCE = new ChapDownloadManager();

    /** bookId -> how many chapters of the book may download side by side (fee answer). */
    private final HashMap<Integer, Integer> concurrencyLimits = new HashMap<>();

    /** bookId -> download mode the book's reader asked for (1: cache chapters ahead). */
    private final HashMap<Integer, Integer> downloadModes = new HashMap<>();

    public static ChapDownloadManager getInstance() {
        return INSTANCE;
    }

    public static void openChapter(String bookPath, int chapterId, boolean online) {
        DrmKeyUtil.openChapter(bookPath, chapterId, online);
    }

    public static void openBook(String bookPath, int chapterId, boolean online) {
        DrmKeyUtil.openChapter(bookPath, chapterId, online);
    }

    public static void openBook(String bookPath) {
        DrmKeyUtil.openChapter(bookPath, 0, false);
    }

    public static void showLoading(String text, String key) {
        APP.showProgressDialog(text, new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object tag) {
                getInstance().cancel((String) tag);
            }
        }, key);
    }

    public static void showOpeningProgress(String text, String key) {
        showLoading(text, key);
    }

    /**
     * Starts the download of a chapter (the fee URL when given, else the download URL) and gives
     * its key; an earlier download of the same chapter is dropped first.
     */
    public synchronized String downloadChap(int bookId, int chapId, String bookPath, String feeUrl, String downUrl) {
        String path = PATH.getChapPathName(bookId, chapId);
        cancel(path);
        ChapDownload download = new ChapDownload();
        download.init(bookId, chapId, TextUtils.isEmpty(feeUrl) ? downUrl : feeUrl, bookPath, path);
        addDownload(download);
        startDownload(path);
        return path;
    }

    public String addTask(int bookId, int chapId, String bookPath, String feeUrl, String downUrl) {
        return downloadChap(bookId, chapId, bookPath, feeUrl, downUrl);
    }

    /** A chapter the reader needs now, fetched through the chapter fee page. */
    public String downloadChap(int bookId, int chapId) {
        return downloadChap(bookId, chapId, "", URL.URL_CHAP_FEE + bookId + "&cp=" + chapId, null);
    }

    /** A chapter cached ahead of the reader: it is kept, not opened. */
    public synchronized void addChapterTask(int bookId, int chapId, int mode) {
        String path = PATH.getChapPathName(bookId, chapId);
        if (hasDownload(path) || FILE.isExist(path) || countOfBook(bookId) >= getConcurrencyLimit(bookId)) {
            return;
        }
        ChapDownload download = new ChapDownload();
        download.init(bookId, chapId, URL.URL_CHAP_FEE + bookId + "&cp=" + chapId, "", path);
        download.closeOpen();
        addDownload(download);
        startDownload(path);
    }

    /** Only positive limits are kept; a book without one has no limit. */
    public synchronized void setConcurrencyLimit(int bookId, int limit) {
        if (limit > 0) {
            concurrencyLimits.put(bookId, limit);
        }
    }

    public synchronized int getConcurrencyLimit(int bookId) {
        Integer limit = concurrencyLimits.get(bookId);
        return limit == null ? Integer.MAX_VALUE : limit;
    }

    private int countOfBook(int bookId) {
        int count = 0;
        for (String path : downloads.keySet()) {
            if (PATH.isChapPathName(path) && PATH.getBookIDByChapPathName(path) == bookId) {
                count++;
            }
        }
        return count;
    }

    public synchronized void setDownloadMode(int bookId, int mode) {
        downloadModes.put(bookId, mode);
    }

    public synchronized int getDownloadMode(int bookId) {
        Integer mode = downloadModes.get(bookId);
        return mode == null ? 0 : mode;
    }

    public void cancel(String key) {
        removeDownload(key);
        startNextDownload();
    }

    public boolean isDownloaded(String key) {
        return FILE.isExist(key) && !hasDownload(key);
    }

    public void markError(String path) {
        finishDownload(path);
    }

    public void markFinished(String path) {
        finishDownload(path);
    }

    /** A download ended: the next waiting chapter starts. */
    public void notifyChanged() {
        startNextDownload();
    }
}
