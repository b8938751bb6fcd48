/*
 * Parses the header of a TrueType collection: the 'ttcf' tag, the version, the font count, each
 * member font's offset and, for version 2.0, three signature fields. read throws FontException
 * with ERR_TTC_TAG_EXCEPTION when the tag is absent, which TTCFont uses to fall back to
 * single-font reading.
 */
package vellelor.font.ttf;

import vellelor.font.FontException;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * 文件描述：本文件包含了对TTCHeader的解析。
 */
public final class TTCHeader {

    // 将被检测的tag
    byte[] mTags = new byte[4];
    int mVersion;// 0x00010000 Version 1.0, 0x00020000 Version 2.0
    int mFontCount;// num fonts
    long[] mFontOffsetTables;

    // Version 2.0中保留了数字签名(not support)
    long mDsigTag;
    long mDsigLength;
    long mDsigOffset;

    /**
     * @return 是否是TTC
     */
    public final boolean isTTC() throws IOException {
        return ((mTags[0] == 't' || mTags[0] == 'T') &&
                (mTags[1] == 't' || mTags[1] == 'T') && (mTags[2] == 'c' ||
                mTags[2] == 'C') && (mTags[3] == 'f' || mTags[3] == 'F'));
    }

    /**
     * 字体合法，不合法抛出异常
     * @param data 字体数据流
     * @return 合法时返回true
     * @throws IOException
     * @throws FontException
     */
    public boolean read(DataInput data) throws IOException, FontException {
        // 读取TTC tag
        mTags[0] = 0;
        // Four bytes are read regardless of the result, so a caller falling back to single-font
        // reading must seek back to 0.
        data.readFully(mTags);
        if (!isTTC()) {
            // 抛出非TTC异常
            throw new FontException(FontException.ERR_TTC_TAG_EXCEPTION, 0);
        }
        // 读取字体版本
        mVersion = data.readInt();
        // 0x00010000 Version 1.0 || 0x00020000 Version 2.0
        if (mVersion != 0x10000 && mVersion != 0x20000) {
            // 处理非法文件
            throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT,
                    mVersion);
        }
        // 读取字体数目
        mFontCount = data.readInt();
        // readInt is signed, so a count of 0x80000000 or more comes back negative and is rejected
        // here.
        if (mFontCount < 0) {
            throw new FontException(FontException.ERR_FORMAT_EXCEPTION,
                    mFontCount);
        }
        // 读取字体的Offset（数组随实际读到的数据增长）
        if (mFontOffsetTables == null) {
            mFontOffsetTables = new long[0];
        }
        for (int i = 0; i < mFontCount; i++) {
            // The array grows as entries are actually read instead of being sized from the
            // declared count up front. For a count of 10, the lengths go 4 at i=0, 8 at i=4, then
            // min(10, 16) = 10 at i=8. A header reused across calls keeps a longer array, so
            // mFontCount, not the array length, bounds later loops.
            if (i >= mFontOffsetTables.length) {
                mFontOffsetTables = Arrays.copyOf(mFontOffsetTables,
                        (int) Math.min(mFontCount, Math.max(4L, 2L * i)));
            }
            // The offset is masked to 31 bits so it is never negative when passed to seek.
            mFontOffsetTables[i] = data.readInt() & 0x7fffffff;
        }
        // Version 2.0=0x00020000 中带有数字签名信息
        if (mVersion == 0x00020000) {
            // These fields are read only for version 2.0, so the stream ends at a different point
            // depending on the version.
            mDsigTag = data.readInt() & 0x7fffffff;
            mDsigLength = data.readInt() & 0x7fffffff;
            mDsigOffset = data.readInt() & 0x7fffffff;
        }
        // 检测合法
        return true;
    }

}
