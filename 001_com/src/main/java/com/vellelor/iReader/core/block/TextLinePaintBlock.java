/*
 * Holds the layout data for one text line: its char range, space range, paint block index range,
 * width, position, font metrics and alignment, all public for direct access. The offset methods
 * rebase these ranges after earlier content is removed.
 */
package com.vellelor.iReader.core.block;

public final class TextLinePaintBlock
{
    public short mSpaceS;
    public short mSpaceE;
    public short mStartPaintBlock;
    public short mEndPaintBlock;

    public short mStartChar;
    public short mEndChar;

    public float mWidth;
    public float mX;
    public float mY;

    public short mFontHeight;
    public short mFontBaseline;

    public short mTextAlignment;
    public boolean mHasReturnChar;
    public boolean mIsNewLine;

    /**
     * Subtracts each offset from both ends of its range, so a line with chars 100..140 and
     * charOffset 100 becomes 0..40; the results are truncated to short. The two-argument form
     * below leaves the char range untouched.
     */
    public final void offset(int charOffset, int spaceOffset, int blockOffset)
    {
        mStartChar -= charOffset;
        mEndChar -= charOffset;
        mSpaceS -= spaceOffset;
        mSpaceE -= spaceOffset;
        mStartPaintBlock -= blockOffset;
        mEndPaintBlock -= blockOffset;
    }

    public final void offset(int spaceOffset, int blockOffset)
    {
        mSpaceS -= spaceOffset;
        mSpaceE -= spaceOffset;
        mStartPaintBlock -= blockOffset;
        mEndPaintBlock -= blockOffset;
    }
}
