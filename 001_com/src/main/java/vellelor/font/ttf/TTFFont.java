/*
 * Reads the first non-empty family name (name ID 1) from a single TrueType font file. It walks the
 * offset table, table directory, name table header and name records from the start of the file. It
 * repeats TTCFont's per-font lookup without the collection header or a stop flag, and likewise
 * leaves the file open until close() is called.
 */
package vellelor.font.ttf;

import vellelor.font.FontException;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件描述：字体名称获取
 */
public final class TTFFont {

    /**
     * The stream stays open after getFontName returns or throws, and only close() releases it.
     */
    RandomAccessFile mRandomStream;
    // 在Name表中占12个字节
    NameRecord mNameRecord = new NameRecord();
    // 记录所有表的索引大小
    OffsetTable mOffsetTable = new OffsetTable();
    TableDirectory mTableDirectory = new TableDirectory();
    // Name Table 占6个字节
    NameTableHeader mNameTableHeader = new NameTableHeader();

    /**
     * 关闭RandomAccessFile获取字体名称的文件
     */
    public final void close() {
        if (null != mRandomStream) {
            try {
                mRandomStream.close();
            } catch (IOException e) {
            }
            mRandomStream = null;
        }
    }

    /**
     * @param fontFile
     *            字体路径
     * @return 返回字体姓名
     * @throws FontException
     */
    public String getFontName(String fontFile) throws FontException {
        // A file whose leading version is not 1.0, a collection included, makes OffsetTable.read
        // throw ERR_VERSION_NOT_SUPPORT, which passes through unwrapped.
        try {
            // 只读模式获取TTF文件
            mRandomStream = new RandomAccessFile(fontFile, "r");
            // 获取字体的信息
            mOffsetTable.read(mRandomStream);

            boolean found = false;
            // 字体表的数目（Header and Directory tables）
            for (int i = 0; i < mOffsetTable.mTableCount; ++i) {
                // 读取Table Directory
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
            // A font with no "name" directory entry gives null rather than an exception.
            if (!found) {
                return null;
            }
            // 重新设置从填入位置读取
            mRandomStream.seek(mTableDirectory.mOffset);
            // 获取字体基本信息数据
            mNameTableHeader.read(mRandomStream);

            // The buffer starts at 128 bytes and is replaced only by a larger one, so bytes past
            // mStringLength are left over from earlier records and never decoded.
            byte[] tmp = new byte[128];
            // 名字地址数目（name records）
            String name = null;
            // 循环遍历名字信息
            for (int i = 0; i < mNameTableHeader.mNameRecordCount; ++i) {
                // 获取Name table的Name记录
                mNameRecord.read(mRandomStream);
                // nameID为1时表示字体族名称
                if (1 == mNameRecord.mNameID) {
                    // 记录当前位置，便于继续读取下一条记录
                    long pos = mRandomStream.getFilePointer();
                    // mTableDirectory.mOffset = Name记录的偏移
                    mRandomStream.seek(mTableDirectory.mOffset
                            + mNameTableHeader.mStorageOffset + mNameRecord.mStringOffset);
                    // The length is unsigned 16-bit, so the buffer never needs more than 65535
                    // bytes.
                    if (mNameRecord.mStringLength > tmp.length) {
                        tmp = new byte[mNameRecord.mStringLength];
                    }
                    mRandomStream.readFully(tmp, 0, mNameRecord.mStringLength);
                    // 将字符串按照编码解析
                    name = new String(tmp, 0, mNameRecord.mStringLength,
                            mNameRecord.getCharset());
                    if (name.length() > 0) {
                        return name;
                    }
                    // Returning to the saved position lets the loop read the next record after an
                    // empty name.
                    mRandomStream.seek(pos);
                }
            }
        } catch (IOException e) {
            throw new FontException(e.toString(),
                    FontException.ERR_IO_EXCEPTION, 0);
        }
        // Reached when no name-ID-1 record decodes to a non-empty string.
        return null;
    }

}
