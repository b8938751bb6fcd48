/*
 * Holds the paints, canvas, page rectangle, margins and layout settings used to draw laid-out page
 * text on an Android Canvas. Callers set the rectangle with setRect and the margins through public
 * fields. They call prepare before calcYOffset so the font metrics exist, and assign mCanvas
 * before any drawing call. The drawing methods walk a Page's text lines and each line's paint
 * blocks, pick a paint per block and fill a rounded background when the block's style has a color.
 * They place text left, right, centred or justified, spreading spare width across the space
 * positions recorded for the line.
 */
package com.vellelor.iReader.core.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.block.PaintBlock;
import com.vellelor.iReader.core.block.PaintBlockArray;
import com.vellelor.iReader.core.block.TextBlock;
import com.vellelor.iReader.core.block.TextLinePaintBlock;
import com.vellelor.iReader.core.block.TextStyle;

import java.util.ArrayList;

/**
 * 绘制文本时使用的context，保存画笔、画布、边距和排版参数
 * 
 */
public final class PaintContext {

	/**
	 * Direction codes for setDrawFlag: 0 and 1 replace the stored flag, while 4 is ORed in so the
	 * last direction survives in the low bit.
	 */
	public static final short FORWARDDRAW_FLAG = 0;
	public static final short BACKDRAW_FLAG = 1;
	public static final short REDRAW_FLAG = 4;

	public static final short FORWARD_SCROLL = 0;
	public static final short BACK_SCROLL = 1;
	public static final short NONE_SCROLL = 4;

	/**
	 * Default paint for unstyled blocks; for styled blocks, TextStyle.getPaint receives both
	 * mStylePaint and this paint and returns the one to draw with.
	 */
	public Paint mTextPaint;

	public float mYStart;
	public float mX;
	/**
	 * Vertical origin set by calcDrawingYStart; the drawLines overload without a yOffset adds it
	 * to every line's y, so calcDrawingYStart should run before that call.
	 */
	public float mY;
	public float mLeft;
	public float mRight;
	public float mTop;
	public float mBottom;
	public float mYOffset;

	public Canvas mCanvas;
	public short mDrawFlag;

	short mPendingStart;
	public int mRow;
	public int mLineSpace;
	public int mBottomMargin;
	public int mTopMargin;
	public int mLeftMargin;
	public int mRightMargin;
	public Paint mStylePaint;
	public Paint mImgPaint;
	public Paint mBgPaint;
  /**
   * A single rectangle reused for every background highlight, so drawing allocates no RectF per
   * block.
   */
  RectF mBgRect;
	public short mLineMaxChars;
	/**
	 * Defaults to 3, the code the drawing methods treat as justify when it appears on a line; 2
	 * means right and 1 means centre.
	 */
	public short mTextAlignment;
	public int mPageMaxChars;
	public boolean mIsJustifyForCJK;
	public boolean mIsShowLastLine;
	public boolean mIsShowBlankLine;
	public Paint.FontMetricsInt mFontMetrics;
	public boolean mIsNewLine;
	public float mIndentWidth;
	public boolean mIsBlankLine;
	public boolean mIsIndent;

	/**
	 * Static, so setSearchTextStyle on any instance changes the search style seen by all
	 * instances.
	 */
	public static final TextStyle mSearchTextStyle = new TextStyle();

	public PaintContext() {
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setLinearText(false);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextPaint.setSubpixelText(false);
		// FILL_AND_STROKE with a 0.1 stroke width draws a thin outline around each glyph's fill;
		// the style paint below is set up the same way.
		mTextPaint.setStrokeWidth(0.1f);

		mStylePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mStylePaint.setLinearText(false);
		mStylePaint.setTextAlign(Paint.Align.LEFT);
		mStylePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mStylePaint.setSubpixelText(false);
		mStylePaint.setStrokeWidth(0.1f);

		mImgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setStyle(Paint.Style.FILL);

		mBgRect = new RectF();

		mTextAlignment = 3;

		mIsJustifyForCJK = true;

		mIsShowBlankLine = false;
		mIsIndent = true;
	}

