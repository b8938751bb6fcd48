/*
 * Downloads a zip pack of a book's chapters, unpacks it into per-chapter files and feeds them to
 * the open book. init builds the pack request for a chapter range. When the base download
 * finishes, onFinish unzips the pack and fetches the book header once if the book file is missing.
 * It then notifies the pack manager when the opened chapter is ready, and asks the manager to run
 * this same object again for the next pack until an end entry, the last chapter or a failed unzip
 * stops it. Chapter ids are 0-based here and 1-based in the request and in entry names, and errors
 * and cancel drop the pack from PackageDownloadManager.
 */
package com.torbedor.iReader.core.ebk3;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import com.torbedor.report.report.ReportField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.bookshelf.BookIdCache;
import app.report.ReportHelper;
import app.pack.PackageDownloadManager;
import net.jalvovia.HttpEventListener;
import openbook.report.BookFileChecker;

public class PackageDownload extends Download {
    public static final int BUF_SIZE = 8192;

    private int mStartChapID;
    private int mEndChapID;
    private int mOpenBookChapID;
    private int mBookID;
    private String mDownURLSite;
    private String mBookFullPath;

    /**
     * Highest 0-based chapter id seen in unpacked entries, starting at startChapID. onFinish
     * compares it with mEndChapID to decide whether to fetch another pack.
     */
    private int mNextStartChapId;

    /**
     * Cleared by downloadClose; while it is false, append sends no chapter-ready notice.
     */
    private boolean isOpen = true;
    private boolean isExistFile = false;
    private boolean isPackDownSuccess = false;
    /**
     * Set when a pack holds an entry named end. Only init resets it, so once set, onFinish
     * requests no further pack.
     */
    private boolean isPackDownLoadEnd = false;
    /**
     * Non-null only while a header request is in flight. Both listener outcomes set it back to
     * null, and onFinish starts a new request only when it is null.
     */
    private HttpChannel mHeaderHttpChannel;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinish() {
        PackageDownloadManager.getInstance().removeByPath(mDownloadInfo.filePathName);
        isPackDownSuccess = unzip(mDownloadInfo.filePathName, PATH.getChapDir(), mBookID);
        isExistFile = FILE.isExist(mBookFullPath);
        // The zip is deleted whatever the unzip result, so a failed pack is not kept on disk.
        FILE.delete(mDownloadInfo.filePathName);
        String path = PATH.getChapPathName(mBookID, mOpenBookChapID);
        // The opened chapter is reported here only when this pack began at that chapter and the
        // book file already exists. When the book file is missing, the header listener appends the
        // chapter once both files are present.
        if (isExistFile && FILE.isExist(path) && mStartChapID == mOpenBookChapID) {
            append(path);
        }
        if (!isExistFile && (mHeaderHttpChannel == null)) {
            headerDownload();
        }
        //进行下一个包请求
        if (!isPackDownLoadEnd && mNextStartChapId < mEndChapID && isPackDownSuccess) {
            PackageDownloadManager.getInstance().startDownload(PackageDownload.this);
        } else {
            String filePathName = PATH.getPACKPathName(mBookID, mOpenBookChapID);
            PackageDownloadManager.getInstance().removeByPath(filePathName);
        }
    }

    public PackageDownload() {
    }

    @Override
    public void setURL(String url) {
        // Each URL set through setURL is passed through BookIdCache with mBookID before the base
        // class stores it.
        url = BookIdCache.getInstance().buildUrl(url, mBookID);
        super.setURL(url);
    }

