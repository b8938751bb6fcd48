/*
 * Downloads one ordered chapter of a book and, when it arrives, can append it into the book file
 * and open it. init resets isOpen and mIsAutoOpenBook to true, so closeOpen and closeAutoOpen only
 * take effect when called after init. On finish, work moves to the main thread. There it marks the
 * chapter, then either appends to an existing book, or first fetches the book header with an
 * HttpChannel and then appends. appendAndOpen either opens the chapter or puts the book on the
 * shelf. The static helpers give the anonymous callbacks access to private state and methods.
 */
package com.torbedor.iReader.core.ebk3;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;

import net.jalvovia.HttpEventListener;

import app.bookshelf.BookIdCache;
import app.book.BaseBook;
import app.pack.ChapDownloadManager;
import app.report.ReportHelper;
import openbook.report.BookFileChecker;

public class ChapDownload extends Download {
    public static final int CHAP_LIVE_NOT_EXIST = 0;
    public static final int CHAP_LIVE_WAIT_SHOW_ORDER = 5;
    private int mBookID;
    private int mChapID;
    private String mBookPathName;
    /**
     * When false, onFinish stops after marking and notifying, so no header download, append or
     * open happens.
     */
    private boolean isOpen;
    /**
     * Chooses at the end of appendAndOpen between opening the chapter and only adding the book to
     * the shelf.
     */
    private boolean mIsAutoOpenBook;
    /**
     * Kept so that cancel can stop a header download still in progress.
     */
    private HttpChannel mHeaderHttpChannel;
    private HttpChannel mCoverhHttpChannel;

    public ChapDownload() {
        enableSwitchCdn(true);
        setFileType("cap");
    }

    public void closeOpen() {
        isOpen = false;
    }

    public void closeAutoOpen() {
        mIsAutoOpenBook = false;
    }

    /**
     * 取消下载
     */
    @Override
    public void cancel() {
        // Besides the chapter download, this stops any header or cover request and deletes its
        // partial target file. It then drops the reference, so a second cancel skips these steps.
        super.cancel();
        if (mHeaderHttpChannel != null) {
            mHeaderHttpChannel.cancel();
            mHeaderHttpChannel.deleteTargetFile();
            mHeaderHttpChannel = null;
        }

        if (mCoverhHttpChannel != null) {
            mCoverhHttpChannel.cancel();
            mCoverhHttpChannel.deleteTargetFile();
            mCoverhHttpChannel = null;
        }
    }

    public void init(int bookID, int chapID, String orderID, String bookPathName, String chapPathName) {
        // The order ID with URL parameters added becomes the download URL, and the chapter path is
        // the target file.
        super.init(URL.appendURLParam(orderID), chapPathName, 0, true);
        mBookID = bookID;
        mChapID = chapID;
        mBookPathName = bookPathName;
        isOpen = true;
        mIsAutoOpenBook = true;
        FILE.delete(chapPathName);
    }

    /**
     * 将书籍插入书库
     */
    @Override
    public void save() {
        // Does nothing without a book path or when the database already has the book. Otherwise it
        // inserts an entry named after the file without its extension, with the derived cover
        // path, the book ID and type 10.
        if (mBookPathName == null || mBookPathName.length() == 0) {
            return;
        }

        BookItem bk = DBAdapter.getInstance().queryBook(mBookPathName);
        if (bk != null) {
            // 已经存在书籍
            return;
        }

        bk = new BookItem();
        bk.mFile = mBookPathName;
        bk.mName = FILE.getNameNoPostfix(mBookPathName);
        bk.mCoverPath = PATH.getCoverPathName(mBookPathName);
        bk.mBookID = mBookID;
        bk.mType = 10;
        DBAdapter.getInstance().insertBook(bk);
    }

    @Override
    public void setURL(String url) {
        super.setURL(BookIdCache.getInstance().buildUrl(url, mBookID));
    }