	/**
	 * Prepare font metrics
	 * 
	 */
	public final void prepare(int width, int height) {
		// The width and height arguments are not used and only the text paint's integer metrics
		// are captured. Call this after the text size is set and before calcYOffset, which reads
		// mFontMetrics.
		mFontMetrics = mTextPaint.getFontMetricsInt();
	}

	public final void calcIndent(char indentChar, int indentCount) {
		char[] chBuf = { indentChar };
		// The indent is one measured indent character times the count: a character 16 px wide with
		// a count of 2 gives 32 px, which getIndentX adds to mX while mIsIndent is true.
		mIndentWidth = mTextPaint.measureText(chBuf, 0, 1) * indentCount;
	}

	/**
	 * Calculate the y offset
	 * 
	 * @param beginOffset
	 *            the offset
	 * @return y offset
	 */
	public final float calcYOffset(int beginOffset) {
		// Line pitch is the font's full bottom-minus-top height plus the extra line spacing;
		// beginOffset is not used.
		float lineSpaceTotal = mFontMetrics.bottom - mFontMetrics.top + mLineSpace;
		// The part of the usable height that no whole line fills is split evenly above and below,
		// then the top margin is added. With a height of 1000 and a pitch of 30 the remainder is
		// 10, giving 5 plus the top margin.
		mYOffset = (getHeight() % lineSpaceTotal) / 2.0f + mTopMargin;
		return mYOffset;
	}

	public final float calcDrawingYStart(float contentHeight,
			boolean bIsCenterVert) {
		// Centring puts the content's midpoint at the rectangle's midpoint, so top 0, bottom 800
		// and content 600 give mY 100; otherwise drawing starts just below the top margin.
		if (bIsCenterVert) {
			mY = ((mTop + mBottom - contentHeight) / 2);
		} else {
			mY = (mTop + mTopMargin);
		}
		return mY;
	}

	public final float getIndentX() {
		return mIsIndent ? mX + mIndentWidth : mX;
	}

	public final float getWidth() {
		return mRight - mLeft - mLeftMargin - mRightMargin;
	}

	public final float getHeight() {
		return mBottom - mTop - mTopMargin - mBottomMargin;
	}

	public final float getTop() {
		return mTop;
	}

	public final float getBottom() {
		return mBottom;
	}

	public final float getDrawingLeft() {
		return mLeftMargin;
	}

	public final float getDrawingRight() {
		return mRight - mRightMargin;
	}

	public final float getDrawingTop() {
		return mTop + mTopMargin;
	}

	public final float getDrawingBottom() {
		return mBottom - mBottomMargin;
	}

	public final Canvas getCanvas() {
		return mCanvas;
	}

	public final void setRect(float left, float top, float right, float bottom) {
		mLeft = left;
		mRight = right;
		mTop = top;
		mBottom = bottom;
	}

	/**
	 * 设置绘制标志位，0向前移动，1向后移动, 4 不移动
	 * 
	 * @param drawFlag
	 */
	public final void setDrawFlag(short drawFlag) {
		// Values 0 and 1 replace the flag, while 4 is ORed in: after a backward scroll (1), a
		// redraw gives 5 and the low bit still records the last direction.
		if (drawFlag < 4)
			mDrawFlag = drawFlag;

		else
			mDrawFlag = (short) (mDrawFlag | drawFlag);// remember last scroll flag
	}

	/**
	 * 设置查找文本的样式, 字号，前景色，背景色，加粗，斜体
	 * 
	 * @param textSize
	 *            字号
	 * @param textForeColor
	 *            前景色
	 * @param textBackColor
	 *            背景色
	 * @param bIsBold
	 *            加粗
	 * @param bIsItalic
	 *            斜体
	 */
	public final void setSearchTextStyle(int textSize, int textForeColor,
			int textBackColor, boolean bIsBold, boolean bIsItalic) {
		mSearchTextStyle.set(textSize, textForeColor, textBackColor, bIsBold, bIsItalic);
	}

