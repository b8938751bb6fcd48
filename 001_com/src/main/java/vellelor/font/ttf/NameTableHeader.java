package vellelor.font.ttf;

import java.io.DataInput;
import java.io.IOException;

/**
 * Name Table 占6个字节
 */
public final class NameTableHeader {

    // 格式选择符
    int mFormatSelector;
    // 名字地址数目
    int mNameRecordCount;
    // 名字数据存储偏移量
    int mStorageOffset;

    /**
     * 从DataInput中读取赋值字段
     */
    public void read(DataInput data) throws IOException {
        // 读取 mFormatSelector
        mFormatSelector = data.readUnsignedShort();
        // 读取 mNameRecordCount
        mNameRecordCount = data.readUnsignedShort();
        // 读取 mStorageOffset
        mStorageOffset = data.readUnsignedShort();
    }

}
