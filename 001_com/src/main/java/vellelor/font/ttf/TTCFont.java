/*
 * Reads the family name (name ID 1) from a TrueType font or font collection file.
 * getFontName(String) opens the file and tries TTCHeader first. For a collection it seeks to each
 * member font's offset table in turn; for anything else it rewinds to 0 and reads one font. The
 * no-argument getFontName walks OffsetTable, TableDirectory, NameTableHeader and NameRecord, all
 * reused instance fields, from the current file position. The file stays open afterwards, so
 * close() must follow.
 */
package vellelor.font.ttf;

import vellelor.font.FontException;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件描述：字体名称获取
 */
public final class TTCFont {

    RandomAccessFile mRandomStream;
    TTCHeader mTTCHeader = new TTCHeader();                         // TTC头
    NameRecord mNameRecord = new NameRecord();   // name表中占12个字节
    OffsetTable mOffsetTable = new OffsetTable(); // 记录所有表的索引大小
    TableDirectory mTableDirectory = new TableDirectory();
    NameTableHeader mNameTableHeader = new NameTableHeader();
    /**
     * The flag is volatile so that stop(true), called from another thread, is seen by the read
     * loops, which then return null.
     */
    volatile boolean mStop;

    public final void stop(boolean stop) {
        this.mStop = stop;
    }

    public final boolean isStop() {
        return this.mStop;
    }

    /**
     * 关闭RandomAccessFile获取字体名称的文件
     */
    public final void close() {
        // IOException on close is ignored, and the field is cleared so that a second call does
        // nothing.
        if (null != mRandomStream) {
            try {
                mRandomStream.close();
            } catch (IOException e) {
            }
            mRandomStream = null;
        }
    }

    /**
     * getFontName 获取字体name信息
     * @param fontFile 字体名称文件路径
     * @return 返回字体名称
     * @throws FontException
     */
    public String getFontName(String fontFile) throws FontException {
        String name = null;
        try {
            // 只读模式
            mRandomStream = new RandomAccessFile(fontFile, "r");
            try {
                // 判断TTC Tag(ttcf), 读取ttc数据
                mTTCHeader.read(mRandomStream);
                // Member fonts are tried in order, and the first one that yields a non-empty name
                // wins.
                for (int i = 0; i < mTTCHeader.mFontCount; ++i) {
                    if (mStop) {
                        return null;
                    }
                    // 先seek到填入位置
                    mRandomStream.seek(mTTCHeader.mFontOffsetTables[i]);
                    // 获取字体名称
                    name = getFontName();
                    if (null != name) {
                        return name;
                    }
                }
                // Returns null for a collection whose members give no name; it does not fall back
                // to single-font reading.
                return null;
            } catch (FontException e) {
                // Only a missing collection tag leads to the single-font path below; a bad version
                // or negative count is rethrown. IOException from anywhere is wrapped with
                // ERR_IO_EXCEPTION.
                if (e.getErrCode() != FontException.ERR_TTC_TAG_EXCEPTION) {
                    throw e;
                }
            }
            // 不是TTC则seek到0按单个字体读取
            mRandomStream.seek(0);
            // 获取字体名称
            name = getFontName();
        } catch (IOException e) {
            throw new FontException(e.toString(),
                    FontException.ERR_IO_EXCEPTION, 0);
        }
        return name;
    }

    /**
     * The stream must already sit at a font's offset table, which the caller ensures by seeking to
     * 0 or to a collection offset.
     */
    protected String getFontName() throws IOException, FontException {
        // 获取字体偏移量
        mOffsetTable.read(mRandomStream);
        boolean found = false;
        // 字体表的数目（Header and Directory tables）
        for (int i = 0; i < mOffsetTable.mTableCount; ++i) {
            if (mStop) {
                return null;
            }
            // The directory object is reused, so after the break it still holds the entry whose
            // tag matched "name" in any letter case.
            mTableDirectory.read(mRandomStream);
            // 'n' = 110 'N' = 78 'a' = 97 'A' = 65 'm' = 109 'M' = 77 'e' = 101 'E' =
            // 69
            if ((mTableDirectory.mTags[0] == 110 || mTableDirectory.mTags[0] == 78)
                    && (mTableDirectory.mTags[1] == 97 || mTableDirectory.mTags[1] == 65)
                    && (mTableDirectory.mTags[2] == 109 || mTableDirectory.mTags[2] == 77)
                    && (mTableDirectory.mTags[3] == 101 || mTableDirectory.mTags[3] == 69)) {
                // 找到了
                found = true;
                break;
            }
        }
        if (!found) {
            return null;
        }
        mRandomStream.seek(mTableDirectory.mOffset);
        // 获取字体基本信息数据
        mNameTableHeader.read(mRandomStream);
        // The buffer starts at 128 bytes and grows only for longer strings; mStringLength is
        // unsigned 16-bit, so at most 65535 bytes.
        byte[] tmp = new byte[128];
        // 名字地址数目（name records）
        String name = null;
        for (int i = 0; i < mNameTableHeader.mNameRecordCount; ++i) {
            if (mStop) {
                return null;
            }
            mNameRecord.read(mRandomStream);
            // Name记录的nameID为1时
            if (1 == mNameRecord.mNameID) {
                // 记录当前位置，便于继续读取下一条记录
                long pos = mRandomStream.getFilePointer();
                // mTableDirectory.mOffset = Name记录的偏移
                mRandomStream
                        .seek(mTableDirectory.mOffset
                                + mNameTableHeader.mStorageOffset + mNameRecord.mStringOffset);
                if (mNameRecord.mStringLength > tmp.length) {
                    tmp = new byte[mNameRecord.mStringLength];
                }
                mRandomStream.readFully(tmp, 0, mNameRecord.mStringLength);
                // 将字符串按照编码解析
                name = new String(tmp, 0, mNameRecord.mStringLength,
                        mNameRecord.getCharset());
                // An empty string leads to a seek back to the saved position, so the next 12-byte
                // record is read where this one ended.
                if (name.length() > 0) {
                    return name;
                }
                mRandomStream.seek(pos);
            }
        }
        return null;
    }

}