	/**
	 * 设置背景色
	 * 
	 * @param textBackColor
	 *            背景色
	 * @param bIsBold
	 *            加粗
	 * @param bIsItalic
	 *            斜体
	 */
	public final void setSearchTextStyle(int textBackColor, boolean bIsBold,
			boolean bIsItalic) {
		// Passes 0 for text size and foreground color, so only the background and font style are
		// set.
		mSearchTextStyle.set(0, 0, textBackColor, bIsBold, bIsItalic);
	}

	/**
	 * 设置到底时是否显示满页的状态
	 * 
	 * @param bIsShowLastLine
	 */
	public final void setShowLastLine(boolean bIsShowLastLine) {
		mIsShowLastLine = bIsShowLastLine;
	}

	/**
	 * 是否显示满页的状态
	 * 
	 * @return true 表示显示最后一页满行的状态
	 */
	public final boolean isShowLastLine() {
		return mIsShowLastLine;
	}

	/**
	 * Draw the page
	 * 
	 * @param page
	 *            the page context
	 */
	public final void drawPage(Page page) {
		// Draws the page's lines from the start index up to but not including the end index, using
		// mY as the vertical origin.
		drawLines(page, page.mStartTextLinePaintBlock,
                  page.mEndTextLinePaintBlock);
	}

  public void drawLines(Page page, int startIndex, int endIndex) {
    // Usable content width, the same value getWidth returns.
    float duWidth = mRight - mLeft - mLeftMargin - mRightMargin;

    StringBuilder pageText = page.mText;
    // For each space, the position array holds its char index in the low 15 bits with the sign bit
    // as a marker. The end array holds the x offset, measured from the line's left start, where
    // text resumes after that space.
    short[] spacePosBuffer = page.getSpacePosArray();
    page.getSpaceStartArray();
    float[] spaceEndBuffer = page.getSpaceEndArray();

    ArrayList<TextLinePaintBlock> paintLineElements = page.mTextLines;

    PaintBlockArray paintElements = page.mPaintBlocks;
    for (int i = startIndex; i < endIndex; i++) {
      TextLinePaintBlock lineElement = paintLineElements
                                                                  .get(i);

      int startSpaceIndex = lineElement.mSpaceS;
      int endSpaceIndex = lineElement.mSpaceE;

      // Spare width left on the line after its offset mX and its measured width.
      float xExtra = duWidth - lineElement.mWidth - lineElement.mX;

      int lineSpaceCount = endSpaceIndex - startSpaceIndex;

      // The baseline is the line's own y plus its baseline offset, shifted by mY.
      float y = lineElement.mY + lineElement.mFontBaseline + mY;
      float x = lineElement.mX + mLeftMargin;
      float backupX = x + xExtra;
      boolean bJustify = false;
      float kxExtra = 0;
      float backupKX = 0;

      // Lines that end with a return character keep their plain left position and are never
      // stretched or shifted.
      if (!lineElement.mHasReturnChar) {
        // Justifying needs at least one space and more than half a pixel of spare width. The spare
        // is shared equally, so 12 px over 4 spaces widens each space by 3 px. backupKX becomes a
        // running left origin that grows by one share per space.
        if ((3 == lineElement.mTextAlignment) && (lineSpaceCount > 0)
                    && (xExtra > 0.5f)) {
          kxExtra = xExtra / lineSpaceCount;
          backupKX = x;
          bJustify = true;
        } else if (2 == lineElement.mTextAlignment) {
          x += duWidth - lineElement.mWidth;
        } else if (1 == lineElement.mTextAlignment) {
          x += (duWidth - lineElement.mWidth) / 2;
        }
      }

      // space index carried over from block to block within the line
      int startSpaceIndexTemp = startSpaceIndex;
      for (int j = lineElement.mStartPaintBlock; j < lineElement.mEndPaintBlock; j++) {
        PaintBlock pe = paintElements.get(j);
        TextBlock block = (TextBlock) pe.mBlock;
        Paint paint = mTextPaint;
        int bgColor = 0;

        // Blocks without a style use the plain text paint and draw no background, because bgColor
        // stays 0.
        if (block.mStyle != null) {
          paint = block.mStyle.getPaint(mStylePaint, mTextPaint);
          bgColor = block.mStyle.getBgColor();
        }
        if (bJustify) {
          if (bgColor != 0) {
            mBgPaint.setColor(bgColor);
            // The highlight runs from the current x to the running origin, plus the stretch of the
            // spaces this block still holds, plus the block width. It is padded by 0.5 px on each
            // side. Its top is the baseline plus the block's font top, and its height is the
            // block's font height.
            mBgRect.left = x - 0.5f;
            mBgRect.right = backupKX + (pe.mSpaceE - startSpaceIndexTemp)
                                * kxExtra + pe.mWidth + 0.5f;
            
            mBgRect.top = y + block.mFontTop;
            mBgRect.bottom = mBgRect.top + block.mFontHeight;
            mCanvas.drawRoundRect(mBgRect, 3, 3, mBgPaint);
          }

          int backupStartChar = pe.mStartChar;
          // Draws each run of text up to the next space, then moves the origin on by one share and
          // sets x to the origin plus that space's end offset, so each space absorbs its share of
          // the spare width.
          for (; startSpaceIndexTemp < pe.mSpaceE; startSpaceIndexTemp++) {
            // Masking drops the sign bit to get the char index. A negative entry makes the next
            // run start at that char so it is drawn, while a positive one skips the space char by
            // starting just after it.
            int k = spacePosBuffer[startSpaceIndexTemp] & 0x7FFF;

            mCanvas.drawText(pageText, backupStartChar, k, x, y, paint);
            backupKX += kxExtra;
            x = backupKX + spaceEndBuffer[startSpaceIndexTemp];
            if (spacePosBuffer[startSpaceIndexTemp] < 0)
              backupStartChar = k;
            else {
              backupStartChar = k + 1;
            }
          }

          // Draws whatever text follows the block's last space.
          if (backupStartChar < pe.mEndChar) {
            if (j == lineElement.mEndPaintBlock) {
              x += backupX - backupKX;
            }
            mCanvas.drawText(pageText, backupStartChar, pe.mEndChar, x,
                        y, paint);
          }
          // The next block starts at the stretched origin plus this block's width.
          x = pe.mWidth + backupKX;
        } else {
          // Unjustified blocks are drawn at x plus backupKX, which starts at 0 and is then set to
          // the width of the block just drawn.
          if (bgColor != 0) {
            mBgPaint.setColor(bgColor);
            mBgRect.left = x + backupKX - 0.5f;
            mBgRect.right = pe.mWidth + x + 0.5f;
            mBgRect.top = y + block.mFontTop;
            mBgRect.bottom = mBgRect.top + block.mFontHeight;
            mCanvas.drawRoundRect(mBgRect, 3, 3, mBgPaint);
          }

          mCanvas.drawText(pageText, pe.mStartChar, pe.mEndChar, x
                      + backupKX, y, paint);

          backupKX = pe.mWidth;
        }
      }
    }
  }

