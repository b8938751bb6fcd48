/*
 * Lays out one paragraph of a page's text into lines, one character at a time. It measures each
 * glyph with the block's Paint and wraps a line when the width so far would reach the available
 * width. The paragraph is the range mOffset..mOffset+mLength of the page's shared StringBuilder.
 * The in-progress line lives on the Page: its x, width, height, baseline and the space-position
 * tables. That lets a line continue across consecutive blocks and across calls. Forward layout
 * resumes from mLineStartChar and hands finished lines to addPaintBlock/addTextLineBlock; backward
 * layout walks from the paragraph end toward mOffset and uses tryAddPaintBlock/tryResetCurLine.
 * beginDraw clears mDrawingStartChar so the next forward pass records where it started.
 */
package com.vellelor.iReader.core.block;

import android.graphics.Paint;

import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;

/**
 * 短描述：文本段落处理：行长整合，排版，逐字处理
 * <p>
 * 功能：
 * 1、行长整合，根据每行显示文字长度，尝试排列每行长度，进行块分割并获取文本段在每行显示长度
 * 2、排版对齐，设置每排版块对齐方式，间隔字节，行间距
 * 3、逐个处理字符，判断是否为CJK文字，空白字符，数字进行断行处理
 */

public class TextBlock extends Block {
    /**
     * 0x2000 and 0x3000 (the ideographic space) are tested together with ' ' and '\t' as
     * whitespace in all three layout loops.
     */
    final static char UTF16LE_SPACE_CHAR = 0x2000;
    final static char FULL_SPACE_CHAR = 0x3000;
    /**
     * A character strictly above this value may end a line without a following space; when CJK
     * justification is on, it is also recorded in the page's space tables as a break point.
     */
    final static char CAN_BREAK_CHAR_START = 0x2e80;

    /**
     * When non-null, its paint and the shared TextStyle.mFontMetrics replace the context's default
     * paint and metrics for measuring and for line height.
     */
    public TextStyle mStyle;//文本特效

    public short mOffset;//段起始位置
    public short mLength;//段总长度

    /**
     * Absolute index into the page text where the current line of this block begins; it persists
     * between calls, so a forward pass resumes here after a page break.
     */
    public short mLineStartChar;//行起始位置偏移量
    /**
     * Scan position during layout; line breaks rewind it to a recorded space or trim it past
     * trailing spaces before the line is closed.
     */
    public short mLineEndChar;//行结束位置偏移量

    /**
     * First character laid out in the current forward pass, or -1 until tryDraw records it;
     * canBackDraw compares it with the paragraph bounds.
     */
    public short mDrawingStartChar;//绘制行起始位置偏移量

    /**
     * Index into the page's space tables of the most recent space on the current line, or -1; a
     * break with no better point rolls this block back to that space.
     */
    public short mLastSpacePos;

    /**
     * Count of page.mSpacePos/mSpaceS entries used so far; copied from page.mSpaceSize at the
     * start of a pass and written back at the end.
     */
    public short mSpaceSize;
    /**
     * Height and baseline of the current line; an earlier block on the same line with a taller
     * font supplies both instead of this block's font.
     */
    public short mLineHeight;
    public short mLineBaseline;

    /**
     * Taken from font metrics as bottom - top; top is negative, so -top is the baseline offset
     * from the line's top.
     */
    public short mFontHeight;
    public short mFontTop;

    public short mAlignment;//对齐方式

    /**
     * Width of the current line so far, starting from page.mCurLineWidth so a line shared with
     * earlier blocks keeps its width.
     */
    public float mDrawWidth;//绘制宽度

    public TextBlock() {
        // Block type 0 is assigned for this class.
        mType = 0;
        mAlignment = 0;
    }

    /**
     * 初始化布局参数
     */
    public void reset() {
        mStyle = null;
        mOffset = 0;
        mLength = 0;
        mSpaceSize = 0;
        mLineStartChar = 0;
        mLineEndChar = 0;
        // -1 is the "none yet" value for both the last space and the drawing start; tryDraw fills
        // mDrawingStartChar on its first character.
        mLastSpacePos = -1;
        mFontHeight = 0;
        mFontTop = 0;
        mLineBaseline = 0; // baseline of line
        mLineHeight = 0;
        mAlignment = 0;
        mDrawingStartChar = -1;
    }

    /**
     * 根据起始位置和总长度，获取段结束位置偏移量
     *
     * @return 结束位置偏移量
     */
    public final int getEnd() {
        // Exclusive end: offset 10 and length 5 give 15, covering characters 10..14. The two
        // shorts are summed as int here, whereas the layout methods cast this sum to short.
        return mOffset + mLength;
    }

