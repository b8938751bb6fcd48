/*
 * Serves decoder reads from an AacDownloader. readAt polls the downloader under mLock until it
 * gives bytes, reports an error, or the read is cancelled, or the download has finished or failed.
 * On each empty pass it calls the listener's onReadAtPause. cancelRead and release set
 * mCancelRead, which ends the loop on its next pass, and resumeRead clears it. onDownloadComplete
 * marks the finish and calls writeOver on the cache if one is set.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.net.AacDownloadCache;
import com.torbedor.aac.net.AacDownloader;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

/**
 * 当前只能有一个read线程串行进行
 */
public class AacNetDataSource implements IAacDecodeDataSource
{
    private String mURL;
    private AacDownloader mDownloader;
    private AacDownloadCache mDownloadCache;
    private AacDownloadCache mDownloadHeader;
    private boolean mDownloadFinish;
    private boolean mDownloadFail;
    private AacError mDownloadError;
    private boolean mCancelRead;

    private AacError mReadError;
    /**
     * The highest offset any readAt has asked for; it only grows.
     */
    private int mMaxReadOffset;
    private boolean mPrepareOK;
    /**
     * Defaults to 64 KB and is the size handed to the cache's wait check.
     */
    private int mBufferedCapicity;

    private OnStateChangeListener mStateListener;

    private final Object mLock;

    public AacNetDataSource(String url, AacDownloader downloader)
    {
        mURL = url;
        mLock = new Object();
        mBufferedCapicity = 64 * 1024;
        mDownloader = downloader;
    }

    /**
     * 是否需要等待缓冲足够的数据再播放
     */
    private boolean needWaitEnoughDataToPlay(int offset)
    {
        // Nothing waits before notifyPrepareOK. After it, a wait is needed only while the download
        // is neither finished nor failed and the cache asks for more data at offset.
        if(!mPrepareOK)
        {
            return false;
        }
        boolean needWait = !mDownloadFinish && !mDownloadFail && mDownloadCache.needWaitEnoughDataToPlay(offset, mBufferedCapicity);
        return needWait;
    }

    @Override
    public void cancelRead()
    {
        synchronized (mLock)
        {
            mCancelRead = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void resumeRead()
    {
        synchronized (mLock)
        {
            mCancelRead = false;
        }
    }

    @Override
    public byte[] readAt(final long offset, final long maxBytes)
    {
        int off = (int) offset;
        int len = (int) maxBytes;
        mReadError = null;
        // Offset and length are cast to int. A negative offset or a length of zero or less fails
        // at once with DATA_BAD.
        if(off < 0 || len <= 0)
        {
            mReadError = new AacError(EnumError.DATA_BAD);
            return null;
        }
        byte[] result;
        try
        {
            result = new byte[len];
        } catch (OutOfMemoryError e)
        {
            // A failed allocation for a large len is reported as DATA_BAD instead of being thrown.
            e.printStackTrace();
            mReadError = new AacError(EnumError.DATA_BAD);
            return null;
        }

        if(off > mMaxReadOffset)
        {
            mMaxReadOffset = off;
        }

        while (true)
        {
            synchronized (mLock)
            {
                // Checked on every pass under mLock, so a cancelRead from another thread stops the
                // loop at its next pass with READ_AT_CANCEL.
                if(mCancelRead)
                {
                    mReadError = new AacError(EnumError.READ_AT_CANCEL);
                    return null;
                }
                if (mDownloader == null) {
                    mReadError = new AacError(EnumError.DATA_BAD);
                    return null;
                }
                int downloadSize = mDownloader.read(off, result);
                if(downloadSize > 0)
                {
                    // The whole len-byte array is returned; the count the downloader gave is not
                    // passed on.
                    return result;
                }
                else if(downloadSize < 0)
                {
                    // A negative count reports the downloader's error, or WAIT_NET_DATA if it has
                    // none, tagged with the requested offset.
                    AacError error = mDownloader.getError();
                    if(error != null)
                    {
                        mReadError = mDownloader.getError();
                    }
                    else
                    {
                        mReadError = new AacError(EnumError.WAIT_NET_DATA);
                    }
                    mReadError.mOffset = off;
                    return null;
                }
                // downloadSize == 0 需要下载完后退出
                if(mDownloadFinish)
                {
                    // Once the download has finished, getting no bytes ends the read with
                    // DATA_BAD; after a failure it ends with the stored download error.
                    mReadError = new AacError(EnumError.DATA_BAD);
                    return null;
                }
                if(mDownloadFail)
                {
                    mReadError = mDownloadError;
                    return null;
                }
                if(mStateListener != null)
                {
                    // With no bytes yet and the download still running, the listener hears that
                    // the read is paused and the loop asks again.
                    mStateListener.onReadAtPause(this);
                }
            }
        }
    }

    @Override
    public void release()
    {
        synchronized (mLock)
        {
            mCancelRead = true;
            mLock.notifyAll();
        }
    }

    @Override
    public AacError getReadAtError()
    {
        return mReadError;
    }

    @Override
    public void notifyPrepareOK()
    {
        // Turns on the buffering check in needWaitEnoughDataToPlay.
        mPrepareOK = true;
    }

    @Override
    public void notifySeeking(boolean seekLive)
    {
    }

    public void onDownloadComplete(AacDownloader downloader)
    {
        synchronized (mLock)
        {
            mDownloadFinish = true;
            if(mDownloadCache != null)
            {
                mDownloadCache.writeOver();
            }
            mLock.notifyAll();
        }
    }

    @Override
    public void setBufferedCapicity(int size)
    {
        mBufferedCapicity = size;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener)
    {
        mStateListener = listener;
    }

    public interface OnStateChangeListener
    {
        void onDownloadData(AacNetDataSource dataSource, int offset, int writeByte, int downloadSize, int fileSize);

        void onFail(AacError error);

        /**
         * 运行在ReadAt线程中
         */
        void onReadAtPause(AacNetDataSource dataSource);
    }
}
