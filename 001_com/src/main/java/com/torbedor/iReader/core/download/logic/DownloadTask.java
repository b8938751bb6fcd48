/*
 * Builds one chapter download on Download. The constructor picks a worker from the source type and
 * book id, takes the token and media paths from its path provider, and initialises the transfer
 * with an empty URL. start() copies mMediaUrl in as the real URL and installs the listener, so
 * mMediaUrl must be set first, and callbacks fired before start() go nowhere. setStatus keeps the
 * numeric status in the download info in step with the DownloadStatus enum.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

import app.audio.AudioSourceBase;
import app.audio.DownloadWorkerFactory;

/**
 * One chapter download whose listener callbacks are forwarded to an app.audio.DownloadListener2 supplied
 * through start().
 */
public class DownloadTask extends Download implements Serializable {
    private app.audio.DownloadListener2 mCallback;
    /**
     * Holds fileCurrSize as of the last progress notification; onRecv uses it to throttle
     * callbacks.
     */
    private int mFileCurrentSize = 0;


    public DownloadStatus mStatus;

    public DownloadTask(int bookId, String bookName, int chapterId, String chapterName, int source) {
        this.mBookId = bookId;
        mBookName = bookName;
        mChapterId = chapterId;
        mChapterName = chapterName;
        this.type = source;

        mProcessor = DownloadWorkerFactory.create(source, mBookId);
        mTokenFilePath = mProcessor.getPathProvider().getTokenPath(String.valueOf(bookId), chapterId);
        mMediaFilePath = mProcessor.getPathProvider().getChapterFilePath(String.valueOf(bookId), chapterId);
        init("", mMediaFilePath, 0, true, true);
    }

    public int getStatus() {
        // Returns -1 when there is no download info, the same code setStatus maps to ERROR.
        return mDownloadInfo == null ? -1 : mDownloadInfo.downloadStatus;
    }

    @Override
    public void onError() {
        super.onError();
        if (mCallback == null) {
            return;
        }
        mCallback.onTaskError(mBookId, mChapterId,type,new Exception("文件下载异常"));
    }

    @Override
    public void onFileTotalSize() {
        super.onFileTotalSize();
        if (mCallback == null) {
            return;
        }
        mCallback.onTaskProgress(this);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (mCallback == null) {
            return;
        }
        mCallback.onTaskStart(this);
    }

    @Override
    public void onRecv() {
        super.onRecv();
        // Notifies only after more than 102,400 new bytes. With the mark at 0, reaching 150,000
        // notifies and moves the mark to 150,000, while reaching 100,000 would not.
        if (mCallback == null || mDownloadInfo == null) {
            return;
        }
        int percent = mDownloadInfo.fileCurrSize - mFileCurrentSize;
        if (percent > 102400) {
            mFileCurrentSize = mDownloadInfo.fileCurrSize;
            mCallback.onTaskComplete(this);
        }
    }

    public void setStatus(int status) {
        if (mDownloadInfo != null) {
            mDownloadInfo.downloadStatus = status;
        }
        // Unknown codes are still written to the download info but leave mStatus unchanged.
        switch (status) {
            case -2:
                mStatus = DownloadStatus.DEFAULT;
                break;
            case 1:
                mStatus = DownloadStatus.RUN;
                break;
            case 3:
                mStatus = DownloadStatus.WAIT;
                break;
            case 4:
                mStatus = DownloadStatus.FINISH;
                break;
            case 2:
                mStatus = DownloadStatus.STOP;
                break;
            case -1:
                mStatus = DownloadStatus.ERROR;
                break;
            case 8://付费书籍下载中
                mStatus = DownloadStatus.LOADING_FEE;
                break;
        }
    }

    private AudioSourceBase mProcessor;

    public AudioSourceBase getProcessor() {
        return mProcessor;
    }



    public String mMediaToken;
    public String mMediaUrl;

    public String mTokenFilePath;
    public String mMediaFilePath;
    public long mFileSize;


    public int type;

    public int mProgress;

    public int mBookId;
    public String mBookName;
    public int mChapterId;
    public String mChapterName;

    public boolean isBatchTask = true;

    public void start(app.audio.DownloadListener2 callback) {
        mCallback = callback;
        mDownloadInfo.mDownloadURL = mMediaUrl;
        super.start();
    }

}
