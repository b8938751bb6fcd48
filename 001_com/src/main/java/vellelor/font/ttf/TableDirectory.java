package vellelor.font.ttf;

import java.io.DataInput;
import java.io.IOException;

/**
 * Table Directory的格式如下所示，占16个字节
 */
public final class TableDirectory {

    // 表Tag（例如maxp表 TAG ='maxp'）
    byte[] mTags = new byte[4];
    // 表校验和（Table Checksum）
    long mCheckSum;
    // 从文件开始到该表的偏移量(Offset from beginning of TrueType font file)
    long mOffset;
    // 字体表的大小（实现长度）(Length of this table)
    long mLength;

    /**
     * 从DataInput中读取赋值字段
     */
    public void read(DataInput data) throws IOException {
        // 读取mTag
        data.readFully(mTags);
        // 读取mCheckSum
        mCheckSum = ( data.readInt() & 0xffffffffL);
        // 读取mOffset
        mOffset = ( data.readInt() & 0x7fffffff);
        // 读取mLength
        mLength = ( data.readInt() & 0x7fffffff);
    }

    /**
     * 检查文件和效验值是否相等
     * @param data 表数据流
     * @return 是否相等
     * @throws IOException
     */
    public final boolean checkSum(DataInput data) throws IOException {
        // 表校验和的数值实际是约定的格式中所有长整型数值的累计和
        // 长度按4字节对齐后计算
        int nlongs = (int) ((mLength + 3L) & ~3L) / 4;
        long sum = 0L;
        for (int i = 0; i < nlongs; ++i) {
            sum += (  data.readInt() & 0xffffffffL);
        }
        // 该校验和与检查值是否一致
        return ((sum & 0xffffffffL) == mCheckSum);
    }
}
