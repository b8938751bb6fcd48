package vellelor.font.ttf;

import java.io.DataInput;
import java.io.IOException;

/**
 * 在Name表中占12个字节
 */
public final class NameRecord {
    // 平台id（Macintosh、Microsoft、Unicode）
    int mPlatformID;
    // 平台相关编码id
    int mEncodingID;
    // 语言ID
    int mLanguageID;
    // 名字id
    int mNameID;
    // 字符串长度
    int mStringLength;
    // 字符串偏移
    int mStringOffset;

    /**
     * 从DataInput中读取赋值字段
     */
    public void read(DataInput data) throws IOException {
        // 读取 mPlatformID
        mPlatformID = data.readUnsignedShort();
        // 读取 mEncodingID
        mEncodingID = data.readUnsignedShort();
        // 读取 mLanguageID
        mLanguageID = data.readUnsignedShort();
        // 读取 mNameID
        mNameID = data.readUnsignedShort();
        // 读取 mStringLength
        mStringLength = data.readUnsignedShort();
        // 读取 mStringOffset
        mStringOffset = data.readUnsignedShort();
    }

    /**
     * 编码
     * @return 字符串的编码名称
     */
    public final String getCharset() {
        // Platform 1 strings are read as single-byte ISO-8859-1; every other platform is read as
        // UTF-16 big-endian.
        return  1== mPlatformID? "ISO-8859-1": "UTF-16BE";
    }

}
