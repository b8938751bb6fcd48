/*
 * Describes one drawn piece of a TextBlock line: its character range, merged-space range, total
 * width and owning block, copied by set from the block's current line values.
 */
package com.vellelor.iReader.core.block;

//绘制块
public final class PaintBlock
{
    // 绘制方法
    public final void set(TextBlock block, short spaceS)
    {
        // The space start comes from the caller, while the space end is taken from the block's
        // mSpaceSize.
        mStartChar = block.mLineStartChar;
        mEndChar = block.mLineEndChar;
        mSpaceS = spaceS;
        mSpaceE = block.mSpaceSize;
        mWidth = block.mDrawWidth;
        mBlock = block;
    }

    // 属性变量
    public float   mWidth;       // 合计宽度
    // 所属块
    public Block   mBlock;
    
    public short   mStartChar;   // 相对块文字串的位置信息 - 包括起始字符位置和结束字符位置 - 2字节*2
    public short   mEndChar;
    
    public short   mSpaceS;      // 合并空格起始点
    public short   mSpaceE;      // 合并空格结束点
}
