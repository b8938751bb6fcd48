/*
 * Downloads one chapter file for a book and, once the book file is on disk, merges the chapter
 * into it and opens it or reports it as done. setup prepares the chapter download and deletes any
 * stale copy, and onIdle records the book in the database if it is missing. start also fetches the
 * whole book file when a chapter book has no file yet. onFinish waits briefly for that parallel
 * download, then calls openDownloadedFile, which either posts an open event or calls
 * notifyDownloadDone when skipOpen is set.
 */
package i9;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.kt.model.EventOpenBookInfoError;
import com.torbedor.read.kt.model.EventOpenBookInfoReady;

import app.bookshelf2.BookshelfLoader;

import g9.DownloadTask;

import event.EventPoster;

import http.HttpChannel;

import net.UrlRewritingHttpClient;

import app.util2.StringUtil;

public class BookDownloadTask2 extends DownloadTask {
    public static final long serialVersionUID = -7244924871683104402L;

    public static final int SUCCESS_LOCAL = 0;
    public static final int SUCCESS_FALLBACK = 5;

    /**
     * Book and chapter that this task serves; chapterIndex also tags the HTTP client and travels
     * in events and messages.
     */
    public int bookId;
    public int chapterIndex;
    /**
     * Path of the whole book file that the chapter is merged into; it differs from
     * downloadInfo.filePathName, which holds the chapter file.
     */
    public String filePath;
    /**
     * Set by setup and cleared by clearPending; when false, onFinish still frees the manager slot
     * but opens nothing.
     */
    public boolean pending;
    public UrlRewritingHttpClient client;
    /**
     * When true, openDownloadedFile merges the chapter and reports completion through
     * notifyDownloadDone instead of opening the book.
     */
    public boolean skipOpen = false;

    /**
     * Adds a placeholder row for the book unless one already exists for filePath, so a repeated
     * call never inserts a duplicate; without a path it does nothing.
     */
    @Override
    public void onIdle() {
        if (filePath == null || filePath.length() == 0) {
            return;
        }

        BookItem existing = DBAdapter.getInstance().queryBook(filePath);
        if (existing != null) {
            return;
        }

        BookItem book = new BookItem();
        book.mName = FILE.getNameNoPostfix(filePath);
        book.mFile = filePath;
        book.mCoverPath = PATH.getCoverPathName(filePath);
        book.mBookID = bookId;
        book.mType = 10;
        book.mDownUrl = downloadInfo.url;
        book.mDownStatus = 3;
        book.mDownTotalSize = 0;
        book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        book.mDownloadResType = 1;

        // Both extras are optional, and a value of the wrong type falls back to 0 or an empty
        // string.
        if (extras != null) {
            Object fromType = extras.get("bookFromType");
            book.mBookFromType = fromType instanceof Integer ? (Integer) fromType : 0;
            Object lang = extras.get("bookLanguage");
            book.mBookLanguage = lang instanceof String ? (String) lang : "";
        }

        DBAdapter.getInstance().insertBook(book);
    }

    /**
     * The base init gets the URL with the app's parameters appended and the chapter path as the
     * download target.
     */
    public void setup(int bookId, int chapterIndex, String url, String filePath, String chapFilePathName) {
        super.init(URL.appendURLParam(url), chapFilePathName, 0, true);
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.filePath = filePath;
        this.pending = true;

        // Deletes any earlier chapter file so the new download starts from an empty target.
        FILE.delete(chapFilePathName);
    }

