/*
 * Caches downloaded bytes on disk in a directory. One data file is written at any offset, and a
 * list of written ranges is serialized to the info file on release and read back at construction.
 * A 240 KB memory window mirrors one contiguous stretch of the file. read serves a request only
 * when a single recorded range covers it, and reloads the window from the file when the request
 * falls outside it. getDownloadBuffer uses the sorted ranges to find the next gap to fetch, and
 * mLock guards file writes, the window and the range list.
 */
package com.torbedor.aac.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.torbedor.iReader.tools.LOG;

public class AacBuffer {

    public static final String FILE_ABK = "tmp";
    public static final String FILE_INFO = FILE_ABK + ".info";
    private static final int MAX_LENGTH = 240 * 1024;

    private Object mLock = new Object();
    /**
     * The window covers file positions mOffset up to mOffset + mPosition, with mPosition counting
     * its valid bytes.
     */
    private volatile byte[] mBuffer;
    private volatile int mOffset;//buffer起始位置
    private String mDirPath;
    private RandomAccessFile mFileWriter;
    private CacheInfo mCacheInfo;
    private volatile boolean isReleased = false;
    private volatile int mPosition;
    private volatile boolean mCanWrite = true;//控制文件删除时，不被写入
    private volatile boolean mCanRead = true;//控制文件删除时，不被读取

    /**
     * Orders ranges by ascending start for getDownloadBuffer.
     */
    private Comparator mComparator = new Comparator<BufferInfo>() {
        @Override
        public int compare(BufferInfo o1, BufferInfo o2) {
            return o1.mStart > o2.mStart ? 1 : -1;
        }
    };

    public AacBuffer(File dir) {
        mDirPath = dir.getAbsolutePath();
        mCacheInfo = loadCacheInfo();
        init();
    }

    /**
     * 记录已写入文件tmp的{start|end}范围
     * 相连的块则合并
     */
    private void addBufferInfo(BufferInfo bufferInfo) {
        synchronized (mLock) {
            // Walks backwards so that removing an entry does not skip the next one. Because
            // contain is inclusive, touching ranges merge: with [0,100] and [200,300] stored,
            // adding [100,200] first absorbs [200,300] to give [100,300], then [0,100] to give one
            // [0,300].
            for (int i = mCacheInfo.mBufferList.size() - 1; i >= 0; i--) {
                BufferInfo temp = mCacheInfo.mBufferList.get(i);
                if (temp.connect(bufferInfo)) {
                    mCacheInfo.mBufferList.remove(i);
                    bufferInfo.append(temp);
                }
            }
            mCacheInfo.mBufferList.add(bufferInfo);
        }
    }

    private boolean contaninBuffer(BufferInfo bufferInfo) {
        // True only if one stored range covers the whole request; a request that spans two
        // separate ranges is not served.
        for (int i = 0; i < mCacheInfo.mBufferList.size(); i++) {
            BufferInfo temp = mCacheInfo.mBufferList.get(i);
            if (temp.contain(bufferInfo)) {
                return true;
            }
        }
        return false;
    }