    @Override
    public void beginDraw()
    {
        // With -1, the next tryDraw records its own starting character instead of keeping one from
        // an earlier pass.
        mDrawingStartChar = -1;
    }

    @Override
    public void endDraw() {
    }

    @Override
    public boolean canBackDraw() {
        // True only when drawing began strictly inside the paragraph, so characters before it
        // remain for backward layout; with offset 10 and length 5, starts 11..14 qualify and 10 or
        // 15 do not.
        return mDrawingStartChar < mOffset + mLength && mDrawingStartChar > mOffset;
    }

    @Override
    public boolean canForwardDraw() {
        // Forward layout has work left while the line start has not reached the exclusive
        // paragraph end.
        return mLineStartChar < mOffset + mLength;
    }

    /**
     * 逐字排版文本段，按行宽断行并添加绘制块
     *
     * @param blockIdx     块索引
     * @param paintcontext 绘制上下文
     * @param context      核心上下文
     * @param page         当前页
     * @param canDrawLast  是否从段首重新排版
     * @return 1 表示页面已排满，负数为添加行块失败的结果，0 表示本段已排完
     */
    @Override
    public int tryDraw(int blockIdx, PaintContext paintcontext, CoreContext context,
                       Page page, boolean canDrawLast) {

        // All character positions are kept as shorts, so end is cast the same way.
        short end = (short) (mOffset + mLength);
        // Restart from the paragraph start when the stored line start lies before the paragraph
        // (for example the 0 left by reset when mOffset is positive) or the caller asks to lay out
        // from the start.
        if (mLineStartChar < mOffset || canDrawLast) {
            mLineStartChar = mOffset;
            mDrawingStartChar = mLineStartChar;
        }

        // Paragraph already consumed: return 0. If nothing was recorded this pass, pin the drawing
        // start at end so canBackDraw reports false.
        if (mLineStartChar >= end) {
            if (mDrawingStartChar < 0) {
                mDrawingStartChar = end;
            }

            return 0;
        }

        // First call after beginDraw: remember where this pass begins.
        if (mDrawingStartChar < 0) {
            mDrawingStartChar = mLineStartChar;
        }

        Paint tp_paint = paintcontext.mTextPaint;
        Paint.FontMetricsInt tp_metric = paintcontext.mFontMetrics;

        if (mStyle != null) {
            tp_paint = mStyle.getPaint(paintcontext.mStylePaint, paintcontext.mTextPaint);
            tp_metric = TextStyle.mFontMetrics;
        }

        //获取当前偏移的字符长度数组
        int tw_offset = mLineStartChar;
        int tw_len = end - mLineStartChar;
        StringBuilder tw_text = page.mText;

        // The width buffer on the context is shared and only grows, so it may be longer than
        // tw_len; entries are indexed relative to tw_offset.
        if (context.mWidths == null || context.mWidths.length < tw_len) {
            context.mWidths = new float[tw_len];
        }

        float[] tw_widths = context.mWidths;
        // After this call, tw_widths[i] holds the width of character tw_offset + i, for i up to
        // end - tw_offset - 1.
        tp_paint.getTextWidths(tw_text, mLineStartChar, end, tw_widths);

        // Alignment is the block's value plus the context's; only the sum 3 enables CJK
        // justification below.
        short tw_alignment = (short) (mAlignment + paintcontext.mTextAlignment);

        // Example: top -20 and bottom 5 give mFontHeight 25, mFontTop -20 and baseline 20.
        mFontHeight = (short) (tp_metric.bottom - tp_metric.top);//设置码点字符度量参数
        mFontTop = (short) tp_metric.top;
        short baseline = (short) (-tp_metric.top);//设置基准线

        char last = 0;
        char ch = 0;

        float y = paintcontext.mY;

        // x continues from where the previous block stopped on this line; basex is used after an
        // explicit newline and ix after a wrap.
        float x = page.mLastDrawingX;
        float basex = paintcontext.getIndentX();//用于换行后重置

        // newline is true when the current line began after a '\n' rather than a wrap; only then
        // do leading spaces shift x when indentation is off.
        boolean newline = page.mLastIsNewLine;

        float ix = paintcontext.mX;
        float width = paintcontext.getWidth();
        float height = paintcontext.getHeight();

        // Local references to the page's space tables; they are refreshed whenever addSpace
        // reports it replaced them.
        short[] tw_spaces = page.mSpacePos;
        float[] tw_spacews = page.mSpaceS;

        mSpaceSize = page.mSpaceSize;

        /**排版绘制块*/
        PaintBlockArray blocks = page.mPaintBlocks;

        boolean textAlignJustifyForCJK =
                paintcontext.mIsJustifyForCJK && tw_alignment == 3;
        boolean tw_isshowblank = paintcontext.mIsShowBlankLine;
        boolean tw_isindent = paintcontext.mIsIndent;
        // _isblank stays true only while the current line has held nothing but whitespace and
        // newlines.
        boolean _isblank = page.mLastBlankLine;

        int lineSpace = (short) paintcontext.mLineSpace;

        TextBlock organizeTextLineBlock = null;
        mLastSpacePos = -1;
        mLineBaseline = baseline;
        mLineHeight = mFontHeight;
        mDrawWidth = page.mCurLineWidth;
        // A line shared by several blocks takes the tallest font: if an earlier block's line
        // height exceeds this font, its height and baseline are kept.
        if (mFontHeight < page.mCurLineHeight) {
            mLineBaseline = page.mCurLineBaseline;
            mLineHeight = page.mCurLineHeight;
        }
        mLineEndChar = mLineStartChar;
        while (mLineEndChar < end) {
            last = ch;
            ch = tw_text.charAt(mLineEndChar);

            // wi indexes the width buffer relative to where measuring began.
            int wi = mLineEndChar - tw_offset;
            /*1.判断是否为EN回车*/
            boolean ret = ch == '\n';

            /*2.判断是否为空白字符*/
            boolean space = (ch == ' ' || ch == UTF16LE_SPACE_CHAR || ch == FULL_SPACE_CHAR || ch
                    == '\t');

            /*3.判断是否为空白行*/
            _isblank = _isblank && (space || ret);

            // An explicit newline ends the line regardless of its width.
            if (ret) {
                /*3.1判断底部偏移*/
                if (mLineHeight + y > height) {//下方排不下了
                    paintcontext.mY = y;
                    return 1;
                } else if (y < 0.1 && _isblank) {
                    mSpaceSize = page.mSpaceSize;
                    page.mCurTextLinePaintBlock = null;
                    page.mLastTextBlockHasSpace = -1;
                } else if (_isblank && !tw_isshowblank) {
                    if (page.mCurTextLinePaintBlock != null) {
                        page.mCurTextLinePaintBlock.mHasReturnChar = true;
                        page.addTextLineBlock(paintcontext, blocks.used() - 1, blockIdx);
                    } else {
                        page.mLastSpaceE = mSpaceSize;
                        page.mLastTextBlockHasSpace = -1;
                    }
                }
                else {
                    // Otherwise the line up to here is registered with all three flags true, and y
                    // moves down by line spacing plus line height.
                    page.addPaintBlock(this, blockIdx, x, y, tw_alignment, true, true, true);
                    y += lineSpace + mLineHeight;
                }

                // The next line starts at the indented x with this block's own font height, and
                // scanning continues after the newline.
                x = basex;
                newline = true;
                _isblank = true;
                mDrawWidth = 0;
                mLastSpacePos = -1;
                mLineHeight = mFontHeight;
                mLineBaseline = baseline;

                mLineStartChar = ++mLineEndChar;

                continue;
            } else if (space && (mDrawWidth < 0.01)) {
                if ((!tw_isindent && newline)) {
                    x += tw_widths[wi];
                }

                mLineStartChar = ++mLineEndChar;

                continue;
            } else if ((mDrawWidth + x + tw_widths[wi] < width)) {
                // Break opportunities are recorded for spaces and, under CJK justification, for
                // characters above CAN_BREAK_CHAR_START.
                if (space || (ch > CAN_BREAK_CHAR_START && textAlignJustifyForCJK)) {
                    short theend = mLineEndChar;
                    if (space) {
                        // This space becomes the rollback point if a later word overflows.
                        mLastSpacePos = mSpaceSize;
                    } else {
                        // CJK entries store the index after the character with the high bit set,
                        // whereas space entries store the space's own index.
                        theend = (short) ((mLineEndChar + 1) | 0x8000);
                    }

                    // addSpace stores the entry's position and the width before it; a true result
                    // means the page's tables were replaced, so the locals are re-read.
                    if (page.addSpace(space, mSpaceSize, theend, mDrawWidth, tw_widths[wi])) {
                        tw_spaces = page.mSpacePos;
                        tw_spacews = page.mSpaceS;
                    }

                    ++mSpaceSize;
                }

                mDrawWidth += tw_widths[wi];

                ++mLineEndChar;
            } else {
                /*断行方式判断*/
                page.addPaintBlock(this, blockIdx, x, y, tw_alignment, false, false, false);

                // First paint block of the current text line; the break search never goes before
                // it.
                int startTextLineBlock = page.mCurTextLinePaintBlock.mStartPaintBlock;
                int blockidx = page.mLastTextBlockHasSpace;
                short space1 = mSpaceSize;
                /*空格、CJK文字或数字之后可直接断行*/
                if (space || last > CAN_BREAK_CHAR_START || (last >= '0' && last <= '9')) {
                    blockidx = blocks.used() - 1;
                } else if (blockidx >= 0) {//回退到上一个空格处断行
                    organizeTextLineBlock = (TextBlock) blocks.get(blockidx).mBlock;

                    organizeTextLineBlock.mLineEndChar =
                            tw_spaces[organizeTextLineBlock.mLastSpacePos];
                    organizeTextLineBlock.mDrawWidth =
                            tw_spacews[organizeTextLineBlock.mLastSpacePos];
                    organizeTextLineBlock.mSpaceSize = organizeTextLineBlock.mLastSpacePos;

                    space1 = organizeTextLineBlock.mLastSpacePos;
                }

                /*反向查找，找到去掉行尾空格后仍有内容的块*/
                for (; blockidx >= startTextLineBlock; --blockidx) {
                    organizeTextLineBlock = (TextBlock) blocks.get(blockidx).mBlock;

                    while (organizeTextLineBlock.mLineEndChar > organizeTextLineBlock.mLineStartChar
                            && space1 > 0 &&
                            organizeTextLineBlock.mLineEndChar - 1 == tw_spaces[space1 - 1]) {//去掉行尾空格
                        --organizeTextLineBlock.mLineEndChar;
                        --space1;
                        organizeTextLineBlock.mDrawWidth = tw_spacews[space1];
                    }

                    if (organizeTextLineBlock.mLineEndChar > organizeTextLineBlock.mLineStartChar) {
                        page.mSpaceSize = space1;
                        organizeTextLineBlock.mSpaceSize = space1;//设置间隔长度
                        break;
                    }
                }

                // If no block kept any content, the break falls at this block's current position,
                // even mid-word.
                if (blockidx < startTextLineBlock)//处理默认偏移
                {
                    organizeTextLineBlock = this;
                    blockidx = blocks.used() - 1;
                }

                // The chosen line must fit; otherwise y is saved and 1 is returned, and the line
                // is laid out again on the next call.
                if (organizeTextLineBlock.mLineHeight + y > height) {
                    paintcontext.mY = y;
                    return 1;
                }

                // Closes the text line ending at blockidx; a negative result is returned to the
                // caller below.
                int retidx = page.addTextLineBlock(paintcontext, blockidx, blockIdx);

                // The next line starts where the chosen block's line ended. The character that
                // overflowed was not consumed, so it begins the next line, and a rolled-back block
                // rescans the characters after its break.
                organizeTextLineBlock.mLineStartChar = organizeTextLineBlock.mLineEndChar;//设置起始桢
                y += lineSpace + organizeTextLineBlock.mLineHeight;

                // On a negative page result after a real break, y is saved and the next draw is
                // set to start at ix, not after a newline, before returning the code.
                if (blockidx >= startTextLineBlock && retidx < 0)
                {
                    paintcontext.mY = y;
                    page.mLastIsNewLine = false;
                    page.mLastDrawingX = ix;
                    return retidx;
                }

                // Wrapped lines restart at ix rather than basex, so only lines after a newline get
                // the indent.
                x = ix;
                mDrawWidth = 0;
                mLineHeight = mFontHeight;
                mLineBaseline = baseline;
                newline = false;
                _isblank = true;
                mLastSpacePos = -1;
                continue;
            }
        }

        // Paragraph consumed: the line state goes back to the page so the next block continues the
        // same line.
        paintcontext.mY = y;

        page.mSpaceSize = mSpaceSize;
        page.mLastIsNewLine = newline;
        page.mLastDrawingX = x;
        page.mLastBlankLine = _isblank;
        page.mCurLineWidth = mDrawWidth;
        page.mCurLineHeight = mLineHeight;
        page.mCurLineBaseline = mLineBaseline;

        // An unfinished line with visible width is registered now; the next block or call extends
        // it.
        if (mDrawWidth > 0) {
            page.addPaintBlock(this, blockIdx, x, y, tw_alignment, false, false, false);
        }

        return 0;
    }

