/*
 * Downloads one chapter for a caller that listens through BlockDownloadListener. Once the chapter
 * arrives, the native core appends it into the book file; if the book file is missing, the book
 * header is downloaded first. The constructor does the setup that init does elsewhere, and nothing
 * here opens the book. setListener must be called before start, onError or onFinish, since all
 * three use mListener without a null check. Append failures in both finish paths produce the same
 * report, differing only in the error_msg prefix.
 */
package com.torbedor.iReader.core.ebk3;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;

import net.jalvovia.HttpEventListener;

import app.pack.BlockDownloadListener;
import app.report.ReportHelper;
import openbook.report.BookFileChecker;

public class ChapDownload_Block extends Download {
    private int mBookID;
    private int mChapID;
    private String mBookFileName;
    private BlockDownloadListener mListener;
    private HttpChannel mHeaderHttpChannel;

    public ChapDownload_Block(String orderID, String bookFileName, String chapFileName, int bookID, int chapID) {
        // The order ID is used as the download URL exactly as given.
        super.init(orderID, chapFileName, 0, true);
        mBookID = bookID;
        mChapID = chapID;
        mBookFileName = bookFileName;
        // Removes any earlier chapter file at the target path before downloading.
        FILE.delete(chapFileName);
    }

    @Override
    public void onError() {
        // Reached for a failed chapter download and also from headerDownload for a failed header;
        // the listener is called directly, not posted to the main thread.
        mListener.onFailed();
    }

    @Override
    public void onFinish() {
        // If the book file exists, the chapter is added right away and the listener hears onFinish.
        if (FILE.isExist(mBookFileName)) {
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ZLError error = new ZLError();
                    // The append runs on the main thread.
                    boolean isAppendSuccess = core.appendChapFile(getBookFileName(ChapDownload_Block.this), mDownloadInfo.filePathName, getBookID(ChapDownload_Block.this), error);
                    // The listener hears onFinish right after the append, whether the append
                    // succeeded or not; a failure shows up only in the report below.
                    getListener(ChapDownload_Block.this).onFinish();
                    // A report is sent only for a recognised book file whose append failed with a
                    // code other than 205. When a ".error" copy of the chapter exists, its path is
                    // reported instead.
                    if (BookFileChecker.isBookFile(getBookFileName(ChapDownload_Block.this)) && !isAppendSuccess && error.code != 205) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("book_id", "" + getBookID(ChapDownload_Block.this));
                        map.put("bookPath", getBookFileName(ChapDownload_Block.this));
                        String chapPath = mDownloadInfo.filePathName;
                        if (FILE.isExist(chapPath + ".error")) {
                            chapPath = chapPath + ".error";
                        }
                        map.put("chapPath", chapPath);
                        map.put("scene_reason_code", "" + error.code);
                        map.put("error_msg", "on ChapDownload_Block.onFinish::" + error.toString());
                        map.put("scene_reason", ChapDownload.CHAP_LIVE_WAIT_SHOW_ORDER + "");
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                    }
                }
            });
        } else {
            headerDownload();
        }
    }

    private void headerDownload() {
        // The URL is URL_HEADER_DOWNLOAD followed by the book ID, plus the common parameters. The
        // chapter ID is attached as the channel's user data.
        String url = URL.URL_HEADER_DOWNLOAD + mBookID;
        url = URL.appendURLParam(url);
        mHeaderHttpChannel = new HttpChannel();
        mHeaderHttpChannel.setUserData(String.valueOf(mChapID));
        mHeaderHttpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest nativeHttp, int type, Object data) {
                switch (type) {
                    // Event type 0 reports failure through onError. Type 7 repeats the append,
                    // listener and report steps of onFinish on the main thread. Other event types
                    // are ignored.
                    case 0: // 头文件下载失败
                        ChapDownload_Block.this.onError();
                        break;
                    case 7: // 头文件下载完成
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ZLError error = new ZLError();
                                boolean isAppendSuccess = core.appendChapFile(getBookFileName(ChapDownload_Block.this), mDownloadInfo.filePathName, getBookID(ChapDownload_Block.this), error);
                                getListener(ChapDownload_Block.this).onFinish();
                                if (BookFileChecker.isBookFile(getBookFileName(ChapDownload_Block.this)) && !isAppendSuccess && error.code != 205) {
                                    ArrayMap<String, String> map = new ArrayMap<>();
                                    map.put("book_id", "" + getBookID(ChapDownload_Block.this));
                                    map.put("bookPath", getBookFileName(ChapDownload_Block.this));
                                    String chapPath = mDownloadInfo.filePathName;
                                    if (FILE.isExist(chapPath + ".error")) {
                                        chapPath = chapPath + ".error";
                                    }
                                    map.put("chapPath", chapPath);
                                    map.put("scene_reason_code", "" + error.code);
                                    map.put("error_msg", "on ChapDownload_Block.headerDownload::" + error.toString());
                                    map.put("scene_reason", ChapDownload.CHAP_LIVE_WAIT_SHOW_ORDER + "");
                                    ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                                }
                            }
                        });
                        break;
                }
            }

        });

        // The header is written to the book file path, which is where the append above expects the
        // book.
        mHeaderHttpChannel.downloadFile(url, mBookFileName);
    }

    public void setListener(BlockDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        // The listener hears onStart before the base download begins.
        mListener.onStart();
        super.start();
    }


    /**
     * Static accessors let the anonymous callbacks read the book path, book ID and listener of
     * this instance.
     */
    public static String getBookFileName(ChapDownload_Block down) {
        return down.mBookFileName;
    }

    public static int getBookID(ChapDownload_Block down) {
        return down.mBookID;
    }

    public static BlockDownloadListener getListener(ChapDownload_Block down) {
        return down.mListener;
    }
}
