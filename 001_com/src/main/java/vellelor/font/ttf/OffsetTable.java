package vellelor.font.ttf;

import vellelor.font.FontException;

import java.io.DataInput;
import java.io.IOException;

/**
 * 记录所有表的索引
 * 该表一定位于文件开头
 */
public final class OffsetTable {
    // 主版本号（Header and Directory tables）
    int mMajorVer;
    // 次版本号（Header and Directory tables）
    int mMinorVer;
    // 字体表的数目（Header and Directory tables）
    int mTableCount;
    // 包含小于最大远离表格数目的最大2次冥（Header and Directory tables）
    int mSearchRange;
    // 条目选择器（Header and Directory tables）
    int mEntrySelector;
    // 比searchRange多的度量（在shift表格中）（Header and Directory tables）
    int mRangeShift;

    /**
     * 从DataInput中读取赋值字段
     */
    public void read(DataInput data) throws IOException, FontException {
        // 读取mMajorVer
        mMajorVer = ( data.readShort() & 0x7fffffff);
        // 读取mMinorVer
        mMinorVer = ( data.readShort() & 0x7fffffff);
        // 版本检测
        if (mMajorVer != 1 || mMinorVer != 0) {
            // 分别由字体的主、次版本号组成，16位占一半
            throw new FontException(FontException.ERR_VERSION_NOT_SUPPORT,
                    (mMajorVer << 16 | mMinorVer));
        }
        // 读取mTableCount
        mTableCount = ( data.readShort() & 0x7fffffff);
        // 读取mSearchRange
        mSearchRange = ( data.readShort() & 0x7fffffff);
        // 读取mEntrySelector
        mEntrySelector = ( data.readShort() & 0x7fffffff);
        // 读取mRangeShift
        mRangeShift = ( data.readShort() & 0x7fffffff);
    }
}