    /**
     * Lays the paragraph out backwards from mLineStartChar toward mOffset. It returns 1 once y
     * exceeds the height, a negative code from tryResetCurLine, or 0 on reaching mOffset.
     */
    @Override
    public int tryBackDraw(int blockIdx, PaintContext paintcontext, CoreContext context,
                           Page page, boolean canDrawLast) {

        short start = mOffset;
        short end = (short) (mOffset + mLength);
        // Start at the paragraph end when the stored position is past the end, zero or negative,
        // or the caller asks to start over.
        if (mLineStartChar > end || mLineStartChar <= 0 || canDrawLast) {
            mLineStartChar = end;
        }

        // Nothing before the line start remains in this paragraph.
        if (mLineStartChar <= start) {
            return 0;
        }

        // Backward layout leaves the drawing start unset.
        mDrawingStartChar = -1;

        Paint tp_paint = paintcontext.mTextPaint;
        Paint.FontMetricsInt tp_metric = paintcontext.mFontMetrics;

        if (mStyle != null) {
            tp_paint = mStyle.getPaint(paintcontext.mStylePaint, paintcontext.mTextPaint);
            tp_metric = TextStyle.mFontMetrics;
        }

        int tw_offset = start;
        int tw_len = mLineStartChar - start;
        StringBuilder tw_text = page.mText;

        if (context.mWidths == null || context.mWidths.length < tw_len) {
            context.mWidths = new float[tw_len];
        }

        float[] tw_widths = context.mWidths;
        // Widths are measured for [mOffset, mLineStartChar), so wi is relative to mOffset here.
        tp_paint.getTextWidths(tw_text, start, mLineStartChar, tw_widths);

        short tw_alignment = (short) (mAlignment + paintcontext.mTextAlignment);

        mFontHeight = (short) (tp_metric.bottom - tp_metric.top);
        mFontTop = (short) tp_metric.top;
        short baseline = (short) (-tp_metric.top);

        char last = 0;
        char ch = 0;

        float y = paintcontext.mY;

        float x = page.mLastDrawingX;
        paintcontext.getIndentX();

        boolean newline = page.mLastIsNewLine;

        float ix = paintcontext.mX;
        float width = paintcontext.getWidth();
        float height = paintcontext.getHeight();

        short[] tw_spaces = page.mSpacePos;
        float[] tw_spacews = page.mSpaceS;

        PaintBlockArray blocks = page.mPaintBlocks;

        boolean tw_isindent = paintcontext.mIsIndent;
        // The blank-line state starts fresh instead of being taken from the page.
        boolean _isblank = true;

        int lineSpace = (short) paintcontext.mLineSpace;

        TextBlock organizeTextLineBlock = null;
        mLastSpacePos = -1;
        mLineBaseline = baseline;
        mLineHeight = mFontHeight;
        mSpaceSize = page.mSpaceSize;
        mDrawWidth = page.mCurLineWidth;
        if (mFontHeight < page.mCurLineHeight) {
            mLineBaseline = page.mCurLineBaseline;
            mLineHeight = page.mCurLineHeight;
        }
        // Scanning moves downward; a line covers mLineEndChar+1 .. mLineStartChar-1 while in
        // progress.
        mLineEndChar = (short) (mLineStartChar - 1);
        while (mLineEndChar >= start) {
            last = ch;
            ch = tw_text.charAt(mLineEndChar);

            int wi = mLineEndChar - tw_offset;

            boolean ret = false;
            ret = ch == '\n';

            boolean space = (ch == ' ' || ch == UTF16LE_SPACE_CHAR || ch == FULL_SPACE_CHAR || ch
                    == '\t');

            _isblank = _isblank && (space || ret);

            // Newlines are skipped here: they neither end a line nor trigger a height check.
            if (ret) {
                --mLineEndChar;

                continue;
            } else if (space && (mDrawWidth < 0.01)) {
                if ((!tw_isindent && newline)) {
                    x += tw_widths[wi];
                }

                mLineStartChar = mLineEndChar--;

                continue;
            } else if ((mDrawWidth + x + tw_widths[wi]
                    < width)) {
                // Spaces are written straight into the page's tables at mSpaceSize without
                // addSpace, and CJK characters are not recorded.
                if (space) {
                    mLastSpacePos = mSpaceSize;
                    tw_spaces[mSpaceSize] = mLineEndChar;
                    tw_spacews[mSpaceSize++] = mDrawWidth;
                }
                mDrawWidth += tw_widths[wi];

                --mLineEndChar;
            } else {
                // Registers the partial line through the page's backward variant before choosing a
                // break.
                page.tryAddPaintBlock(this, blockIdx, x, y, tw_alignment, false, false);

                // The break search may go back as far as the first paint block on the page.
                int startTextLineBlock = 0;
                int blockidx = page.mLastTextBlockHasSpace;
                short space1 = mSpaceSize;
                if (space || last > CAN_BREAK_CHAR_START || (last >= '0' && last <= '9')) {
                    blockidx = blocks.used() - 1;
                } else if (blockidx >= 0) {//回退到上一个空格处断行
                    organizeTextLineBlock = (TextBlock) blocks.get(blockidx).mBlock;

                    organizeTextLineBlock.mLineEndChar =
                            tw_spaces[organizeTextLineBlock.mLastSpacePos];
                    organizeTextLineBlock.mDrawWidth =
                            tw_spacews[organizeTextLineBlock.mLastSpacePos];
                    organizeTextLineBlock.mSpaceSize = organizeTextLineBlock.mLastSpacePos;

                    space1 = organizeTextLineBlock.mLastSpacePos;
                }

                /*反向查找，找到去掉行首空格后仍有内容的块*/
                for (; blockidx >= startTextLineBlock; --blockidx) {
                    organizeTextLineBlock = (TextBlock) blocks.get(blockidx).mBlock;

                    // Trims spaces at the line's textual start: the end moves up while the next
                    // character is the latest recorded space.
                    while (organizeTextLineBlock.mLineEndChar < organizeTextLineBlock.mLineStartChar
                            && space1 > 0 &&
                            organizeTextLineBlock.mLineEndChar + 1 == tw_spaces[space1 - 1]) {//去掉行首空格
                        ++organizeTextLineBlock.mLineEndChar;
                        --space1;
                        organizeTextLineBlock.mDrawWidth = tw_spacews[space1];
                    }

                    // The first block still holding characters ends the search; unlike forward
                    // layout, the space count is not copied to the page here.
                    if (organizeTextLineBlock.mLineEndChar < organizeTextLineBlock.mLineStartChar) {
                        break;
                    }
                }

                if (blockidx < startTextLineBlock)//处理默认偏移
                {
                    organizeTextLineBlock = this;
                    blockidx = blocks.used() - 1;
                }

                // The page resets its current line using the scan position, the chosen block, this
                // block's index and the text.
                int retidx = page.tryResetCurLine(mLineEndChar, blockidx, blockIdx, tw_text);

                // Post-decrement: the line start becomes the old end boundary and scanning resumes
                // one character lower.
                organizeTextLineBlock.mLineStartChar = organizeTextLineBlock.mLineEndChar--;//设置起始桢
                y += lineSpace + organizeTextLineBlock.mLineHeight;

                // Past the bottom returns 1 without saving y in the context.
                if (y > height) {
                    return 1;
                }

                if (blockidx >= 0 && retidx < 0)
                {
                    paintcontext.mY = y;
                    page.mLastIsNewLine = false;
                    page.mLastDrawingX = ix;
                    // The page's space count is cleared before returning a negative code.
                    page.mSpaceSize = 0;
                    return retidx;
                }

                x = ix;
                mLineHeight = mFontHeight;
                mLineBaseline = baseline;
                newline = false;
                _isblank = true;
                mDrawWidth = 0;
                mLastSpacePos = -1;
                // Each backward line restarts its space count at 0, whereas forward layout keeps
                // counting.
                mSpaceSize = 0;
                continue;
            }
        }

        // The backward state goes back to the page, and a trailing partial line with width is
        // registered through tryAddPaintBlock.
        paintcontext.mY = y;

        page.mSpaceSize = mSpaceSize;
        page.mLastIsNewLine = newline;
        page.mLastDrawingX = x;
        page.mCurLineWidth = mDrawWidth;
        page.mCurLineHeight = mLineHeight;
        page.mCurLineBaseline = mLineBaseline;

        if (mDrawWidth > 0) {
            page.tryAddPaintBlock(this, blockIdx, x, y, tw_alignment, false, false);
        }

        return 0;
    }