    private void init() {
        LOG.e("Chw", "AacBuffer init");
        File file = new File(mDirPath, FILE_ABK);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        file.setLastModified(System.currentTimeMillis());//更新最后访问时间
        try {
            // Mode "rws" writes content and metadata to storage synchronously on each write.
            mFileWriter = new RandomAccessFile(file, "rws");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读序列化文件.info信息
     */
    private CacheInfo loadCacheInfo() {
        CacheInfo cacheInfo = null;
        File file = new File(mDirPath, AacBuffer.FILE_INFO);
        try (FileInputStream fileInputStream = new FileInputStream(file);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            cacheInfo = (CacheInfo) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the info file is missing or does not load as a CacheInfo, both files are deleted and
        // an empty CacheInfo is used, so data is never reused without its range list.
        if (cacheInfo == null || !file.exists()) {
            new File(mDirPath, AacBuffer.FILE_ABK).delete();
            file.delete();
            cacheInfo = null;
        }
        if (cacheInfo == null) {
            cacheInfo = new CacheInfo();
        }
        return cacheInfo;
    }

    /**
     * 序列化info，内容为list<bufferInfo>
     */
    private void saveCacheInfo() {
        try {
            File file = new File(mDirPath, FILE_INFO);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(mCacheInfo);
            objectOutputStream.flush();
            objectOutputStream.close();
            AacCache.instance().removePrivate(mDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDownloadAll() {
        return mCacheInfo.isDownloadAll();
    }

    /**
     * 获取需要下载的区间 start ~ end
     * 已下载到内容末尾时返回null
     */
    public BufferInfo getDownloadBuffer(BufferInfo bufferInfo) {
        // Works on a sorted copy and leaves the stored list order alone.
        List list = Arrays.asList(mCacheInfo.mBufferList.toArray());
        Collections.sort(list, mComparator);
        int start = 0;
        int end = Integer.MAX_VALUE;
        // For stored [0,100] and [300,400] and a request at 50, the first range holds 50, so start
        // moves to 100; the second begins at 300, which is at least 100, so the result is
        // [100,300). A request at 500 lies past both, giving start 500 and end Integer.MAX_VALUE.
        // With no ranges stored the loop does not run and the result is [0, Integer.MAX_VALUE).
        for (int i = 0; i < list.size(); i++) {
            BufferInfo mBuffer = (BufferInfo) list.get(i);
            if (mBuffer.mEnd <= bufferInfo.mStart) {
                start = bufferInfo.mStart;
            } else {
                if (mBuffer.contain(bufferInfo.mStart)) {
                    start = mBuffer.mEnd;
                }
            }
            if (mBuffer.mStart >= start) {
                end = mBuffer.mStart;
                break;
            }
        }

        // A content length of 0 means unknown, so null comes only once start reaches a nonzero
        // length.
        if (start >= mCacheInfo.mContentLength && mCacheInfo.mContentLength != 0) {
            return null;
        }
        return new BufferInfo(start, end);
    }

    public int length() {
        // The count of valid bytes in the memory window, not the file size.
        return mPosition;
    }

    /**
     * 缓存文件被删除后重新创建，并清空已记录的区间
     */
    public void onFileDeleted() {
        synchronized (mLock) {
            if (!isReleased) {
                // Writes are shut off while the file is reopened. The window and all recorded
                // ranges are then dropped because the new file holds none of them, and after
                // release nothing happens.
                mCanWrite = false;
                init();
                mCanWrite = true;
                mOffset = 0;
                mPosition = 0;
                mBuffer = null;
                mCacheInfo.mBufferList.clear();
            }
        }
    }

    public int read(int offset, byte[] readResult) {
        BufferInfo bufferInfo = new BufferInfo(offset, offset + readResult.length);
        if (contaninBuffer(bufferInfo)) {
            synchronized (mLock) {
                if ((readResult.length + offset) > (mOffset + mPosition) || offset < mOffset) {//请求范围不在内存buffer中，从文件重新加载
                    try {
                        // mCanRead is checked only on this reload path, so a request already
                        // inside the window is still served.
                        if (!mCanRead) {
                            return -1;
                        }
                        if (mBuffer == null) {
                            mBuffer = new byte[MAX_LENGTH];
                        }
                        File file = new File(mDirPath, AacBuffer.FILE_ABK);
                        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                        randomAccessFile.seek(offset);
                        mOffset = offset;
                        mPosition = randomAccessFile.read(mBuffer);
                        randomAccessFile.close();
                        LOG.e("Chw3", "seek " + offset + " positon " + mPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With the window at offset 0 holding 245760 bytes, a 200-byte read at 900 copies
                // from index 900 and returns 200. A read at 245700 runs past the window, so the
                // window is first reloaded from 245700.
                final int readLength = Math.min(mPosition - (offset - mOffset), readResult.length);
                System.arraycopy(mBuffer, offset - mOffset, readResult, 0, readLength);
                return readLength;
            }

        } else {
            LOG.log("Chw", "seek " + offset + " " + mCacheInfo.mBufferList.toString() + " " + bufferInfo.toString() + " " + contaninBuffer(bufferInfo) + " " + mCacheInfo.mContentLength);
            return -1;
        }
    }

    public void release() {
        LOG.e("Chw", "release");
        synchronized (mLock) {
            isReleased = true;
            mCanWrite = false;
            mCanRead = false;
            if (mFileWriter != null) {
                try {
                    mFileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Ranges are saved after the writer is closed, so a later AacBuffer on this directory can
        // reuse the data.
        saveCacheInfo();
        mBuffer = null;
        LOG.log("Chw", "release AacBuffer");
    }

    public void write(int offset, byte[] buffer, int start, int length) throws IOException {
        synchronized (mLock) {
            // After release, or while onFileDeleted runs, the bytes are dropped: not written and
            // not recorded.
            if (!mCanWrite) {
                return;
            }
            mFileWriter.seek(offset);
            mFileWriter.write(buffer, start, length);

            // When the window is empty, this write sets the window start at its offset.
            if (mBuffer == null) {
                mBuffer = new byte[MAX_LENGTH];
                mOffset = offset;
            }

            // 连续追加，直到填满buffer
            if (mPosition < MAX_LENGTH && offset == mOffset + mPosition) {
                // Only a write that continues the window's end is mirrored, clipped to the room
                // left. With the window at 1000 holding 240000 bytes, an 8192-byte write at 241000
                // copies 5760 bytes and fills it to 245760, while any other write goes only to the
                // file.
                final int writeLen = Math.min(length, MAX_LENGTH - mPosition);
                System.arraycopy(buffer, start, mBuffer, offset - mOffset, writeLen);
                mPosition += writeLen;
            }

            // 增加offset length到BufferInfo，然后尝试和已有的BufferInfo merge
            addBufferInfo(new BufferInfo(offset, offset + length));
        }
    }

    public int getContentLength() {
        return mCacheInfo.mContentLength;
    }

    public void setContentLength(int contentLength) {
        mCacheInfo.mContentLength = contentLength;
    }

    public static class CacheInfo implements Serializable {
        /**
         * Written ranges, each from a start to one past its last byte.
         */
        public CopyOnWriteArrayList<BufferInfo> mBufferList = new CopyOnWriteArrayList<>();
        volatile int mContentLength;

        public boolean isDownloadAll() {
            // A length of 0 means unknown, so nothing counts as complete. Otherwise range lengths
            // are summed: [0,600] and [800,1000] give 800, short of a length of 1000.
            if (mContentLength == 0) {
                return false;
            }
            int length = 0;
            for (BufferInfo bufferInfo : mBufferList) {
                length += (bufferInfo.mEnd - bufferInfo.mStart);
            }
            return length >= mContentLength;
        }


    }

    public CacheInfo getCacheInfo() {
        return mCacheInfo;
    }

    public static class BufferInfo implements Serializable {
        public int mStart;
        public int mEnd;

        public BufferInfo(int start, int end) {
            this.mStart = start;
            this.mEnd = end;
        }

        /**
         * When the ranges connect, both this and info are widened to their union, so the argument
         * changes too.
         */
        public BufferInfo append(BufferInfo info) {
            if (this.connect(info)) {
                info.mStart = Math.min(info.mStart, this.mStart);
                mStart = info.mStart;
                info.mEnd = Math.max(info.mEnd, this.mEnd);
                mEnd = info.mEnd;
            }
            return this;
        }

        /**
         * Inclusive at both ends, so a range ending at 100 contains 100 and connects to a range
         * starting there.
         */
        public boolean contain(int position) {
            return position >= mStart && position <= mEnd;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BufferInfo that = (BufferInfo) o;

            if (mStart != that.mStart) return false;
            return mEnd == that.mEnd;
        }

        public boolean contain(BufferInfo bufferInfo) {
            return mStart <= bufferInfo.mStart && mEnd >= bufferInfo.mEnd;
        }

        public boolean connect(BufferInfo bufferInfo) {
            // True when either end of the other range falls inside this one, or this range lies
            // wholly inside the other.
            return contain(bufferInfo.mStart) || contain(bufferInfo.mEnd) || bufferInfo.contain(this);
        }

        @Override
        public String toString() {
            return "BufferInfo{" +
                    "mStart=" + mStart +
                    ", mEnd=" + mEnd +
                    '}';
        }
    }


}