    /**
     * Frees this task's slot in the chapter manager before anything else, so the next queued
     * chapter can start even if opening fails or waits.
     */
    @Override
    public void onFinish() {
        ChapterDownloadManager.getInstance().removeTask(downloadInfo.filePathName);
        ChapterDownloadManager.getInstance().scheduleNextTask();

        if (!pending) {
            return;
        }
        if (filePath != null && filePath.length() > 0) {
            // The .tmp-then-rename step in startDownload means the book file exists only once it
            // is complete, so a missing file means that download is still running.
            if (!FILE.isExist(filePath)) {
                // the book file may still be downloading; wait up to 10 seconds for it
                synchronized (lock) {
                    try {
                        // Blocks this thread for at most 10 seconds; a notify on lock can end the
                        // wait early, and the file is checked again after it.
                        lock.wait(10000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (FILE.isExist(filePath)) {
                        openDownloadedFile();
                    }
                }
            } else {
                openDownloadedFile();
            }
        } else {
            // With no book file path, only the chapter is reported as finished, through message
            // 111 with the chapter path.
            APP.postMessage(111, downloadInfo.filePathName);
        }
    }

    /**
     * Stops the manager's task and posts message 112 for the chapter; paused is set only by start
     * when a whole-book download was begun, and then open listeners also get an error event.
     */
    @Override
    public void markFailed() {
        ChapterDownloadManager.getInstance().stopTask(downloadInfo.filePathName);

        APP.postMessage(112, downloadInfo.filePathName);
        if (paused) {
            EventPoster.postSafely(new EventOpenBookInfoError(String.valueOf(bookId), chapterIndex));
        }
    }

    /**
     * If APP.checkBookFile rejects the book file, the progress dialog is hidden and the chapter is
     * not merged.
     */
    private void openDownloadedFile() {
        boolean fileReady = APP.checkBookFile(filePath);
        if (!fileReady) {
            APP.hideProgressDialog();
            return;
        }

        String ext = FILE.getExt(filePath);
        // EPUB books use their own native merge call, and every other extension goes through
        // appendChapFile with the book id.
        if ("epub".equalsIgnoreCase(ext)) {
            core.appendEpubFile(filePath, downloadInfo.filePathName);
        } else {
            core.appendChapFile(filePath, downloadInfo.filePathName, bookId, null);
        }

        LOG.E("bookdetail", " appendAndOpen " + filePath + " filePathName " + downloadInfo.filePathName + " " + bookId);

        if (skipOpen) {
            notifyDownloadDone();
            return;
        }

        APP.updateBookState(filePath, 2);

        EventOpenBookInfoReady event = new EventOpenBookInfoReady(filePath, chapterIndex);
        event.setChapFilePath(downloadInfo.filePathName);
        event.setBookId(bookId);
        // The open event is posted only for chap-format books; other formats merge and update
        // state without it.
        if (StringUtil.isChapBook(filePath)) {
            EventPoster.postSafely(event);
        }

        // A book also in the download queue is taken out, and its stored download status is reset
        // to 0.
        if (BookDownloadQueue.getInstance().contains(filePath)) {
            BookDownloadQueue.getInstance().remove(filePath);

            BookItem book = DBAdapter.getInstance().queryBook(filePath);
            if (book != null) {
                book.mDownStatus = 0;
                DBAdapter.getInstance().updateBook(book);
            }
        }
    }

    /**
     * Passes every URL through the bookshelf loader's rewrite, keyed by bookId, before the base
     * class stores it.
     */
    @Override
    public void setUrl(String url) {
        super.setUrl(BookshelfLoader.getInstance().rewriteUrl(url, bookId));
    }

    @Override
    public void start() {
        super.start();
        // A chap book whose file is missing gets its whole file fetched alongside the chapter, and
        // paused marks that so failures and cancels raise an error event.
        if (StringUtil.isChapBook(filePath) && !FILE.isExist(filePath)) {
            paused = true;
            startDownload();
        }
    }

    private void startDownload() {
        String url = URL.appendURLParam("https://books.example/r/download?type=3&bid=" + bookId);
        // Downloading to a .tmp sibling and renaming it on success keeps a partial book file from
        // ever appearing at filePath.
        String downloadTmpPath = filePath + ".tmp";

        client = new UrlRewritingHttpClient();
        client.setTag(String.valueOf(chapterIndex));
        client.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpChannel channel, int eventType, Object param) {
                // event 0 reports a failed download, event 7 a finished one
                if (eventType != 0) {
                    if (eventType == 7) {
                        // A failed rename counts as a failed download; waiters are notified either
                        // way so onFinish stops blocking.
                        boolean renamed = FILE.rename(downloadTmpPath, filePath);
                        if (!renamed) {
                            markFailed();
                        }
                        notifyWaiters();
                    }
                } else {
                    markFailed();
                    notifyWaiters();
                }
            }
        });
        client.enqueueDownload(url, downloadTmpPath);
    }

    /**
     * Removes the book from the download queue and tells its observers, then resets the stored
     * download status; with no database row it posts message 120 with the path instead.
     */
    private synchronized void notifyDownloadDone() {
        BookDownloadQueue.getInstance().remove(filePath);
        BookDownloadQueue.getInstance().notifyChanged();

        BookItem book = DBAdapter.getInstance().queryBook(filePath);
        if (book == null) {
            APP.postMessage(120, filePath);
            return;
        }

        book.mDownStatus = 0;
        DBAdapter.getInstance().updateBook(book);

        Object notShowRaw = extras.get("notShowToast");
        // The toast is suppressed only when the extra is a Boolean true; a missing or other-typed
        // value leaves it shown.
        boolean notShowToast = notShowRaw instanceof Boolean && (Boolean) notShowRaw;

        // Message 122 carries the book path in obj, the chapter index in arg1 and the book id in
        // arg2.
        Message msg = new Message();
        msg.what = 122;
        msg.obj = filePath;
        msg.arg1 = chapterIndex;
        msg.arg2 = bookId;

        if (notShowToast) {
            Bundle data = new Bundle();
            data.putBoolean("notShowToast", true);
            msg.setData(data);
        }

        APP.sendMessage(msg);
    }

    public void clearPending() {
        this.pending = false;
    }

    public void setSkipOpen(boolean skipOpen) {
        this.skipOpen = skipOpen;
    }

    /**
     * Stops the base download and any whole-book download, deletes that client's cache file, and
     * drops the client so a later cancel skips it.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (client != null) {
            client.cancel();
            client.deleteCacheFile();
            client = null;
        }
        if (paused) {
            EventPoster.postSafely(new EventOpenBookInfoError(String.valueOf(bookId), chapterIndex));
        }
    }
}
