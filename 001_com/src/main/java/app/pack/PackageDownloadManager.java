package app.pack;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.PackageDownload;
import com.torbedor.iReader.tools.FILE;

import app.drm.DrmKeyUtil;
import download.BaseDownloadManager;

/**
 * Downloads chapter packs (a zipped range of chapters of an online book), one pack at a time,
 * keyed by PATH.getPACKPathName. When the chapter the user asked for has arrived it is appended
 * to the book and the book opens at it; chapterReady tells the reader that this open came from a
 * pack, so closing it does not ask about the shelf again.
 */
public class PackageDownloadManager extends BaseDownloadManager {
    private static final PackageDownloadManager INSTANCE = new PackageDownloadManager();
    private boolean chapterReady;
    private boolean keepOpen;
    private String currentPath;

    public static PackageDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The opening spinner of a pack; cancelling it drops the pack's download. */
    public static void showOpeningProgress(String text, String key) {
        APP.showProgressDialog(text, new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object tag) {
                getInstance().cancel((String) tag);
            }
        }, key);
    }

    /** Downloads chapters startIndex..endIndex of the book and opens it at startIndex. */
    public synchronized void startChapsDownload(int bookId, String price, int startIndex, int endIndex,
                                                String payUrl, String downloadUrl, String bookFile) {
        String path = PATH.getPACKPathName(bookId, startIndex);
        removeDownload(path);
        PackageDownload download = new PackageDownload();
        download.init(bookId, startIndex, startIndex, endIndex, downloadUrl, bookFile, path);
        startDownload(download);
    }

    /** Queues a pack (also the next pack of a range) and starts it when no other runs. */
    public synchronized void startDownload(PackageDownload download) {
        addDownload(download);
        currentPath = download.mDownloadInfo.filePathName;
        startDownload(currentPath);
    }

    public synchronized void removeByPath(String path) {
        finishDownload(path);
    }

    public synchronized void releaseCurrent() {
        currentPath = null;
        startNextDownload();
    }

    public void cancel(String path) {
        removeDownload(path);
        releaseCurrent();
    }

    public void cancelDownload(String path) {
        cancel(path);
    }

    public synchronized void cancelAll() {
        for (Object path : downloads.keySet().toArray()) {
            Download download = downloads.remove(path);
            if (download != null) {
                download.cancel();
            }
        }
        currentPath = null;
    }

    /** The asked-for chapter of a pack is on disk: it joins the book, which opens at it. */
    public void notifyChapterReady(String bookPath, String chapPath, int bookId, int chapId) {
        if (!FILE.isExist(chapPath)) {
            return;
        }
        if (FILE.isExist(bookPath)) {
            core.appendChapFile(bookPath, chapPath, bookId, new ZLError());
        }
        chapterReady = true;
        keepOpen = false;
        APP.hideProgressDialog();
        DrmKeyUtil.openChapter(bookPath, chapId, false);
    }

    public boolean isChapterReady() {
        return chapterReady;
    }

    public void setChapterReady(boolean ready) {
        chapterReady = ready;
    }

    /** The fee screen stays while a pack it ordered is downloading. */
    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }
}
