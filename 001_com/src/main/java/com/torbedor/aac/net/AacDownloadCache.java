package com.torbedor.aac.net;

/** What of a stream's download is in its AacBuffer, as the net source asks before it plays on. */
public class AacDownloadCache {
    private final AacBuffer mBuffer;
    private volatile boolean mWriteOver;

    public AacDownloadCache(AacBuffer buffer) {
        mBuffer = buffer;
    }

    /** Whether fewer than capacity bytes from offset (or up to the end) are downloaded yet. */
    public boolean needWaitEnoughDataToPlay(int offset, int capacity) {
        if (mWriteOver) {
            return false;
        }
        int end = offset + capacity;
        int length = mBuffer.getContentLength();
        if (length > 0 && end > length) {
            end = length;
        }
        for (AacBuffer.BufferInfo info : mBuffer.getCacheInfo().mBufferList) {
            if (info.mStart <= offset && info.mEnd >= end) {
                return false;
            }
        }
        return true;
    }

    /** The download has ended: nothing more is worth waiting for. */
    public void writeOver() {
        mWriteOver = true;
    }
}