   /**
	 * Draw single text line
	 * 
	 * @param page
	 * @param lineElement
	 * @param yOffset
	 */
  public void drawTextLine(Page page, TextLinePaintBlock lineElement,
              float yOffset) {
    StringBuilder pageText = page.mText;
    short[] spacePosBuffer = page.getSpacePosArray();
    page.getSpaceStartArray();
    float[] spaceEndBuffer = page.getSpaceEndArray();

    PaintBlockArray paintElements = page.mPaintBlocks;
    int startSpaceIndex = lineElement.mSpaceS;
    int endSpaceIndex = lineElement.mSpaceE;

    float duWidth = mRight - mLeft - mLeftMargin - mRightMargin;

    // Alignment, justification and block placement follow the same steps as drawLines, applied to
    // this single line.
    float xExtra = duWidth - lineElement.mWidth - lineElement.mX;

    int lineSpaceCount = endSpaceIndex - startSpaceIndex;

    // The baseline is only the baseline offset plus yOffset; the line's own mY is not added, so
    // yOffset must already hold the line's top position.
    float y = lineElement.mFontBaseline + yOffset;
    float x = lineElement.mX + mLeftMargin;
    float backupX = x + xExtra;
    boolean bJustify = false;
    float kxExtra = 0;
    float backupKX = 0;

    if (!lineElement.mHasReturnChar) {
      if ((3 == lineElement.mTextAlignment) && (lineSpaceCount > 0)
                  && (xExtra > 0.5f)) {
        kxExtra = xExtra / lineSpaceCount;
        backupKX = x;
        bJustify = true;
      } else if (2 == lineElement.mTextAlignment) {
        x += duWidth - lineElement.mWidth;
      } else if (1 == lineElement.mTextAlignment) {
        x += (duWidth - lineElement.mWidth) / 2;
      }
    }

    // space index carried over from block to block within the line
    int startSpaceIndexTemp = startSpaceIndex;
    for (int j = lineElement.mStartPaintBlock; j < lineElement.mEndPaintBlock; j++) {
      PaintBlock pe = paintElements.get(j);
      TextBlock block = (TextBlock) pe.mBlock;
      Paint paint = mTextPaint;
      int bgColor = 0;

      if (block.mStyle != null) {
        paint = block.mStyle.getPaint(mStylePaint, mTextPaint);
        bgColor = block.mStyle.getBgColor();
      }
      if (bJustify) {
        if (bgColor != 0) {
          mBgPaint.setColor(bgColor);
          mBgRect.left = x - 0.5f;
          // The highlight covers the block's justified extent: from x to the origin plus the
          // remaining space stretch and the block width.
          mBgRect.right = backupKX + (pe.mSpaceE - startSpaceIndexTemp)
                      * kxExtra + pe.mWidth + 0.5f;
          mBgRect.top = y + block.mFontTop;
          mBgRect.bottom = mBgRect.top + block.mFontHeight;
          mCanvas.drawRoundRect(mBgRect, 3, 3, mBgPaint);
        }

        int backupStartChar = pe.mStartChar;
        for (; startSpaceIndexTemp < pe.mSpaceE; startSpaceIndexTemp++) {
          // A negative entry makes the char at k start the next run; a positive one skips that
          // char.
          int k = spacePosBuffer[startSpaceIndexTemp] & 0x7FFF;

          mCanvas.drawText(pageText, backupStartChar, k, x, y, paint);
          backupKX += kxExtra;
          x = backupKX + spaceEndBuffer[startSpaceIndexTemp];
          if (spacePosBuffer[startSpaceIndexTemp] < 0)
            backupStartChar = k;
          else {
            backupStartChar = k + 1;
          }
        }

        if (backupStartChar < pe.mEndChar) {
          if (j == lineElement.mEndPaintBlock) {
            x += backupX - backupKX;
          }
          mCanvas.drawText(pageText, backupStartChar, pe.mEndChar, x, y,
                      paint);
        }
        // The following block starts at the stretched origin plus this block's width.
        x = pe.mWidth + backupKX;
      } else {
        if (bgColor != 0) {
          mBgPaint.setColor(bgColor);
          mBgRect.left = x + backupKX - 0.5f;
          mBgRect.right = pe.mWidth + x + 0.5f;
          mBgRect.top = y + block.mFontTop;
          mBgRect.bottom = mBgRect.top + block.mFontHeight;
          mCanvas.drawRoundRect(mBgRect, 3, 3, mBgPaint);
        }

        mCanvas.drawText(pageText, pe.mStartChar, pe.mEndChar, x
                    + backupKX, y, paint);

        // Holds the drawn block's width as the offset for the next unjustified block.
        backupKX = pe.mWidth;
      }
    }

  }

