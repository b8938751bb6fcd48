/*
 * Drives automatic scrolling of a laid-out Page in one of two ways. In cover mode, new lines are
 * painted downward over the old page. In scroll mode, a buffer bitmap between mScrollViewTop and
 * mScrollViewBottom is used as a ring, and its drawing Y and scroll offset wrap back to the top.
 * start(PaintContext, ...) sets the bounds, the step and the first draw; onAutoScroll is then
 * called once per tick to advance the offset, paint newly exposed lines and move the start line
 * past fully scrolled lines, while getScrollRect gives the rectangles that copy the ring to the
 * screen. stop(PaintContext, ...) rewrites the page so it begins at the first line still on
 * screen.
 */
package com.vellelor.iReader.core.block;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class AutoScroller
{
    /**
     * State codes held in mState; isRunning is true only for START_STATE and RESUME_STATE.
     */
    public static final int STOP_STATE = 0;
    public static final int START_STATE = 1;
    public static final int RESUME_STATE = 2;
    public static final int SLEEP_STATE = 3;
    public static final int SUSPEND_STATE = 4;
    /**
     * Only sleep, active, suspend and resume check the current state before changing it; stop and
     * both start methods overwrite it unconditionally.
     */
    int mState = 0;

    /**
     * Set from bStartMode in start; it chooses drawInCoverMode over drawInScrollMode, in-place
     * rectangles in getScrollRect and the next-line measure in scroll.
     */
    boolean mIsCoverMode;

    // 绘制位置是否已翻回滚动区顶部
    boolean mIsDrawingYFlip;

    /**
     * Mode 1 steps one line height per tick, mode 2 passes a chapter-begin flag to the first
     * tryDraw, and mode 3 steps half the scroll area; other values use the fixed speed given to
     * start.
     */
    int mScrollMode = 0;

    // 起始绘制文本行
    int mStartLinePaintBlockOnScreen;

    // 结束绘制文本行
    int mEndLinePaintBlockOnScreen;

    // 当前绘制文本的Y坐标
    float mCurDrawingY;

    // 当前滚动到的偏移位置
    float mCurScrolledOffset;

    // 当前绘制区开始位置
    float mDrawingViewTop;

    // 当前绘制区结束位置
    float mDrawingViewBottom;

    // 当前滚动区开始位置
    int mScrollViewTop;

    // 当前滚动区结束位置
    int mScrollViewBottom;

    // 滚动到的页首位置总偏移
    float mTotalScrolledOffset;

    // 当前所有需要滚动到text block的总高度
    float mTotalScrolledBlocksHeight;

    // 每次滚动的距离
    float mScrollStep;

    /**
     * Replaces only the mode; the step computed in start is kept, so switching to mode 3 here does
     * not give half-screen steps.
     */
    public final void setMode(int mode)
    {
        mScrollMode = mode;
    }

    /**
     * True once the next line to draw has reached index end, meaning every line before it has been
     * painted.
     */
    public final boolean isScrolledToLine(int end)
    {
        return mEndLinePaintBlockOnScreen >= end;
    }

    // 判断底部是否有空白区需要绘制
    public final boolean isBottomBlankAreaToDraw()
    {
        return mScrollViewBottom > mDrawingViewBottom;
    }

    public final boolean isScrollToBottom()
    {
        return mCurScrolledOffset >= mScrollViewBottom;
    }

    /**
     * True after a wrap, since the wrapped Y (Y minus bottom plus top) lies above the top whenever
     * the line started inside the area.
     */
    public final boolean needDrawingFirst()
    {
        return mCurDrawingY < mScrollViewTop;
    }

    public final int getState()
    {
        return mState;
    }

    public final boolean isStopped()
    {
        return mState == STOP_STATE;
    }

    public final boolean isSleeped()
    {
        return mState == SLEEP_STATE;
    }

    public final boolean isStarted()
    {
        return mState == START_STATE;
    }

    public final boolean isResumed()
    {
        return mState == RESUME_STATE;
    }

    public final boolean isSuspended()
    {
        return mState == SUSPEND_STATE;
    }

    public final boolean isRunning()
    {
        return (mState != STOP_STATE) && (mState != SLEEP_STATE) && (mState != SUSPEND_STATE);
    }

    // 停止自动滚动模式
    public final void stop()
    {
        mState = STOP_STATE;
    }

    // 设置自动滚动进入休眠状态
    public final void sleep()
    {
        // Only a started scroller can sleep, and only a suspended one can resume; in any other
        // state these calls do nothing.
        if (START_STATE == mState)
        {
            mState = SLEEP_STATE;
        }
    }

    // 唤醒自动滚动
    public final void resume()
    {
        if (SUSPEND_STATE == mState)
        {
            mState = RESUME_STATE;
        }
    }

    // 激活自动滚动
    public final void active()
    {
        if (SLEEP_STATE == mState)
        {
            mState = START_STATE;
        }
    }

    public final void start()
    {
        // Unlike start(PaintContext, ...), this only sets RESUME_STATE and leaves bounds, offsets
        // and line indices untouched.
        mState = RESUME_STATE;
    }

    // 挂起自动滚动
    public final void suspend()
    {
        if (START_STATE == mState)
        {
            mState = SUSPEND_STATE;
        }
    }

    public final int getStartLinePaintBlockOnScreen()
    {
        return mStartLinePaintBlockOnScreen;
    }

    public final int getEndLinePaintBlockOnScreen()
    {
        return mEndLinePaintBlockOnScreen;
    }

    public final float getCurDrawingY()
    {
        return mCurDrawingY;
    }

    public final int getScrollViewTop()
    {
        return mScrollViewTop;
    }

    public final int getScrollViewBottom()
    {
        return mScrollViewBottom;
    }

    /**
     * Fills two source/destination rectangle pairs for copying the buffer to the screen at the
     * current offset.
     */
    public final void getScrollRect(Rect srcRect1, Rect dstRect1, Rect srcRect2,
            Rect dstRect2, int nWidth)
    {

        // In cover mode each pair maps a band onto the same place: the band below the offset and
        // the band above it.
        if (mIsCoverMode)
        {
            srcRect1.set(0, (int)mCurScrolledOffset, nWidth, mScrollViewBottom);
            dstRect1.set(0, (int)mCurScrolledOffset, nWidth, mScrollViewBottom);
            srcRect2.set(0, mScrollViewTop, nWidth, (int)mCurScrolledOffset);
            dstRect2.set(0, mScrollViewTop, nWidth, (int)mCurScrolledOffset);
        } else
        {
            // Scroll mode treats the buffer as a ring, so the part from the offset to the bottom
            // goes to the top of the screen and the part above the offset follows it; with top 0,
            // bottom 800 and offset 300, source 300..800 goes to 0..500 and source 0..300 goes to
            // 500..800.
            int nTop = (int)mCurScrolledOffset, nBottom = (mScrollViewBottom - nTop) // 换
                    // 行
                    // 高
                    // 度
                    + mScrollViewTop;// 绘制Y值
            srcRect1.set(0, nTop, nWidth, mScrollViewBottom);
            dstRect1.set(0, mScrollViewTop, nWidth, nBottom);
            srcRect2.set(0, mScrollViewTop, nWidth, nTop);
            dstRect2.set(0, nBottom, nWidth, mScrollViewBottom);
        }
    }

    public final void resetScrollOffset()
    {
        // Reflects the offset across the scroll area; with top 0 and bottom 800, an offset of 300
        // becomes 500, the same value getScrollRect uses as nBottom.
        mCurScrolledOffset = (mScrollViewBottom - mCurScrolledOffset) // 换行
                // 高度
                + mScrollViewTop;// 绘制Y值
    }

    public final void removeScrolled()
    {
        // Rebases the counters so the current start line becomes index 0 and its height sum
        // becomes zero, keeping end minus start and total offset minus scrolled height unchanged.
        mEndLinePaintBlockOnScreen -= mStartLinePaintBlockOnScreen;
        mStartLinePaintBlockOnScreen = 0;

        mTotalScrolledOffset -= mTotalScrolledBlocksHeight;
        mTotalScrolledBlocksHeight = 0;
    }

    private final void scroll(ArrayList<TextLinePaintBlock> lines, int lineSpace)
    {
        float fScrolledOffset = mScrollStep;
        if (mScrollMode == 1)
        { // 计算每次滚动的距离
            // A negative total offset means blank space precedes the text (see start), so the
            // first step closes exactly that gap; a total of -120 gives a step of 120.
            if (mTotalScrolledOffset < 0)
            { // 起始空白处要滚动的距离
                fScrolledOffset = -mTotalScrolledOffset;
            } else
            {
                // Otherwise the step is one line height plus line spacing, measured on the next
                // line to draw in cover mode and on the top line still on screen in scroll mode.
                TextLinePaintBlock scrollLine = lines
                        .get(mIsCoverMode ? mEndLinePaintBlockOnScreen
                                : mStartLinePaintBlockOnScreen);
                fScrolledOffset = scrollLine.mFontHeight + lineSpace; // 每次要滚动的距离
            }
        }

        // Both offsets advance together: the total keeps growing and is used to retire scrolled
        // lines in onAutoScroll, while mCurScrolledOffset is a buffer coordinate that the draw
        // methods wrap.
        mTotalScrolledOffset += fScrolledOffset;
        mCurScrolledOffset += fScrolledOffset;
    }

    /**
     * Applies the same rule as scroll for the blank-gap case, but takes the normal step as an
     * argument and changes no offset.
     */
    private final float getScrollStep(float fNormalScrollStep)
    {
        if (mScrollMode == 1)
        {
            if (mTotalScrolledOffset < 0)
            { // 起始空白处要滚动的距离
                return -mTotalScrolledOffset;
            } else
            {
                return (fNormalScrollStep);
            }
        } else
        {
            return (mScrollStep);
        }
    }

    /**
     * Calls page.beginAutoScroll first; a negative result returns false and skips
     * page.autoScrollDraw.
     */
    private boolean tryDraw(PaintContext paint, CoreContext ctx, Page page,
            boolean isChapterBegin) throws UnsupportedEncodingException
    {

        // 现在绘制
        if (page.beginAutoScroll(this, ctx) < 0)
        {
            return (false);
        }

        // An end index of 0 or less, as left by start, is set to the page's end line.
        if (mEndLinePaintBlockOnScreen <= 0)
        { // 第一个文字
            mEndLinePaintBlockOnScreen = page.mEndTextLinePaintBlock;
        }
        // The chapter-begin flag is also forced on in cover mode.
        page.autoScrollDraw(paint, ctx, isChapterBegin || mIsCoverMode);

        return (true);
    }

    /**
     * Paints lines into the ring buffer until the drawing Y catches up with the scroll offset,
     * wrapping both at mScrollViewBottom. Returns true when the offset had already reached the
     * bottom on entry.
     */
    private boolean drawInScrollMode(PaintContext paint, CoreContext ctx, Page page,
            Bitmap bufBitmap, int nBackColor)
    {
        boolean bFirstPage = false;

        // 绘制文字
        int lineSpace = paint.mLineSpace;
        if (mCurScrolledOffset >= mScrollViewBottom)
        {
            bFirstPage = true;
        }

        ArrayList<TextLinePaintBlock> lines = page.mTextLines;

        // 清空buffer
        if (mIsDrawingYFlip && bFirstPage)
        {
            mCurScrolledOffset = mCurScrolledOffset - mScrollViewBottom
                    + mScrollViewTop;// 绘制Y值
            mIsDrawingYFlip = false;

            bufBitmap.eraseColor(nBackColor);
            paint.mCanvas.setBitmap(bufBitmap);
        }

        // 从最后绘制的文本行开始往剩余的滚动距离开始绘制
        if (!mIsDrawingYFlip && mCurDrawingY < mCurScrolledOffset)
        {
            // The gap is the exposed height still unpainted; each drawn line subtracts its height
            // plus spacing, so the loop can overshoot by part of a line.
            float nDrawingOffset = mCurScrolledOffset - mCurDrawingY; // 剩余滚动要绘制的距离
            while (nDrawingOffset > 0)
            {
                // When every laid-out line has been drawn, more are requested through tryDraw; if
                // that fails or adds no lines, the scroller stops, clearing the buffer only when
                // the offset has reached the bottom.
                if (mEndLinePaintBlockOnScreen >= page.mEndTextLinePaintBlock)
                {
                    boolean bRet = false;
                    try
                    {
                        // UnsupportedEncodingException is swallowed, leaving bRet false so the
                        // scroller stops.
                        bRet = tryDraw(paint, ctx, page, false);
                    } catch (UnsupportedEncodingException e)
                    {
                    }
                    if (!bRet || (mEndLinePaintBlockOnScreen >= page.mEndTextLinePaintBlock))
                    {
                        if (mCurScrolledOffset >= mScrollViewBottom)
                        {
                            bufBitmap.eraseColor(nBackColor);
                        }
                        mState = STOP_STATE;
                        break;
                    }
                }

                // Reached on the pass after a wrap: the buffer is cleared before the straddling
                // line is drawn again at the wrapped Y.
                if (mIsDrawingYFlip)
                {
                    bufBitmap.eraseColor(nBackColor);
                    paint.mCanvas.setBitmap(bufBitmap);
                    mIsDrawingYFlip = false;
                }

                TextLinePaintBlock line = lines.get(mEndLinePaintBlockOnScreen);
                paint.drawTextLine(page, line, mCurDrawingY);
                int nLineHeight = line.mFontHeight + lineSpace;
                nDrawingOffset -= nLineHeight;
                // A line that fits advances Y and the end index. A line that reaches the bottom is
                // not counted, so the next pass redraws it at the wrapped Y; with top 0, bottom
                // 800, Y 780 and height 40, it is drawn again from -20 and its lower 20 pixels
                // show at the top.
                if ((mCurDrawingY + nLineHeight) < mScrollViewBottom)
                {
                    mCurDrawingY = mCurDrawingY + nLineHeight;
                    mEndLinePaintBlockOnScreen++;
                } else
                {
                    mIsDrawingYFlip = true; // 从头开始绘制
                    // 重新开始绘制
                    mCurDrawingY = mCurDrawingY - mScrollViewBottom + mScrollViewTop; // 绘制Y值
                    // If the offset has also passed the bottom it wraps too, and the gap is
                    // recomputed in the new lap's coordinates.
                    if (mCurScrolledOffset >= mScrollViewBottom)
                    {
                        mCurScrolledOffset = mCurScrolledOffset - mScrollViewBottom
                                + mScrollViewTop;// 绘制Y值
                        nDrawingOffset = mCurScrolledOffset - mCurDrawingY;
                    }
                }
            }
        }

        // Keeps the offset inside the ring even when the loop was skipped or stopped early.
        if (mCurScrolledOffset >= mScrollViewBottom)
        {
            mCurScrolledOffset = mCurScrolledOffset - mScrollViewBottom
                    + mScrollViewTop;// 绘制Y值
        }
        return (bFirstPage);
    }

    /**
     * Paints lines downward from mCurDrawingY to cover the gap up to the offset, with no wrapping
     * and no layout request. It stops at the page's end line, which onAutoScroll checks before
     * starting a fresh page. Always returns false.
     */
    private boolean drawInCoverMode(PaintContext paint, CoreContext ctx, Page page,
            Bitmap bufBitmap, int nBackColor)
    {
        // 绘制文字
        int lineSpace = paint.mLineSpace;
        int nEndLine = page.mEndTextLinePaintBlock;

        // 从最后绘制的文本行开始往剩余的滚动距离开始绘制
        float nDrawingOffset = mCurScrolledOffset - mCurDrawingY; // 剩余滚动要绘制的距离
        TextLinePaintBlock line;
        int nLineHeight;

        ArrayList<TextLinePaintBlock> lines = page.mTextLines;
        while (nDrawingOffset > 0 && mEndLinePaintBlockOnScreen < nEndLine)
        {
            line = lines.get(mEndLinePaintBlockOnScreen++);
            paint.drawTextLine(page, line, mCurDrawingY);
            nLineHeight = line.mFontHeight + lineSpace;
            nDrawingOffset -= nLineHeight;
            mCurDrawingY = mCurDrawingY + nLineHeight;
        }

        return (false);
    }

    // 画分隔线
    public final void drawDividingLine(Canvas canvas, PaintContext paint)
    {
        // The line is drawn only while the offset is still inside the page's drawing area; it runs
        // from (left, offset) to (right, offset + 1) with the text paint.
        if (mCurScrolledOffset < mDrawingViewBottom)
        { // 没有绘制文字区域
            canvas.drawLine(paint.getDrawingLeft(), mCurScrolledOffset, paint.getDrawingRight(), mCurScrolledOffset + 1, paint.mTextPaint);
        }
    }

    // 画底部空白区
    public void drawBottomBlankArea(PaintContext paint, Page page)
    {
        // 有底部空白区需要绘制
        int lineSpace = paint.mLineSpace;
        float nDrawingHeight = 0.0f;
        // The blank band is the space between the page's drawing bottom and the scroll bottom.
        float nBottomHeight = mScrollViewBottom - mDrawingViewBottom;
        int line = mEndLinePaintBlockOnScreen;
        TextLinePaintBlock textLine;
        ArrayList<TextLinePaintBlock> lines = page.mTextLines;
        // Lines are added while they fit. The first line that reaches the band's height is still
        // included through line++, but its height is not added to nDrawingHeight.
        for (; line < page.mEndTextLinePaintBlock; line++)
        {
            textLine = lines.get(line);
            if (textLine.mFontHeight + nDrawingHeight + lineSpace >= nBottomHeight)
            {
                line++;
                break;
            } else
            {
                nDrawingHeight += textLine.mFontHeight + lineSpace;
            }
        }

        // Draws the chosen lines from the drawing bottom, then wraps Y to where the last,
        // overflowing line began and keeps that line as the end so it is redrawn there. With
        // scroll bottom 800, drawing bottom 700, top 0 and lines of 40, two lines fit (80) and the
        // third is included; Y becomes 700+80-800 = -20, and the end index points at the third
        // line.
        if (line > mEndLinePaintBlockOnScreen)
        {
            // 绘制文本
            paint.drawLines(page, mEndLinePaintBlockOnScreen, line, mDrawingViewBottom);
            mCurDrawingY = (mDrawingViewBottom + nDrawingHeight) - mScrollViewBottom + paint.getDrawingTop();
            // When the loop runs out of lines instead, line equals the page end and the end index
            // becomes the page's last line.
            mEndLinePaintBlockOnScreen = (short)(line - 1);
        }
    }

    // 画一行文字
    public final void drawTextLine(PaintContext paint, Page page)
    {
        // Draws the line at the end index at mCurDrawingY; does nothing once every laid-out line
        // is drawn.
        if (mEndLinePaintBlockOnScreen < page.mEndTextLinePaintBlock)
        {
            TextLinePaintBlock textLine = page.mTextLines.get(mEndLinePaintBlockOnScreen);
            paint.drawTextLine(page, textLine, mCurDrawingY);
            int lineSpace = paint.mLineSpace;
            // A line that would cross the scroll bottom wraps Y using the paint's drawing top and
            // keeps its index, so the next call redraws it at the wrapped position.
            if (mCurDrawingY
                    + textLine.mFontHeight
                    + lineSpace > mScrollViewBottom)
            { // 从头绘制
                mCurDrawingY = mCurDrawingY - mScrollViewBottom + paint.getDrawingTop();
            } else
            { // 继续换行
                mCurDrawingY = mCurDrawingY + (textLine.mFontHeight + lineSpace);
                mEndLinePaintBlockOnScreen++;
            }
        }
    }

    /**
     * One tick of auto scrolling: advances the offset with scroll, paints the exposed lines in the
     * current mode, then retires lines the total offset has fully passed and reports the new
     * reading position. Returns true when a cover-mode page was restarted or the scroll-mode ring
     * began a new lap.
     */
    public final boolean onAutoScroll(PaintContext paint, CoreContext ctx, Page page,
            Bitmap bufBitmap, int nBackColor)
    {
        boolean bFirstPage = false;

        // 绘制文字
        int lineSpace = paint.mLineSpace;

        ArrayList<TextLinePaintBlock> lines = page.mTextLines;
        // Cover mode has shown every laid-out line, so the buffer is cleared, tryDraw is called
        // again and all offsets restart from the page's drawing top; a failed tryDraw stops the
        // scroller.
        if (mIsCoverMode && mEndLinePaintBlockOnScreen >= page.mEndTextLinePaintBlock)
        {
            bFirstPage = true;
            bufBitmap.eraseColor(nBackColor);
            paint.mCanvas.setBitmap(bufBitmap);
            boolean bRet = false;
            try
            {
                bRet = tryDraw(paint, ctx, page, false);
            } catch (UnsupportedEncodingException e)
            {
            }
            if (!bRet)
            {
                mState = STOP_STATE;
                return (bFirstPage);
            }

            mDrawingViewTop = page.mDrawingViewTop;
            mDrawingViewBottom = page.mDrawingViewBottom;
            mCurDrawingY = mDrawingViewTop;
            mCurScrolledOffset = mDrawingViewTop;

            mTotalScrolledOffset = 0;
            mTotalScrolledBlocksHeight = 0;

            mStartLinePaintBlockOnScreen = page.mStartTextLinePaintBlock;
        }

        // With no line left from the start index onward, the else branch stops the scroller.
        if (mStartLinePaintBlockOnScreen < page.mEndTextLinePaintBlock)
        {
            // 正常处理滚动
            scroll(lines, lineSpace); // 计算偏移
            if (mIsCoverMode)
            {
                drawInCoverMode(paint, ctx, page, bufBitmap, nBackColor);
            } else
            {
                bFirstPage = drawInScrollMode(paint, ctx, page, bufBitmap, nBackColor);
            }

            int nFirstLine = mStartLinePaintBlockOnScreen;
            TextLinePaintBlock line = null;
            // Retires each line whose height plus spacing still fits within the total offset; with
            // a total of 100 and lines of 40, two lines are retired (sum 80) and the third,
            // reaching 120, ends the loop.
            while (mStartLinePaintBlockOnScreen < page.mEndTextLinePaintBlock)
            {
                line = lines.get(mStartLinePaintBlockOnScreen);
                if (mTotalScrolledBlocksHeight + (line.mFontHeight + lineSpace) > mTotalScrolledOffset)
                {
                    break;
                }

                mStartLinePaintBlockOnScreen++;
                mTotalScrolledBlocksHeight += line.mFontHeight + lineSpace;
            }

            // line is the first line not fully passed, or the last line when all were passed; its
            // first paint block goes to page.getReadingPosition, whose encoding exception is
            // ignored.
            if (nFirstLine != mStartLinePaintBlockOnScreen && line != null)
            {
                try
                {
                    page.getReadingPosition(ctx, page.mPaintBlocks.get(line.mStartPaintBlock));
                } catch (UnsupportedEncodingException e)
                {
                }
            }
        } else
        {
            // 自动关闭
            mState = STOP_STATE;
            return (bFirstPage);
        }

        return (bFirstPage);
    }

    /**
     * Sets up a new session from the current page and paint area and performs the first draw
     * through tryDraw. Returns false and stops if that draw fails.
     */
    public boolean start(PaintContext paint, CoreContext ctx, Page page, int nMode,
            int nScrollSpeed, boolean bStartMode) throws UnsupportedEncodingException
    {
        mScrollViewTop = (int)paint.getDrawingTop();
        mScrollViewBottom = (int)paint.getBottom();

        // 计算自动滚动每次要滚的距离
        mScrollStep = nScrollSpeed; // 要滚动的距离
        mDrawingViewTop = page.mDrawingViewTop;
        mDrawingViewBottom = page.mDrawingViewBottom;
        mScrollMode = nMode;
        // Mode 3 moves half the scroll area per tick, for example 400 for an area from 0 to 800.
        if (3 == mScrollMode)
        { // 每次滚动半屏
            mScrollStep = (mScrollViewBottom - mScrollViewTop) / 2.0f;
        } else
        {
            mScrollStep = nScrollSpeed;
        }

        // Outside cover mode the total starts at scroll top minus the page's drawing top, for
        // example 0 - 120 = -120, which mode 1 scrolls off in one first step.
        if (bStartMode)
        {
            mTotalScrolledOffset = 0;
        } else
        {
            mTotalScrolledOffset = mScrollViewTop - mDrawingViewTop; // 起动自动滚动前全部滚过的距离（视初始位置）
        }
        mState = START_STATE;
        mCurDrawingY = mScrollViewTop;
        mIsCoverMode = bStartMode;
        mIsDrawingYFlip = false;
        mCurScrolledOffset = mScrollViewTop;
        // An end index of 0 makes tryDraw set it to the page's end line.
        mEndLinePaintBlockOnScreen = 0;

        mTotalScrolledBlocksHeight = 0;
        mStartLinePaintBlockOnScreen = page.mStartTextLinePaintBlock;

        // Mode 2 passes the chapter-begin flag to the first draw.
        if (!tryDraw(paint, ctx, page, 2 == mScrollMode))
        {
            stop();
            return (false);
        }

        // Cover mode continues from the paint context's current Y instead of the scroll top.
        if (mIsCoverMode)
        {
            mCurDrawingY = paint.mY;
            mCurScrolledOffset = paint.mY;
        }

        return (true);
    }

    /**
     * Ends scrolling or, when bStopMode is false, suspends it. It then rewrites the page so it
     * starts at the first line still on screen: the lines that fit the paint height are kept,
     * earlier and later lines are removed, and the page's begin and end blocks are recomputed.
     * bRef calls paint.drawPage before those block positions are set.
     */
    public void stop(PaintContext paint, Page page, boolean bRef, boolean bStopMode)
    {
        mState = bStopMode ? STOP_STATE : SUSPEND_STATE;
        TextLinePaintBlock line;
        StringBuilder sb = page.mText;
        PaintBlockArray paints = page.mPaintBlocks;
        ArrayList<Block> blocks = page.mBlocks;
        ArrayList<TextLinePaintBlock> lines = page.mTextLines;
        int nBlockSize = blocks.size();
        if (mStartLinePaintBlockOnScreen < page.mEndTextLinePaintBlock)
        {
            float nDrawingHeight = 0;
            int lineSpace = paint.mLineSpace;
            int nFirstLine = mStartLinePaintBlockOnScreen;
            int nEndLine = nFirstLine;
            float nBottomHeight = paint.getHeight();
            TextLinePaintBlock firstLine = lines.get(nFirstLine);

            int paintBlockStart = firstLine.mStartPaintBlock;
            int paintBlockEnd = firstLine.mSpaceS;
            // Each line gets a Y measured from 0 and is passed to line.offset with the first
            // line's space start and paint block start; the first line that does not fit also
            // receives its Y before the loop breaks.
            for (; nEndLine < page.mEndTextLinePaintBlock; nEndLine++)
            {
                line = lines.get(nEndLine);
                line.mY = nDrawingHeight;
                if (line.mFontHeight + nDrawingHeight > nBottomHeight)
                {
                    break;
                }
                nDrawingHeight += line.mFontHeight + lineSpace;
                line.offset(paintBlockEnd, paintBlockStart);
            }
            if (nFirstLine > 0)
            {
                page.mFirstIsNewLine = lines.get(nFirstLine - 1).mIsNewLine;
            }

            paints.remove(paintBlockStart, 0, paintBlockEnd);
            page.removeSpaces(paintBlockEnd, 0);

            // The second argument tells calcDrawingYStart whether some lines were cut off at the
            // bottom.
            paint.calcDrawingYStart(nDrawingHeight, (nEndLine < page.mEndTextLinePaintBlock));
            // Trailing lines are removed at the same index, end minus nEndLine times, before the
            // nFirstLine leading lines are removed from index 0; removing the leading ones first
            // would shift nEndLine.
            for (int index = nEndLine; index < page.mEndTextLinePaintBlock; index++)
            {
                lines.remove(nEndLine);
            }
            for (int index = 0; index < nFirstLine; index++)
            {
                lines.remove(0);
            }

            page.mStartTextLinePaintBlock = 0;
            page.mEndTextLinePaintBlock = (short)lines.size();
            mStartLinePaintBlockOnScreen = 0;

            // The last kept line sets how many paint blocks and spaces the page now uses.
            line = lines.get(page.mEndTextLinePaintBlock - 1);
            paints.used(line.mEndPaintBlock);

            page.mSpaceSize = line.mSpaceE;
            TextBlock t = null;

            if (bRef)
            {
                paint.drawPage(page);
            }

            // The begin block is found by identity from the first line's paint block, and the
            // search for the end block continues from that index; both found blocks are cast to
            // TextBlock.
            Block b = paints.get(firstLine.mStartPaintBlock).mBlock;
            int index = 0;
            for (; index < nBlockSize; index++)
            {
                if (b == blocks.get(index))
                {// 起始块
                    page.mBeginBlock = index;
                    t = (TextBlock)b;
                    t.mDrawingStartChar = firstLine.mStartChar;
                    break;
                }
            }

            b = paints.get(line.mEndPaintBlock - 1).mBlock;
            for (; index < nBlockSize; index++)
            {
                if (b == blocks.get(index))
                {
                    page.mEndBlock = index;
                    t = (TextBlock)b;
                    t.mLineStartChar = line.mEndChar;
                    break;
                }
            }
        } else
        {
            // When every line has scrolled past, the page points at its last block, with the
            // drawing start at the end of the page text and no lines, paint blocks or spaces.
            page.mBeginBlock = nBlockSize - 1;
            page.mEndBlock = nBlockSize;
            TextBlock t = (TextBlock)blocks.get(page.mBeginBlock);
            t.mDrawingStartChar = (short)sb.length();
            lines.clear();
            paints.used(0);
            page.mSpaceSize = 0;
        }
    }
}
