/*
 * Reads byte ranges from a local file opened read-only with RandomAccessFile. Each readAt seeks
 * and does one read, returning a trimmed copy when fewer bytes come back, or null with DATA_BAD at
 * end of file. release closes the file once under the object's lock. readAt takes the same lock,
 * so an IOException caused by that close is not reported as an error. The other interface calls do
 * nothing.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AacFileDataSource implements IAacDecodeDataSource
{
    private RandomAccessFile mFile;
    private AacError mError;
    /**
     * Set only after close succeeds, so a failed close lets a later release try again.
     */
    private boolean mRelease;

    public AacFileDataSource(String path) throws FileNotFoundException
    {
        mFile = new RandomAccessFile(path, "r");
    }

    @Override
    public byte[] readAt(final long offset, final long maxBytes)
    {
        byte[] result;
        try
        {
            // Cleared first so that a successful read never leaves an older error behind.
            mError = null;
            mFile.seek(offset);
            int length = (int) maxBytes;
            byte[] buffer = new byte[length];
            // One read call may return fewer bytes than asked: with maxBytes 4096 and 1000 bytes
            // left, a 1000-byte copy is returned.
            int avail = mFile.read(buffer);
            if(avail == -1)
            {
                mError = new AacError(EnumError.DATA_BAD);
                result = null;
            }
            else if(avail == 0)
            {
                mError = new AacError(EnumError.DATA_BAD);
                result = null;
            }
            else if(avail != length)
            {
                result = new byte[avail];
                System.arraycopy(buffer, 0, result, 0, avail);
            }
            else
            {
                result = buffer;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            //读取异常需要区分是否是release导致的
            synchronized (this) {
                if (!mRelease) {
                    mError = new AacError(EnumError.DATA_BAD);
                }
            }
            result = null;

        }
        return result;
    }

    @Override
    public void cancelRead()
    {

    }

    @Override
    public void resumeRead()
    {

    }

    @Override
    public AacError getReadAtError()
    {
        return mError;
    }

    @Override
    public void notifyPrepareOK()
    {

    }

    @Override
    public void notifySeeking(boolean seekLive)
    {

    }

    @Override
    public void setBufferedCapicity(int size)
    {

    }

    @Override
    public void release()
    {
        synchronized (this) {
            if (mRelease) {
                //已经释放过就不释放了
                return;
            }
            try
            {
                if(mFile != null)
                {
                    mFile.close();
                }
                mRelease = true;
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