    @Override
    public void onError() {
        // Marks the chapter path as failed and sends message 112 with that path, both on the main
        // thread.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ChapDownloadManager.getInstance().markError(mDownloadInfo.filePathName);
                APP.sendMessage(112, mDownloadInfo.filePathName);
            }
        });
    }

    @Override
    public void onFinish() {
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The chapter is marked finished only if its file really exists.
                if (FILE.isExist(mDownloadInfo.filePathName)) {
                    ChapDownloadManager.getInstance().markFinished(mDownloadInfo.filePathName);
                }
                ChapDownloadManager.getInstance().notifyChanged();
                if (!isOpen) {
                    return;
                }
                // Example paths: a book path whose file exists leads straight to append and open.
                // A given book path whose file is missing first downloads the header to that path.
                // With no book path, only message 111 is sent, and only if the chapter file
                // exists.
                if (getBookPathName(ChapDownload.this) != null && getBookPathName(ChapDownload.this).length() > 0) {//如果指定了书籍路径
                    if (FILE.isExist(getBookPathName(ChapDownload.this))) {//如果书已经存在
                        callAppendAndOpen(ChapDownload.this);
                    } else {
                        callHeaderDownload(ChapDownload.this);
                    }
                } else {
                    if (FILE.isExist(mDownloadInfo.filePathName)) {
                        APP.sendMessage(111, mDownloadInfo.filePathName);
                    }
                }
            }
        });
    }

    private void headerDownload() {
        // The header URL is URL_HEADER_DOWNLOAD followed by the book ID, plus the common URL
        // parameters. It is saved to mBookPathName, so the later append finds the book file. Event
        // type 0 goes to onError, type 7 posts appendAndOpen to the main thread, and other types
        // are ignored.
        String url = URL.URL_HEADER_DOWNLOAD + mBookID;
        url = URL.appendURLParam(url);
        mHeaderHttpChannel = new HttpChannel();
        mHeaderHttpChannel.setUserData(String.valueOf(mChapID));
        mHeaderHttpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest nativeHttp, int type, Object data) {
                switch (type) {
                    case 0: // 头文件下载失败
                        ChapDownload.this.onError();
                        break;
                    case 7: // 头文件下载完成
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callAppendAndOpen(ChapDownload.this);
                            }
                        });
                        break;
                }
            }

        });
        mHeaderHttpChannel.downloadFile(url, mBookPathName);
    }

    private void appendAndOpen() {
        // If the book cannot take appended chapters, only the progress dialog is hidden; the
        // chapter is neither appended nor opened.
        if (!APP.canBookAppend(mBookPathName)) {
            APP.hideProgressDialog();
            return;
        }
        String ext = FILE.getExt(mBookPathName);
        if (ext != null && "epub".equalsIgnoreCase(ext)) {
            // For epub the append result is not checked.
            core.appendEpubFile(mBookPathName, mDownloadInfo.filePathName);
        } else {
            ZLError error = new ZLError();
            boolean isAppendSuccess = core.appendChapFile(mBookPathName, mDownloadInfo.filePathName, mBookID, error);
            // A report is sent only for a recognised book file whose append failed with a code
            // other than 205. When a ".error" copy of the chapter exists, its path is reported
            // instead. Reports go through the daily-limited helper.
            if (BookFileChecker.isBookFile(mBookPathName) && !isAppendSuccess && error.code != 205) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("book_id", "" + mBookID);
                map.put("bookPath", mBookPathName);
                String chapPath = mDownloadInfo.filePathName;
                if (FILE.isExist(chapPath + ".error")) {
                    chapPath = chapPath + ".error";
                }
                map.put("chapPath", chapPath);
                map.put("scene_reason_code", "" + error.code);
                map.put("error_msg", "on ChapDownload.appendAndOpen::" + error.toString());
                map.put("scene_reason", CHAP_LIVE_WAIT_SHOW_ORDER + "");
                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
            }
        }
        // The current book is set even when the append failed.
        APP.setCurrBook(mBookPathName, 2);
        if (mIsAutoOpenBook) {
            ChapDownloadManager.openChapter(mBookPathName, mChapID, false);
        } else {
            insertBookToShelf();
        }
    }

    private void insertBookToShelf() {
        // Creates the book entry, then sends message 10111.
        BaseBook.createBook(mBookPathName);
        APP.sendEmptyMessage(10111);
    }

    public static boolean isOpenState(ChapDownload down) {
        return down.isOpen;
    }

    public static String getBookPathName(ChapDownload down) {
        return down.mBookPathName;
    }

    public static void callAppendAndOpen(ChapDownload down) {
        down.appendAndOpen();
    }

    public static void callHeaderDownload(ChapDownload down) {
        down.headerDownload();
    }

    @Override
    public boolean checkFile(String filePath) {
        // The file passes only if the native ebk3 chapter CRC check on filePath succeeds.
        return core.checkEbk3ChapCRC(filePath);
    }
}