    /**
     * Same forward layout as the first tryDraw, except that the page-full test does not run before
     * placing a line. It returns 1 only after a line finishes with scanning at or past endCharPos
     * and y beyond the height, so layout continues below the bottom until endCharPos is reached.
     */
    @Override
    public int tryDraw(int blockIdx, PaintContext paintcontext, CoreContext context,
                       Page page, int blockcnt, int endCharPos, boolean canDrawLast) {

        short end = (short) (mOffset + mLength);
        if (mLineStartChar < mOffset || canDrawLast) {
            mLineStartChar = mOffset;
            mDrawingStartChar = mLineStartChar;
        }

        if (mLineStartChar >= end) {
            if (mDrawingStartChar < 0) {
                mDrawingStartChar = end;
            }
            return 0;
        }

        if (mDrawingStartChar < 0) {
            mDrawingStartChar = mLineStartChar;
        }

        Paint tp_paint = paintcontext.mTextPaint;
        Paint.FontMetricsInt tp_metric = paintcontext.mFontMetrics;

        if (mStyle != null) {
            tp_paint = mStyle.getPaint(paintcontext.mStylePaint, paintcontext.mTextPaint);
            tp_metric = TextStyle.mFontMetrics;
        }

        int tw_offset = mLineStartChar;
        int tw_len = end - mLineStartChar;
        StringBuilder tw_text = page.mText;

        if (context.mWidths == null || context.mWidths.length < tw_len) {
            context.mWidths = new float[tw_len];
        }

        float[] tw_widths = context.mWidths;
        tp_paint.getTextWidths(tw_text, mLineStartChar, end, tw_widths);

        short tw_alignment = (short) (mAlignment + paintcontext.mTextAlignment);

        mFontHeight = (short) (tp_metric.bottom - tp_metric.top);
        mFontTop = (short) tp_metric.top;
        short baseline = (short) (-tp_metric.top);

        char last = 0;
        char ch = 0;

        float y = paintcontext.mY;

        float x = page.mLastDrawingX;
        float basex = paintcontext.getIndentX();

        boolean newline = page.mLastIsNewLine;

        float ix = paintcontext.mX;
        float width = paintcontext.getWidth();
        float height = paintcontext.getHeight();

        short[] tw_spaces = page.mSpacePos;
        float[] tw_spacews = page.mSpaceS;

        PaintBlockArray blocks = page.mPaintBlocks;

        boolean textAlignJustifyForCJK =
                paintcontext.mIsJustifyForCJK && tw_alignment == 3;
        boolean tw_isshowblank = paintcontext.mIsShowBlankLine;
        boolean tw_isindent = paintcontext.mIsIndent;
        boolean _isblank = page.mLastBlankLine;

        int lineSpace = (short) paintcontext.mLineSpace;

        TextBlock organizeTextLineBlock = null;
        mLastSpacePos = -1;
        mLineBaseline = baseline;
        mLineHeight = mFontHeight;
        // Space count continues from the page, as in the first tryDraw.
        mSpaceSize = page.mSpaceSize;
        mDrawWidth = page.mCurLineWidth;
        if (mFontHeight < page.mCurLineHeight) {
            mLineBaseline = page.mCurLineBaseline;
            mLineHeight = page.mCurLineHeight;
        }
        mLineEndChar = mLineStartChar;
        while (mLineEndChar < end) {
            last = ch;
            ch = tw_text.charAt(mLineEndChar);

            int wi = mLineEndChar - tw_offset;

            boolean ret = false;
            ret = ch == '\n';

            boolean space = (ch == ' ' || ch == UTF16LE_SPACE_CHAR || ch == FULL_SPACE_CHAR || ch
                    == '\t');

            _isblank = _isblank && (space || ret);

            // Unlike the first tryDraw, there is no height check before handling the newline.
            if (ret) {
                if (y < 0.1 && _isblank) {
                    mSpaceSize = page.mSpaceSize;
                    page.mCurTextLinePaintBlock = null;
                    page.mLastTextBlockHasSpace = -1;
                } else if (_isblank && !tw_isshowblank) {
                    if (page.mCurTextLinePaintBlock != null) {
                        page.mCurTextLinePaintBlock.mHasReturnChar = true;
                        page.addTextLineBlock(paintcontext, blocks.used() - 1, blockIdx);
                    } else {
                        page.mLastSpaceE = mSpaceSize;
                        page.mLastTextBlockHasSpace = -1;
                    }
                }
                else {
                    page.addPaintBlock(this, blockIdx, x, y, tw_alignment, true, true, true);
                    y += lineSpace + mLineHeight;
                }

                x = basex;
                newline = true;
                _isblank = true;
                mDrawWidth = 0.0f;
                mLastSpacePos = -1;
                mLineHeight = mFontHeight;
                mLineBaseline = baseline;

                mLineStartChar = ++mLineEndChar;

                // Page-full is reported only once scanning has reached endCharPos and y has passed
                // the height.
                if (mLineEndChar >= endCharPos && y > height) {
                    paintcontext.mY = y;
                    return 1;
                }

                continue;
            } else if (space && (mDrawWidth < 0.01)) {
                if ((!tw_isindent && newline)) {
                    x += tw_widths[wi];
                }

                mLineStartChar = ++mLineEndChar;

                continue;
            } else if ((mDrawWidth + x + tw_widths[wi] < width)) {
                if (space || (ch > CAN_BREAK_CHAR_START && textAlignJustifyForCJK)) {
                    short theend = mLineEndChar;
                    if (space) {
                        mLastSpacePos = mSpaceSize;
                    } else {
                        theend = (short) ((mLineEndChar + 1) | 0x8000);
                    }

                    if (page.addSpace(space, mSpaceSize, theend, mDrawWidth, tw_widths[wi])) {
                        tw_spaces = page.mSpacePos;
                        tw_spacews = page.mSpaceS;
                    }

                    ++mSpaceSize;
                }

                mDrawWidth += tw_widths[wi];

                ++mLineEndChar;
            } else {
                page.addPaintBlock(this, blockIdx, x, y, tw_alignment, false, false, false);

                // Break selection and trailing-space trimming match the first tryDraw; only the
                // height test differs.
                int startTextLineBlock = page.mCurTextLinePaintBlock.mStartPaintBlock;
                int blockidx = page.mLastTextBlockHasSpace;
                short space1 = mSpaceSize;
                if (space || last > CAN_BREAK_CHAR_START || (last >= '0' && last <= '9')) {
                    blockidx = blocks.used() - 1;
                } else if (blockidx >= 0) {//回退到上一个空格处断行
                    organizeTextLineBlock = (TextBlock) blocks.get(blockidx).mBlock;

                    organizeTextLineBlock.mLineEndChar =
                            tw_spaces[organizeTextLineBlock.mLastSpacePos];
                    organizeTextLineBlock.mDrawWidth =
                            tw_spacews[organizeTextLineBlock.mLastSpacePos];
                    organizeTextLineBlock.mSpaceSize = organizeTextLineBlock.mLastSpacePos;

                    space1 = organizeTextLineBlock.mLastSpacePos;
                }

                /*反向查找，找到去掉行尾空格后仍有内容的块*/
                for (; blockidx >= startTextLineBlock; --blockidx) {
                    organizeTextLineBlock = (TextBlock) blocks.get(blockidx).mBlock;

                    while (organizeTextLineBlock.mLineEndChar > organizeTextLineBlock.mLineStartChar
                            && space1 > 0 &&
                            organizeTextLineBlock.mLineEndChar - 1 == tw_spaces[space1 - 1]) {//去掉行尾空格
                        --organizeTextLineBlock.mLineEndChar;
                        --space1;
                        organizeTextLineBlock.mDrawWidth = tw_spacews[space1];
                    }

                    if (organizeTextLineBlock.mLineEndChar > organizeTextLineBlock.mLineStartChar) {
                        page.mSpaceSize = space1;
                        organizeTextLineBlock.mSpaceSize = space1;//设置间隔长度
                        break;
                    }
                }

                if (blockidx < startTextLineBlock)//处理默认偏移
                {
                    organizeTextLineBlock = this;
                    blockidx = blocks.used() - 1;
                }

                // No height check precedes closing the line here.
                int retidx = page.addTextLineBlock(paintcontext, blockidx, blockIdx);

                organizeTextLineBlock.mLineStartChar = organizeTextLineBlock.mLineEndChar;//设置起始桢
                y += lineSpace + organizeTextLineBlock.mLineHeight;

                // Same endCharPos-gated page-full test as for newlines.
                if (mLineEndChar >= endCharPos && y > height) {
                    paintcontext.mY = y;
                    return 1;
                }

                if (blockidx >= startTextLineBlock && retidx < 0)
                {
                    paintcontext.mY = y;
                    page.mLastIsNewLine = false;
                    page.mLastDrawingX = ix;
                    return retidx;
                }

                x = ix;
                mLineHeight = mFontHeight;
                mLineBaseline = baseline;
                newline = false;
                _isblank = true;
                mDrawWidth = 0;
                mLastSpacePos = -1;
                continue;
            }
        }

        // State written back to the page exactly as in the first tryDraw, so either variant can
        // continue the other's line.
        paintcontext.mY = y;

        page.mSpaceSize = mSpaceSize;
        page.mLastIsNewLine = newline;
        page.mLastDrawingX = x;
        page.mLastBlankLine = _isblank;
        page.mCurLineWidth = mDrawWidth;
        page.mCurLineHeight = mLineHeight;
        page.mCurLineBaseline = mLineBaseline;

        if (mDrawWidth > 0.0f) {
            page.addPaintBlock(this, blockIdx, x, y, tw_alignment, false, false, false);
        }

        return 0;
    }


}
