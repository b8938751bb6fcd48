/*
 * Abstract base for page content blocks. It defines a type code, begin and end hooks around
 * drawing, checks for whether forward or backward drawing is possible, and forward and backward
 * tryDraw calls that take the last drawn line character, the paint and core contexts and the page.
 */
package com.vellelor.iReader.core.block;

import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;

// 基本块
public abstract class Block
{
    // 块类型
    public static final int TEXT_TYPE = 0; // 文字块
    public static final int IMG_TYPE   = 1; // 图片块

    // 块绘制函数
    public abstract void beginDraw();

    public abstract void endDraw();

    public abstract boolean canForwardDraw();

    public abstract boolean canBackDraw();

    /**
     * 正向绘制
     */
    public abstract int tryDraw(
            int nLastDrawingLineChar, PaintContext paint, CoreContext ctx,
            Page page, boolean bFlowLayout);

    public abstract int tryDraw(
            int nLastDrawingLineChar, PaintContext paint, CoreContext ctx,
            Page page, int blockEndPos, int blockStartY, boolean bFlowLayout);

    /**
     * 逆向绘制
     */
    public abstract int tryBackDraw(
            int nLastDrawingLineChar, PaintContext paint, CoreContext ctx,
            Page page, boolean bFlowLayout);

    /**
     * Holds one of the type constants; ImageBlock sets IMG_TYPE in its constructor.
     */
    public short  mType;
    public int    mPosInStream;
    /**
     * Coordinates are shorts, limiting them to -32768..32767.
     */
    public short  mStartX;
    public short  mStartY;
    public short  mEndX;
    public short  mEndY;
}