   /**
	 * Draw multiple text lines
	 * 
	 * @param page
	 * @param startIndex
	 * @param endIndex
	 * @param yOffset
	 */
  public void drawLines(Page page, int startIndex, int endIndex,
              float yOffset) {
    // Same layout as the other drawLines, except that the vertical origin comes from yOffset
    // instead of mY, so mY need not be set for this call.
    float duWidth = mRight - mLeft - mLeftMargin - mRightMargin;

    short[] spacePosBuffer = page.getSpacePosArray();
    page.getSpaceStartArray();
    float[] spaceEndBuffer = page.getSpaceEndArray();

    StringBuilder pageText = page.mText;
    ArrayList<TextLinePaintBlock> paintLineElements = page.mTextLines;

    PaintBlockArray paintElements = page.mPaintBlocks;
    for (int i = startIndex; i < endIndex; i++) {
      TextLinePaintBlock lineElement = paintLineElements
                                                                  .get(i);

      int startSpaceIndex = lineElement.mSpaceS;
      int endSpaceIndex = lineElement.mSpaceE;

      float xExtra = duWidth - lineElement.mWidth - lineElement.mX;

      int lineSpaceCount = endSpaceIndex - startSpaceIndex;

      // The baseline is the line's y plus its baseline offset plus yOffset.
      float y = lineElement.mY + lineElement.mFontBaseline + yOffset;
      float x = lineElement.mX + mLeftMargin;
      float backupX = x + xExtra;
      boolean bJustify = false;
      float kxExtra = 0;
      float backupKX = 0;

      if (!lineElement.mHasReturnChar) {
        if ((3 == lineElement.mTextAlignment) && (lineSpaceCount > 0)
                    && (xExtra > 0.5f)) {
          kxExtra = xExtra / lineSpaceCount;
          backupKX = x;
          bJustify = true;
        } else if (2 == lineElement.mTextAlignment) {
          x += duWidth - lineElement.mWidth;
        } else if (1 == lineElement.mTextAlignment) {
          x += (duWidth - lineElement.mWidth) / 2;
        }
      }

      // space index carried over from block to block within the line
      int startSpaceIndexTemp = startSpaceIndex;
      for (int j = lineElement.mStartPaintBlock; j < lineElement.mEndPaintBlock; j++) {
        PaintBlock pe = paintElements.get(j);
        TextBlock block = (TextBlock) pe.mBlock;
        Paint paint = mTextPaint;
        int bgColor = 0;

        if (block.mStyle != null) {
          paint = block.mStyle.getPaint(mStylePaint, mTextPaint);
          bgColor = block.mStyle.getBgColor();
        }
        if (bJustify) {
          if (bgColor != 0) {
            mBgPaint.setColor(bgColor);
            mBgRect.left = x - 0.5f;
            // Right edge: the running origin plus the stretch still owed to this block's spaces
            // plus its width, padded by 0.5 px.
            mBgRect.right = backupKX + (pe.mSpaceE - startSpaceIndexTemp)
                                * kxExtra + pe.mWidth + 0.5f;
            mBgRect.top = y + block.mFontTop;
            mBgRect.bottom = mBgRect.top + block.mFontHeight;
            mCanvas.drawRoundRect(mBgRect, 3, 3, mBgPaint);
          }

          int backupStartChar = pe.mStartChar;
          for (; startSpaceIndexTemp < pe.mSpaceE; startSpaceIndexTemp++) {
            int k = spacePosBuffer[startSpaceIndexTemp] & 0x7FFF;

            // Each run ends at the next space index; the loop then moves x past the widened space.
            mCanvas.drawText(pageText, backupStartChar, k, x, y, paint);
            backupKX += kxExtra;
            x = backupKX + spaceEndBuffer[startSpaceIndexTemp];
            if (spacePosBuffer[startSpaceIndexTemp] < 0)
              backupStartChar = k;
            else {
              backupStartChar = k + 1;
            }
          }

          // Draws any text left after the block's last space.
          if (backupStartChar < pe.mEndChar) {
            if (j == lineElement.mEndPaintBlock) {
              x += backupX - backupKX;
            }
            mCanvas.drawText(pageText, backupStartChar, pe.mEndChar, x,
                        y, paint);
          }
          x = pe.mWidth + backupKX;
        } else {
          if (bgColor != 0) {
            mBgPaint.setColor(bgColor);
            // Without justification the highlight is placed at x plus the previous block's width,
            // matching where the text is drawn.
            mBgRect.left = x + backupKX - 0.5f;
            mBgRect.right = pe.mWidth + x + 0.5f;
            mBgRect.top = y + block.mFontTop;
            mBgRect.bottom = mBgRect.top + block.mFontHeight;
            mCanvas.drawRoundRect(mBgRect, 3, 3, mBgPaint);
          }

          mCanvas.drawText(pageText, pe.mStartChar, pe.mEndChar, x
                      + backupKX, y, paint);

          backupKX = pe.mWidth;
        }
      }
    }
  }

}
