/*
 * Decrypts an AAC stream held by another data source before the decoder sees it. On the first
 * readAt it reads the start of the source until aac.getHeaderLength finds a header. It then sets
 * up an aac stream with that header and the token, and keeps the header length. Later reads fetch
 * from the source shifted past the header and pass the bytes through readStream in place. Errors
 * are kept in mError for getReadAtError, and the control and notification calls go straight to the
 * wrapped source.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.engine.ZLError;

public class AacDrmDataSource implements IAacDecodeDataSource
{
    /**
     * The header search grows its read by this step, and DRM_MAX_SIZE caps how far it grows.
     */
    private static final int DRM_PER_SIZE = 2 * 1024;
    private static final int DRM_MAX_SIZE = 320 * 1024;

    private IAacDecodeDataSource mSrcDataSource;
    private aac mDrm;
    private int mHeadOffset;
    private AacError mError;
    private byte[] mToken;
    /**
     * Set when the header or the stream setup fails; readAt then returns null at once and setup is
     * not tried again. A null read from the source leaves it false, so the next readAt retries
     * setup.
     */
    private boolean mDrmFail;

    public AacDrmDataSource(IAacDecodeDataSource dataSource, byte[] token)
    {
        mSrcDataSource = dataSource;
        mToken = token;
    }

    private boolean initDrm()
    {
        // Sizes go 2048, 4096 and so on. A 327680-byte read still passes the cap check, so the
        // last try reads 329728 bytes before DATA_BAD.
        int fetchSize = DRM_PER_SIZE;
        while(true)
        {
            byte[] data = mSrcDataSource.readAt(0, fetchSize);
            if(data == null)
            {
                mError = mSrcDataSource.getReadAtError();
                return false;
            }
            int offset = aac.getHeaderLength(data, data.length);
            if(offset > 0)
            {
                mDrm = new aac();
                if(mDrm.initStream(data, offset, mToken, mToken.length) < 0)
                {
                    ZLError error = mDrm.getOpenError();
                    int errorcode = error.code;
                    // Open error codes 405, 406, 407, 417 and 418 reach the caller as given; any
                    // other code becomes DATA_BAD.
                    switch (errorcode)
                    {
                        case 405:
                        case 417:
                        case 418:
                        case 406:
                        case 407:
                            mError = new AacError(error);
                            break;
                        default:
                            mError = new AacError(EnumError.DATA_BAD);
                            break;
                    }
                    mDrmFail = true;
                    return false;
                }
                mHeadOffset = offset;
                return true;
            }

            // A read shorter than asked means the source ended before a full header appeared, so a
            // larger fetch cannot help.
            if(data.length < fetchSize)
            {
                mError = new AacError(EnumError.DATA_BAD);
                mDrmFail = true;
                return false;
            }

            if(fetchSize > DRM_MAX_SIZE)
            {
                mError = new AacError(EnumError.DATA_BAD);
                mDrmFail = true;
                return false;
            }
            fetchSize += DRM_PER_SIZE;
        }
    }

    @Override
    public byte[] readAt(final long offset, final long maxBytes)
    {
        if(mDrmFail)
        {
            return null;
        }
        if(mDrm == null)
        {
            if(!initDrm())
            {
                return null;
            }
        }
        // Offsets count from the decrypted body: logical offset 0 is the first byte after the
        // header.
        byte[] buffer = mSrcDataSource.readAt(offset + mHeadOffset, maxBytes);
        if(buffer == null)
        {
            mError = mSrcDataSource.getReadAtError();
            return null;
        }
        int on = (int) offset;
        // readStream always starts at a multiple of 16. For offset 37 the remainder is 5, so the
        // data goes to index 5 of a buffer 5 bytes longer and is decrypted from position 32. The
        // bytes from index 5 on are then copied back.
        int paddingOff = on % 16;
        if(paddingOff != 0)
        {
            byte[] pred = new byte[buffer.length + paddingOff];
            System.arraycopy(buffer, 0, pred, paddingOff, buffer.length);
            if(mDrm.readStream(pred, pred.length, pred, pred.length, on - paddingOff) < 0)
            {
                mError = new AacError(EnumError.DATA_BAD);
                return null;
            }
            System.arraycopy(pred, paddingOff, buffer, 0, buffer.length);
            return buffer;
        }
        else
        {
            if(mDrm.readStream(buffer, buffer.length, buffer, buffer.length, on) < 0)
            {
                mError = new AacError(EnumError.DATA_BAD);
                return null;
            }
        }
        mError = null;
        return buffer;
    }

    @Override
    public void cancelRead()
    {
        mSrcDataSource.cancelRead();
    }

    @Override
    public void resumeRead()
    {
        mSrcDataSource.resumeRead();
    }

    @Override
    public AacError getReadAtError()
    {
        return mError;
    }

    public IAacDecodeDataSource getSrcDataSource()
    {
        return mSrcDataSource;
    }

    @Override
    public void notifyPrepareOK()
    {
        mSrcDataSource.notifyPrepareOK();
    }

    @Override
    public void notifySeeking(boolean useCache)
    {
        mSrcDataSource.notifySeeking(useCache);
    }

    @Override
    public void setBufferedCapicity(int size)
    {
        mSrcDataSource.setBufferedCapicity(size);
    }

    @Override
    public void release()
    {
        mSrcDataSource.release();
    }
}