    /**
     * Builds the pack URL from downURLSite, shifting the 0-based chapter ids to 1-based. For
     * example, bookId 5, startChapID 0 and endChapID 9 with a site that has no "?" gives
     * site?bookId=5&startChapID=1&endChapID=10. A "?" anywhere after the first character switches
     * the joiner to "&".
     */
    public void init(int bookId, int chapID, int startChapID, int endChapID, String downURLSite, String bookFullPath, String savePath) {
        String url = null;
        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append("bookId=" + bookId);
        sbUrl.append("&startChapID=" + (startChapID + 1));
        sbUrl.append("&endChapID=" + (endChapID + 1));

        if (downURLSite.indexOf("?") > 0) {
            url = downURLSite + "&" + sbUrl.toString();
        } else {
            url = downURLSite + "?" + sbUrl.toString();
        }
        url = URL.appendURLParam(url);
        boolean isThrowError = true;
        super.init(url, savePath, 0, isThrowError);
        this.mOpenBookChapID = chapID;
        this.isPackDownLoadEnd = false;
        this.mDownURLSite = downURLSite;
        this.mBookID = bookId;
        this.mStartChapID = startChapID;
        this.mEndChapID = endChapID;
        this.mBookFullPath = bookFullPath;
        // The scan for the next pack starts from the first chapter of this range.
        mNextStartChapId = startChapID;

        LOG.I("LOG", "LOG " + "PackPath" + " startChapID:" + startChapID + " endChapID:" + endChapID + " " + savePath);
        FILE.delete(savePath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError() {
        // On failure, the opened chapter's pack entry is removed from the manager and message 119
        // is sent through APP.
        super.onError();
        String filePathName = PATH.getPACKPathName(mBookID, mOpenBookChapID);
        PackageDownloadManager.getInstance().removeByPath(filePathName);
        APP.sendEmptyMessage(119);
    }

    @Override
    public void cancel() {
        super.cancel();
        // The header target is mBookFullPath, so deleting it removes a half-written book file.
        if (mHeaderHttpChannel != null) {
            mHeaderHttpChannel.cancel();
            mHeaderHttpChannel.deleteTargetFile();
            mHeaderHttpChannel = null;
        }
        String filePathName = PATH.getPACKPathName(mBookID, mOpenBookChapID);
        PackageDownloadManager.getInstance().removeByPath(filePathName);
        PackageDownloadManager.getInstance().releaseCurrent();
    }

    /**
     * Returns true only when no read or write failed and at least one non-end entry was handled,
     * so a pack holding only the end entry returns false and onFinish stops fetching. Entry names
     * must look like book_chap.cap with a 1-based chap; for example, 5_12.cap is written to
     * PATH.getChapPathName(5, 11). A name that does not parse throws inside the outer try, and the
     * whole unzip then reports false.
     */
    public boolean unzip(String zipFile, String location, int bookId) {
        int size;
        byte[] buffer = new byte[BUF_SIZE];
        boolean success = true;
        boolean anyEntries = false;
        InputStream fs = null;
        ZipInputStream zis = null;
        try {
            File packFile = new File(zipFile);
            fs = new FileInputStream(packFile);
            zis = new ZipInputStream(fs);
            ZipEntry ze = null;
            anyEntries = false;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                if (fileName.equalsIgnoreCase("end")) {
                    isPackDownLoadEnd = true;
                    continue;
                }
                if (!location.endsWith("/")) {
                    location += File.separator;
                }
                String[] filestr = fileName.split("_");
                int book = Integer.parseInt(filestr[0]);
                String chap = filestr[1];
                chap = chap.substring(0, chap.indexOf(".cap"));
                int chapid = Integer.parseInt(chap) - 1;
                // Keeps the largest id seen, so the order of entries in the zip does not matter.
                if (chapid >= mNextStartChapId) {
                    mNextStartChapId = chapid;
                }
                String chapPathTmp = PATH.getChapPathName(book, chapid);

                LOG.I("LOG", "UNZIP chapPathTmp:" + chapPathTmp + " isPackDownLoadEnd:" + isPackDownLoadEnd);
                File chapFile = null;
                FileOutputStream fout = null;
                try {
                    chapFile = new File(chapPathTmp);
                    if (ze.isDirectory()) {
                        if (!chapFile.exists()) {
                            boolean mkdirs = chapFile.mkdirs();
                            if (!mkdirs) {
                                LOG.E("LOG", "unzipFile mkDirs Fail");
                            }
                        }
                    } else {
                        // Missing parent folders are created first. An existing chapter file is
                        // overwritten from the start by the new FileOutputStream.
                        if (!chapFile.exists()) {
                            File parenFile = chapFile.getParentFile();
                            parenFile.mkdirs();
                            chapFile.createNewFile();
                        }
                        fout = new FileOutputStream(chapFile);
                        while ((size = zis.read(buffer, 0, BUF_SIZE)) != -1) {
                            fout.write(buffer, 0, size);
                        }
                        fout.close();
                    }
                    anyEntries = true;
                } catch (IOException e) {
                    LOG.E("log", e.getMessage());
                    success = false;
                    FILE.close(fout);
                    if (chapFile != null && chapFile.exists()) {
                        chapFile.delete();
                    }
                    break;
                }
            }
            zis.close();
            fs.close();

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            success = false;
            FILE.close(zis);
            FILE.close(fs);
        }
        if (!success || !anyEntries) {
            return false;
        }
        return true;
    }

    /**
     * Checks path only for null or empty; the notice always names the opened chapter's file, not
     * path. It is reached from onFinish and from the header listener.
     */
    private synchronized void append(String path) {
        if (path == null || path.equals("") || !isOpen) {
            return;
        }
        PackageDownloadManager.getInstance().notifyChapterReady(mBookFullPath,
                PATH.getChapPathName(mBookID, mOpenBookChapID), mBookID, mOpenBookChapID);
    }

    /**
     * Fetches the book header into mBookFullPath. The channel's user data is the start chapter id
     * as text.
     */
    private void headerDownload() {
        String bookHeaderDownloadUrl = URL.appendURLParam(URL.URL_HEADER_DOWNLOAD + mBookID);
        mHeaderHttpChannel = new HttpChannel();
        mHeaderHttpChannel.setUserData(String.valueOf(mStartChapID));
        mHeaderHttpChannel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int msg, Object obj) {
                // 0：出错，7：数据返回
                switch (msg) {
                    case 0:
                        isPackDownSuccess = false;
                        PackageDownloadManager.getInstance().cancelAll();
                        PackageDownload.this.onError();
                        mHeaderHttpChannel = null;
                        break;
                    case 7:
                        String path = PATH.getChapPathName(mBookID, mOpenBookChapID);
                        boolean isFileExist = FILE.isExist(path);
                        isExistFile = FILE.isExist(mBookFullPath);
                        if (isFileExist && isExistFile) {

                            // With both the header and the opened chapter on disk, the chapter is
                            // appended into the book file through the native core before the ready
                            // notice is sent.
                            ZLError error = new ZLError();
                            boolean ret = core.appendChapFile(mBookFullPath, path, mBookID, error);

                            //追加章节失败时上报, 忽略205这个错误
                            if (BookFileChecker.isBookFile(mBookFullPath) && !ret && 205 != error.code) {
                                ArrayMap<String, String> log = new ArrayMap<String, String>();
                                log.put("book_id", mBookID + "");
                                log.put("bookPath", mBookFullPath);
                                log.put("chapPath", FILE.isExist((path + ".error")) ? (path + ".error") : path);
                                log.put("scene_reason_code", error.code + "");
                                log.put("error_msg","on PackageDownload.headerDownload::" + error.toString());
                                log.put("scene_reason", "5");
                                ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, log);
                            }
                            // isFileExist is true in this branch, so path itself is passed.
                            append(isFileExist ? path : "");
                        }
                        mHeaderHttpChannel = null;
                        break;
                    default:
                        break;
                }
            }

        });
        mHeaderHttpChannel.downloadFile(bookHeaderDownloadUrl, mBookFullPath);
    }


    /**
     * Stops chapter-ready notices only; onFinish still requests further packs.
     */
    public void downloadClose() {
        this.isOpen = false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getBookID() {
        return mBookID;
    }

    public String getBookFullPath() {
        return mBookFullPath;
    }

    public int getOpenBookChapID() {
        return mOpenBookChapID;
    }

    public int getStartChapID() {
        return mStartChapID;
    }

    public int getEndChapID() {
        return mEndChapID;
    }

    public String getDownURLSite() {
        return mDownURLSite;
    }

    public int getNextStartChapId() {
        return mNextStartChapId;
    }

}
