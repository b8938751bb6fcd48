/*
 * Paginates a text buffer onto the screen: it measures each character with the paint, wraps lines
 * at the view width (preferring a break just after a space), draws one page into an off-screen
 * bitmap, then either copies that bitmap to the screen or hands the old and new pages to a
 * PageTurningEffect for an animated transition. Callers load text with setText, appendText or
 * insertTextBefore, choose next or previous mode, then call scrollToNext or scrollToPre. The
 * layout itself runs later in onDraw through prepareBitmap, which uses findPrePage in previous
 * mode and drawPage in both modes. The visible window is the range mTextPosS to mTextPosE of
 * mText; drawPage moves mTextPosE to the first character that did not fit, and the byte-count
 * methods turn the parts around that window into byte lengths in a given charset. The inner helper
 * draws each line, spreading spare width over break points that the layout loop records in shared
 * arrays and that each draw call clears again.
 */
package com.vellelor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.extension.control.FloatSeekBar;
import com.vellelor.iReader.ui.extension.control.FloatZoomControl;
import com.vellelor.iReader.ui.utility.PageTurningEffect;

import java.io.UnsupportedEncodingException;

public class TextViewEx extends View
{

	/**
	 * Only this constructor stores a Handler; the others leave mHandler null, and then onDraw
	 * sends no message 23 when a new page becomes current.
	 */
	public TextViewEx(Context context, Handler handler)
	{
		this(context, (AttributeSet) null);
		mHandler = handler;
	}

	public TextViewEx(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// FILL_AND_STROKE with a 0.1 stroke adds a thin outline to each glyph; setTextNormal
		// restores this width and setTextLighter sets it to 0.
		mTextPaint.setLinearText(false);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextPaint.setSubpixelText(false);
		mTextPaint.setStrokeWidth(0.1f);

		// Starting in next mode means the first layout runs forward from position 0.
		mDrawMode = DRAW_NEXT_TEXT;

		mFloatSeekBar = new FloatSeekBar(context, this);
		mFloatZoomCtrl = new FloatZoomControl(context, this);

		mLeftMargin = 10;
		mRightMargin = 10;

		mEnableFloatZoomCtrl = true;
		mRedraw = true;

		// One Canvas is kept and rebound by prepareBitmap to whichever bitmap is the back buffer
		// at that moment, because the two bitmaps swap roles after each page.
		mBuffCanvas = new Canvas();

		mScrollDir = 0;

		mPageEffectMode = 1;
		mPageTurningEffect = PageTurningEffect.create(context,
				mPageEffectMode);

		mData = UserData.getInstance();
		mTextHelper = new _TextHelper();

		mTextAlignment = 0;
	}

	/**
	 * The effect object is rebuilt only when the type changes, so setting the current type again
	 * keeps the running effect and its state.
	 */
	public final void setPageTurningEffect(int type)
	{
		if (type != mPageEffectMode)
		{
			mPageEffectMode = type;
			mPageTurningEffect = PageTurningEffect.create(this.getContext(),
					mPageEffectMode);
		}
	}

	public final boolean canPageTurning()
	{
		return true;
	}

	public final void setFloatSeekBarEnable(boolean enable)
	{
		mFloatSeekBar.setVisible(enable);
	}

	public final void setFloatZoomCtrlEnable(boolean enable)
	{
		mEnableFloatZoomCtrl = enable;
	}

	public final void removeFloatControls()
	{
		mFloatZoomCtrl.hide();
		mFloatSeekBar.hide();
	}

	public final void setPageTurningTime(int time)
	{
		return;
	}

	public final void setTextSize(float size)
	{
		mTextPaint.setTextSize(size);
	}

	public final float getTextSize()
	{
		return mTextPaint.getTextSize();
	}

	public final void setTextColor(int color)
	{
		mTextPaint.setColor(color);
	}

	/**
	 * Mode 2 is right, 1 is center, 3 is justified and any other value is left. Justified keeps
	 * LEFT paint alignment and instead sets the helper flag that spreads spare width across break
	 * points; for modes 1 and 2 drawPage moves the anchor x to match the paint alignment.
	 */
	@Override
	public final void setTextAlignment(int mode)
	{
		mTextAlignment = mode;
		if (mode == 2)
		{
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
		} else if (mode == 1)
		{
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		} else
		{
			mTextPaint.setTextAlign(Paint.Align.LEFT);
		}

		mTextHelper.mIsJustify = (mode == 3);
	}

	public final void setShadow(float radius, float offx, float offy, int color)
	{
		mTextPaint.setShadowLayer(radius, offx, offy, color);
	}

	public final void setLineSpacing(int linespacing)
	{
		mLineSpace = linespacing;
	}

	public final void setTextLeftMargin(float margin)
	{
		mLeftMargin = margin;
	}

	public final void setTextRightMargin(float margin)
	{
		mRightMargin = margin;
	}

	public final void setTextTopMargin(float margin)
	{
		mTopMargin = margin;
	}

	public final void setTextBottomMargin(float margin)
	{
		mBottomMargin = margin;
	}

	public final void setTextMargin(float left, float right, float top, float bottom)
	{
		mLeftMargin = left;
		mRightMargin = right;
		mTopMargin = top;
		mBottomMargin = bottom;
	}

	/**
	 * When drawPage has kept the last line of the previous page in mLastLine, it is put in front
	 * of the new text so that line shows again at the top. The window end is taken from the
	 * argument's length, and a null argument gives an empty window.
	 */
	public final void setText(String text)
	{
		if (mLastLine != null)
		{
			mText = mLastLine + text;
		} else
		{
			mText = text;
		}
		mTextPosS = 0;
		mTextPosE = text != null ? text.length() : 0;
	}

	/**
	 * The caller gives the window end directly, so only the first textBufLength characters form
	 * the current window; mLastLine is not prepended here.
	 */
	public final void setText(String text, int textBufLength)
	{
		mText = text;
		mTextPosS = 0;
		mTextPosE = textBufLength;
	}

	/**
	 * Keeps only the part not yet shown (from mTextPosE on) and appends the new chunk, so text
	 * already paged past is dropped. For example, with mText "abcdef" and mTextPosE 4 the buffer
	 * becomes "ef" plus text; if the window already reached the end, the old buffer is replaced.
	 * The window then covers the whole new buffer.
	 */
	public final void appendText(String text)
	{
		if (mText == null)
		{
			mText = text;
		} else
		{
			if (mTextPosE >= mText.length())
			{
				mText = text;
			} else
			{
				mText = mText.substring(mTextPosE);
				mText += text;
			}
		}

		mTextPosS = 0;
		mTextPosE = mText.length();
	}

	/**
	 * Keeps only the currently visible window and puts the new text in front of it, then sets the
	 * window to exactly the inserted text, so a previous-mode layout ends where the old page
	 * began. text must not be null, since its length is read on both paths.
	 */
	public final void insertTextBefore(String text)
	{
		if (mText == null)
		{
			mText = text;
		} else
		{
			String after = "";
			if (mTextPosE > mTextPosS)
			{
				after = mText.substring(mTextPosS, mTextPosE);
			}
			mText = text + after;
		}

		mTextPosE = text.length();
		mTextPosS = 0;
	}

	/**
	 * Returns null rather than an empty string when nothing lies before the window;
	 * getAfterLeftText below does the same for the part after it.
	 */
	public final String getBeforeLeftText()
	{
		String beforeText = null;
		if (mText != null && mTextPosS > 0)
		{
			beforeText = mText.substring(0, mTextPosS);
		}
		return beforeText;
	}

	public final String getAfterLeftText()
	{
		String afterText = null;
		if (mText != null && mTextPosE < mText.length())
		{
			afterText = mText.substring(mTextPosE);
		}
		return afterText;
	}

	/**
	 * Italic is imitated with a horizontal skew of -0.25; setTextItalic and the style-based
	 * overload use the same value.
	 */
	public void setTypeface(Typeface tf, boolean b, boolean italic)
	{
		mTextPaint.setTypeface(tf);
		mTextPaint.setFakeBoldText(b);
		mTextPaint.setTextSkewX(italic ? -0.25f : 0f);
	}

	/**
	 * A positive style asks for a styled typeface, and only the bits it cannot provide are faked:
	 * need is the style with the typeface's own bits removed. For example, style BOLD_ITALIC (3)
	 * on a typeface whose style is BOLD (1) leaves need 2, so only the italic skew is applied.
	 * Style 0 clears both fakes.
	 */
	public void setTypeface(Typeface tf, int style)
	{
		if (style > 0)
		{
			Typeface tf2 = tf == null ? Typeface.defaultFromStyle(style)
					: Typeface.create(tf, style);
			setTypeface(tf2);
			int need = style & ~(tf2 != null ? tf2.getStyle() : 0);
			mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);
		} else
		{
			mTextPaint.setFakeBoldText(false);
			mTextPaint.setTextSkewX(0f);
			setTypeface(tf);
		}
	}

	public final boolean isTextBold()
	{
		return mTextPaint.isFakeBoldText();
	}

	public final void setTextNormal()
	{
		mTextPaint.setStrokeWidth(0.1f);
	}

	public final void setTextLighter()
	{
		mTextPaint.setStrokeWidth(0.0f);
	}

	public final void setTextBold(boolean b)
	{
		mTextPaint.setFakeBoldText(b);
	}

	public final void setTextItalic(boolean italic)
	{
		mTextPaint.setTextSkewX(italic ? -0.25f : 0f);
	}

	/**
	 * Each byte-count method returns 0 when there is no text, when its range is empty, or when the
	 * charset name is not supported, since that exception is caught and ignored.
	 */
	public final int getTextBufferBytesCount(String charsetName)
	{
		int count = 0;
		if (mText != null)
		{
			try
			{
				count = mText.getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	public final int getBeforeLeftTextBytesCount(String charsetName)
	{
		int count = 0;
		if (mText != null && mTextPosS > 0)
		{
			try
			{
				count = mText.substring(0, mTextPosS).getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	/**
	 * lastTextSize extends the counted prefix past mTextPosS by that many characters; if that
	 * would pass the end, the whole buffer is counted. For example, mTextPosS 100 and lastTextSize
	 * 20 on a 110-character buffer count all 110 characters.
	 */
	public final int getBeforeLeftTextBytesCount(String charsetName, int lastTextSize)
	{
		int count = 0;
		if (mText != null && mTextPosS > 0)
		{
			try
			{
				if (mTextPosS + lastTextSize > mText.length())
				{
					count = mText.getBytes(charsetName).length;
				} else
				{
					count = mText.substring(0, mTextPosS + lastTextSize)
							.getBytes(charsetName).length;
				}
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	public final int getAfterLeftTextBytesCount(String charsetName)
	{
		int count = 0;
		if (mText != null && mTextPosE < mText.length())
		{
			try
			{
				count = mText.substring(mTextPosE).getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	/**
	 * In previous mode this counts from the page start to the end of the buffer, which includes
	 * the page itself; in the other modes it counts only what follows the page.
	 */
	public final int getLeftTextBytesCount(String charsetName)
	{
		int count = 0;
		String subString = mText;
		try
		{
			if (subString != null)
			{

				if (mDrawMode == DRAW_PRE_TEXT)
				{
					if (mTextPosS > 0)
					{
						count = mText.substring(mTextPosS).getBytes(charsetName).length;
					}
				} else
				{
					if (mTextPosE < mText.length())
					{
						count = mText.substring(mTextPosE).getBytes(charsetName).length;
					}
				}
			}
		} catch (UnsupportedEncodingException e)
		{
		}
		return count;
	}

	/**
	 * Counts the window only when 0 <= mTextPosS < mTextPosE < length, that is a non-empty window
	 * ending before the last character; otherwise the result is 0.
	 */
	public final int getTextBytesCount(String charsetName)
	{
		int count = 0;
		if (mText != null && mTextPosS >= 0 && mTextPosS < mTextPosE
				&& mTextPosE < mText.length())
		{
			try
			{
				count = mText.substring(mTextPosS, mTextPosE)
						.getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	/**
	 * Counts from the start of the buffer through the window end, the bytes consumed once the
	 * current page has been read.
	 */
	public final int getToEndTextBytesCount(String charsetName)
	{
		int count = 0;
		if (mText != null && mTextPosE <= mText.length())
		{
			try
			{
				count = mText.substring(0, mTextPosE).getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	public final int getToEndBufferBytesCount(String charsetName)
	{
		int count = 0;
		if (mText != null && mTextPosS <= mText.length())
		{
			try
			{
				count = mText.substring(mTextPosS).getBytes(charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	/**
	 * Skips lastTextSize characters after the window start before counting to the end; returns 0
	 * when that point lies past the buffer.
	 */
	public final int getToEndBufferBytesCount(String charsetName, int lastTextSize)
	{
		int count = 0;
		if (mText != null && (mTextPosS + lastTextSize) <= mText.length())
		{
			try
			{
				count = mText.substring(mTextPosS + lastTextSize).getBytes(
						charsetName).length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}
		return count;
	}

	public void setStyle(int style)
	{
	}

	public final boolean isDrawNextMode()
	{
		return mDrawMode == DRAW_NEXT_TEXT;
	}

	public final boolean isDrawPreMode()
	{
		return mDrawMode == DRAW_PRE_TEXT;
	}

	public final boolean isDrawAllMode()
	{
		return mDrawMode == DRAW_ALL_TEXT;
	}

	public final int getDrawMode()
	{
		return mDrawMode;
	}

	public final void setDrawNextMode()
	{
		mDrawMode = DRAW_NEXT_TEXT;
	}

	public final void setDrawPreMode()
	{
		mDrawMode = DRAW_PRE_TEXT;
	}

	public final void setDrawAllMode()
	{
		mDrawMode = DRAW_ALL_TEXT;
	}

	/**
	 * Values outside DRAW_NEXT_TEXT..DRAW_ALL_TEXT are ignored and the current mode stays.
	 */
	public final void setDrawMode(int mode)
	{
		if (mode >= DRAW_NEXT_TEXT && mode <= DRAW_ALL_TEXT)
		{
			mDrawMode = mode;
		}
	}

	public final void onResume()
	{
		mRedraw = true;
	}

	/**
	 * With mRedraw false, onDraw lays out no new page, but it still shows the current bitmap and
	 * continues a running effect.
	 */
	public final void onPause()
	{
		mRedraw = false;
	}

	/**
	 * Only flags the request and the direction; the page is laid out in the next onDraw, and
	 * postInvalidate lets this be called from a non-UI thread. The draw mode is not changed here,
	 * so the caller must set it separately.
	 */
	public final void scrollToNext()
	{
		mGetPageContent = true;
		mScrollDir = 0;
		postInvalidate();
	}

	public final void scrollToPre()
	{
		mGetPageContent = true;
		mScrollDir = 1;
		postInvalidate();
	}

	/**
	 * Skips spaces, tabs and newlines at the start of the window and returns at most size
	 * characters from there; returns null when there is no text or the window holds only those
	 * characters. For example, a window "  Hello" with size 3 gives "Hel".
	 */
	public final String getSummary(float drawWidth, int size)
	{
		if (mText != null)
		{
			int s = mTextPosS;
			for (; s < mTextPosE; ++s)
			{
				char ch = mText.charAt(s);
				if (!(ch == ' ' || ch == '\t' || ch == '\n'))
				{
					break;
				}
			}

			if (s < mTextPosE)
			{
				int len = mTextPosE - s < size ? mTextPosE - s : size;
				return mText.substring(s, s + len);
			}
		}
		return null;
	}

	protected void setTypeface(Typeface tf)
	{
		mTextPaint.setTypeface(tf);
	}

	/**
	 * The drawable is placed in a strip 100 pixels wide and 8 tall whose bottom edge is at
	 * fontHto.
	 */
	protected void drawProgress(Canvas canvas, int fontHto)
	{
		if (mProgressDrawable != null)
		{
			mProgressDrawable.setBounds(0, fontHto - 8, 100, fontHto);
			mProgressDrawable.draw(canvas);
		}
	}

	/**
	 * Lays out the whole buffer from index 0 with no line limit and no word breaking: a line ends
	 * at a newline or just before the character that would overflow drawWidth. posY starts one
	 * line above the baseline so the first increment lands on it, and text left after the loop is
	 * drawn one line lower.
	 */
	protected void drawAll(Canvas canvas, float drawWidth, int textLen,
			int fontH, int fontBaseline)
	{
		int textS = 0;
		float pageW = 0;
		int lineSpaceH = fontH + mLineSpace;
		float posY = fontBaseline - lineSpaceH;
		float posX = mLeftMargin;
		int lines = 0;
		char ch;

		for (int i = 0; i < textLen; ++i)
		{
			ch = mText.charAt(i);
			if (ch == '\n')
			{
				pageW = 0;
				posY += lineSpaceH;
				++lines;
				canvas.drawText(mText, textS, i, posX, posY, mTextPaint);
				textS = i + 1;
			} else
			{
				if (mTextWidths[i] + pageW > drawWidth)
				{
					pageW = mTextWidths[i];
					posY += lineSpaceH;
					++lines;
					canvas.drawText(mText, textS, i, posX, posY, mTextPaint);
					textS = i;
				} else
				{
					pageW += mTextWidths[i];
				}
			}
		}

		if (textS < textLen)
		{
			canvas.drawText(mText, textS, textLen, posX, posY + lineSpaceH, mTextPaint);
		}
	}

	/**
	 * Lays out one page forward. A newline draws the pending line and is skipped; any other
	 * character adds its width to pageW until one would overflow drawWidth. On overflow the line
	 * breaks just after the last space when that space lies inside the current line, and the loop
	 * resumes there, so the partial word is measured again on the next line; otherwise the line
	 * breaks before the overflowing character.
	 */
	protected void drawPage(int begin, Canvas canvas, float drawWidth, int lines,
			int textLen, int fontH, int fontBaseline)
	{
		// textS, the start of the pending line, comes from mTextPosS, while begin is where
		// scanning starts; prepareBitmap passes 0 in next mode and mTextPosS in previous mode.
		int textS = mTextPosS;
		float pageW = 0;
		int cur = begin;
		int lineCount = 0;
		int lineSpaceH = fontH + mLineSpace;
		float posX = mLeftMargin;
		// Every line adds lineSpaceH before it is drawn, so starting one line above fontBaseline
		// puts the first line on fontBaseline.
		float posY = fontBaseline - lineSpaceH;
		int space = 0;
		int lastLineStart = -1;
		char ch;
		boolean lastIsSpace = false;
		float lastSpaceW = 0;
		mTextHelper.mSpacesSize = 0;

		// RIGHT and CENTER paint alignment measure from the anchor, so the anchor moves to the
		// right edge (mode 2) or the middle (mode 1) of the text area.
		if (mTextAlignment == 2)
		{
			posX = mLeftMargin + drawWidth;
		} else if (mTextAlignment == 1)
		{
			posX = mLeftMargin + drawWidth / 2;
		}

		while (cur < textLen && lineCount < lines)
		{
			ch = mText.charAt(cur);
			if (ch == '\n')
			{
				pageW = 0;
				posY += lineSpaceH;
				++lineCount;
				if (cur > textS)
				{
					mTextHelper.drawText(canvas, textS, cur, posX, posY);
				}
				textS = cur + 1; // \n
				lastIsSpace = false;
				mTextHelper.mSpacesSize = 0;
				// The line after a newline starts a paragraph, so the helper keeps its leading
				// spaces instead of trimming them.
				mTextHelper.mIsNewLine = true;
			} else
			{
				if (mTextWidths[cur] + pageW > drawWidth)
				{
					posY += lineSpaceH;
					if (ch != ' ' && lastIsSpace)
					{
						// space > textS means the last space was seen on this line; breaking there
						// moves cur to just after it, and the spare width is measured only up to
						// that space because the following word moves to the next line.
						if (space > textS)
						{
							// break the line after the last space
							mTextHelper.drawText(canvas, textS, cur = space, posX, posY, drawWidth
									- lastSpaceW);
							textS = cur;
						} else
						{
							// can't divide space
							ch = mText.charAt(cur = textS);
						}
					} else
					{
						mTextHelper.drawText(canvas, textS, cur, posX, posY, drawWidth - pageW);
						textS = cur;
					}
					lastIsSpace = false;
					++lineCount;
					// pageW restarts with the width of the character at cur, which opens the new
					// line.
					pageW = mTextWidths[cur];
				} else
				{
					pageW += mTextWidths[cur];
				}
			}

			// A space or tab stores its own index, which segment drawing skips; a character above
			// 255 stores the index after it with bit 0x10000 set, so the character stays in its
			// segment. mSpacesWidth entry k+1 gets the line width through break point k, the x
			// offset where the next segment starts; entry 0 is never written and stays 0. Indexes
			// are read back masked to 16 bits.
			if (ch == ' ' || ch == '\t')
			{
				lastIsSpace = true;
				space = cur + 1;
				lastSpaceW = pageW;

				mTextHelper.mSpacesIndex[mTextHelper.mSpacesSize++] = cur;
				mTextHelper.mSpacesWidth[mTextHelper.mSpacesSize] = pageW;
			} else if (ch > 255)
			{
				// wide characters are break points for justified text
				mTextHelper.mSpacesIndex[mTextHelper.mSpacesSize++] = (cur + 1) | 0x10000;
				mTextHelper.mSpacesWidth[mTextHelper.mSpacesSize] = pageW;
				lastIsSpace = false;
			}
			++cur;

			// remember start of last line
			if (lineCount == lines - 1)
			{
				// While on the final line of the page this follows the start of the line being
				// built, so it ends as the start of the page's last line.
				lastLineStart = textS;
			}
		}

		// Text left after the loop forms a last unfinished line, drawn one line below the last one
		// drawn.
		if (lineCount < lines && textS < cur)
		{
			mTextHelper.drawText(canvas, textS, cur, posX, posY + lineSpaceH, drawWidth - pageW);
			if (lineCount == lines - 1)
			{
				lastLineStart = textS;
			}
			textS = cur;
		}

		// textS is now the first character not drawn, which is where the next page begins.
		mTextPosE = textS;

		if (-1 != lastLineStart && lastLineStart < mTextPosE)
		{
			if (mData.mTextSettings.mShowLastLineOfPrePage)
			{
				mLastLine = mText.substring(lastLineStart, mTextPosE);
			}
		}
	}

	/**
	 * Uses the same line breaking as drawPage, but finds its own start with findPrePage, resets
	 * posX to the left margin after every line and does not move the anchor for right or centered
	 * alignment. It clears mIsNewLine after findPrePage has set it, so leading spaces of the first
	 * line are trimmed when justified.
	 */
	protected void drawPrePage(Canvas canvas, float drawWidth, int lines,
			int textLen, int fontH, int fontBaseline)
	{
		mTextPosS = findPrePage(drawWidth, lines);
		int textS = mTextPosS;
		float pageW = 0;
		int cur = textS;
		int lineCount = 0;
		int lineSpaceH = fontH + mLineSpace;
		float posX = mLeftMargin;
		float posY = fontBaseline - lineSpaceH;
		int space = 0;
		int lastLineStart = -1;
		char ch;
		boolean lastIsSpace = false;
		float lastSpaceW = 0;
		mTextHelper.mSpacesSize = 0;
		mTextHelper.mIsNewLine = false;
		while (cur < textLen && lineCount < lines)
		{
			ch = mText.charAt(cur);
			if (ch == '\n')
			{
				pageW = 0;
				posY += lineSpaceH;
				++lineCount;
				if (cur > textS)
				{
					mTextHelper.drawText(canvas, textS, cur, posX, posY);
				}
				textS = cur + 1; // \n
				lastIsSpace = false;
				posX = mLeftMargin;
				mTextHelper.mSpacesSize = 0;
				mTextHelper.mIsNewLine = true;
			} else
			{
				if (mTextWidths[cur] + pageW > drawWidth)
				{
					posY += lineSpaceH;
					if (ch != ' ' && lastIsSpace)
					{
						if (space > textS)
						{
							// break the line after the last space
							mTextHelper.drawText(canvas, textS, cur = space, posX, posY, drawWidth
									- lastSpaceW);
							textS = cur;
						} else
						{
							// can't divide space
							ch = mText.charAt(cur = textS);
						}
					} else
					{
						mTextHelper.drawText(canvas, textS, cur, posX, posY, drawWidth - pageW);
						textS = cur;
					}
					lastIsSpace = false;
					++lineCount;
					posX = mLeftMargin;
					pageW = mTextWidths[cur];
				} else
				{
					pageW += mTextWidths[cur];
				}
			}

			if (ch == ' ' || ch == '\t')
			{
				lastIsSpace = true;
				space = cur + 1;
				lastSpaceW = pageW;

				mTextHelper.mSpacesIndex[mTextHelper.mSpacesSize++] = cur;
				mTextHelper.mSpacesWidth[mTextHelper.mSpacesSize] = pageW;
			} else if (ch > 255)
			{
				// wide characters are break points for justified text
				mTextHelper.mSpacesIndex[mTextHelper.mSpacesSize++] = (cur + 1) | 0x10000;
				mTextHelper.mSpacesWidth[mTextHelper.mSpacesSize] = pageW;
				lastIsSpace = false;
			}
			++cur;

			// remember start of last line
			if (lineCount == lines - 1)
			{
				lastLineStart = textS;
			}
		}

		if (lineCount < lines && textS < cur)
		{
			mTextHelper.drawText(canvas, textS, cur, posX, posY + lineSpaceH, drawWidth - pageW);
			if (lineCount == lines - 1)
			{
				lastLineStart = textS;
			}
			textS = cur;
		}
		mTextPosE = textS;

		if (-1 != lastLineStart && lastLineStart < mTextPosE)
		{
			if (mData.mTextSettings.mShowLastLineOfPrePage)
			{
				mLastLine = mText.substring(lastLineStart, mTextPosE);
			}
		}
	}

	/**
	 * lines is how many rows of fontH plus mLineSpace fit in the text height minus 2 pixels, and
	 * half the left-over pixels (gaps) is added to the baseline to center the block vertically.
	 * For example, a text height of 800 with fontH 30 and mLineSpace 10 gives lines = 798 / 40 =
	 * 19 and gaps = 38, so the block moves down 19 pixels.
	 */
	protected void prepareBitmap()
	{
		Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        final int fontH = fm.descent - fm.ascent;// font height

        final int width = getWidth();
        final int height = getHeight();

        final int textLen = mText.length();
        final float drawWidth = width - mLeftMargin - mRightMargin;
        final int textHeight = (int) (height - mTopMargin - mBottomMargin);
        final int lines = (textHeight - 2) / (mLineSpace + fontH);
        final int gaps = (textHeight - 2) % (mLineSpace + fontH);
        final int fontBaseline = (- fm.top - fm.descent + 3 + (gaps / 2)) + (int) mTopMargin;// font baseline

        // Cleared so mLastLine only ever holds a line from the page being laid out now.
        mLastLine = null;
        // The width array only grows; getTextWidths fills one entry for each character of mText.
        if (mTextWidths == null || textLen > mTextWidths.length)
        {
            mTextWidths = new float[textLen];
        }
        mTextPaint.getTextWidths(mText, mTextWidths); // get widths
        // Space and tab widths are refreshed here so the helper's trimming uses the current font.
        mTextHelper.getCharsWidth(mTextPaint);

        // The back buffer is created at the current view size, created again when the view size
        // changes, and cleared on reuse.
        if (mBuffBitmap == null || mBuffBitmap.getWidth() != width
                || mBuffBitmap.getHeight() != height)
        {
			mBuffBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		} else
		{
			mBuffBitmap.eraseColor(Color.TRANSPARENT);
		}
        mBuffCanvas.setBitmap(mBuffBitmap);

        // In previous mode findPrePage picks a start so the page ends at the current mTextPosE;
        // drawPage then sets mTextPosE again from what actually fits.
        int pos = 0;
        if (mDrawMode == DRAW_PRE_TEXT)
        {
            mTextPosS = findPrePage(drawWidth, lines);
            pos = mTextPosS;
        }

        drawPage(pos, mBuffCanvas, drawWidth, lines, textLen, fontH, fontBaseline);
    }

	/**
	 * A new page is laid out only when redraw is allowed and either no back buffer exists yet or a
	 * scroll asked for content. Then the effect draws the transition from mCurrBitmap to
	 * mBuffBitmap and keeps invalidating until it finishes, or the new page is swapped to the
	 * front at once. In both cases message 23 goes to the handler when the new page becomes
	 * current.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		int width = getWidth();
        int height = getHeight();

        boolean showSpeader = mData.mTextSettings.mPageSeparator;
        boolean pagePrepared = false;

        if (mText != null && mText.length() > 0)
        {
            if ( mRedraw && ( mBuffBitmap == null || mGetPageContent)) // Cartoon effect
            {
                // If an earlier animation is still running, the bitmaps are swapped first so the
                // page it was heading to becomes current before the back buffer is overwritten.
                if (mPageTurningEffect != null && mPageTurningEffect.compute()) // Pre-finish current cartoon frame
                {
                    // Exchange bitmap
                    Bitmap t = mCurrBitmap;
                    mCurrBitmap = mBuffBitmap;
                    mBuffBitmap = t;
                    System.gc();
                }
                mIsDrawingFinished = false;
                prepareBitmap();
                pagePrepared = true;
                // The effect starts only for a scroll request, with mScrollDir 0 passed as
                // forward; a first layout without a request shows the page without animation.
                if (mGetPageContent && mPageTurningEffect != null)
                {
                    mPageTurningEffect.start(width, height, mScrollDir == 0, false);
                }
                mGetPageContent = false;
            }
            // On the first draw mCurrBitmap is null, so this branch is skipped and the prepared
            // page is swapped to the front; the back slot is then null and prepareBitmap creates a
            // fresh bitmap next time.
            if (mPageTurningEffect != null && mPageTurningEffect.compute() && mCurrBitmap != null)
            {
            	if (mPageTurningEffect.makeEffect(canvas, mCurrBitmap,
						mBuffBitmap, width, height, mScrollDir == 0, 0.0f, 0.0f, mTextPaint))
				{
            		// Each frame requests the next draw until the effect reports it is finished;
            		// only then does the new page take the front slot.
            		if (!this.mPageTurningEffect.isFinished())
					{
						postInvalidate();
					} else
					{
						// Exchange bitmap
						Bitmap t = mCurrBitmap;
						mCurrBitmap = mBuffBitmap;
						mBuffBitmap = t;
						if (mHandler != null)
						{
							mHandler.sendEmptyMessage(23);
						}
					}
				}
            } else
            {
                // Normal text
				// Exchange bitmap
                if (pagePrepared && mBuffBitmap != null)
                {
	                Bitmap t = mCurrBitmap;
	                mCurrBitmap = mBuffBitmap;
	                mBuffBitmap = t;
            				if (mHandler != null)
						{
							mHandler.sendEmptyMessage(23);
						}
                }
                if (mCurrBitmap != null)
                {
                    canvas.drawBitmap(mCurrBitmap, 0, 0, null);
                }
            }
        }
	}

	/**
	 * Finds the start of the page that ends at mTextPosE by binary search between 0 and mTextPosE.
	 * For each midpoint it replays the line breaking up to mTextPosE and counts lines: lines full
	 * lines with nothing left over, or lines minus one plus a partial line, is accepted. Too few
	 * lines move the upper bound down, so the next try starts earlier; too many move the lower
	 * bound up. For example, with mTextPosE 1000 the first try is 500, and if that gives too few
	 * lines the next try is 250.
	 */
	protected int findPrePage(float drawWidth, int lines)
	{
        int textS = 0;
        int textE = mTextPosE;
        float pageW = 0;
        int cur;
        int lineCount;
        char ch;
        boolean lastIsSpace = false;
        int space = 0;
        while ( textS != textE) // Binary look up
        {
        	lineCount = 0;
            pageW = 0;
            lastIsSpace = false;

            cur = (textS + textE)/2;
            int temp = 0;
            for (; cur < mTextPosE; ++cur)
            {
                ch = mText.charAt(cur);
                if (ch == '\n')
                {
                    pageW = 0;
                    lineCount ++;
                    temp = cur + 1;
                    lastIsSpace = false;
                } else
                {
                	if (mTextWidths[cur] + pageW > drawWidth)
                	{
                		if (ch != ' ' && lastIsSpace)
                		{
                			if (space > temp)
                			{
                				temp = cur = space;
                			} else
                			{
                				cur = temp;
                			}
                		} else
                		{
                			temp = cur;
                		}
                		lastIsSpace = false;
                        ++lineCount;
                        pageW = mTextWidths[cur];
					} else
					{
						pageW += mTextWidths[cur];
					}
                }

                if (ch == ' ' || ch == '\t')
                {
                    lastIsSpace = true;
                    space = cur + 1;
                } else if (lastIsSpace && ch > 255)
				{
                	lastIsSpace = false;
				}
            }
            if (cur >= mTextPosE && (lineCount == lines && pageW < 0.5
					|| lineCount == lines - 1 && pageW > 0.5)) // Incomplete line
			{
				textS = (textS + textE) / 2;
				break;
			}
			if (lineCount < lines) // Less number of lines
			{
				textE = (textS + textE) / 2;
				continue;
			}

            textS = (textS + textE) /2;
        }

        if (textS < 0)
        {
            textS = 0;
        }
        // The found start may fall inside a line, so the first line is measured; if it does not
        // fill drawWidth, the start moves back to just after a newline, to the point where one
        // more character would overflow, or to 0.
        pageW = 0;
        for (cur = textS; cur < mTextPosE; ++cur) // Measure the first line
        {
            if (mText.charAt(cur) == '\n')
            {
                break;
            }
            pageW += mTextWidths[cur];
            if (pageW > drawWidth)
            {
                break;
            }
        }
        if (pageW < drawWidth)// First line is not full, extend it backwards
        {
            for (cur = textS-1; cur >= 0; --cur)
            {
                if (mText.charAt(cur) == '\n' || mTextWidths[cur] + pageW > drawWidth)
                {
                    textS = cur + 1;
                    break;
                }
                pageW += mTextWidths[cur];
            }

            if (cur < 0) { // From the beginning
                textS = 0;
            }
        }

        // don't start the page in the middle of a word
        if (textS > 0)
        {
            // If the character before the start is not whitespace the page would begin mid-word,
            // so the start moves forward to the next space or tab. A wide character or newline met
            // first, or reaching mTextPosE, keeps the start.
            char firstChar = mText.charAt(textS - 1);
            if (firstChar != ' ' && firstChar != '\t' && firstChar != '\n')
            {
                boolean hasSpace = false;
                for (cur = textS; cur < mTextPosE; ++cur)
                {
                    char ch1 = mText.charAt(cur);
                    if (ch1 > 255 || ch1 == '\n')
                    {
                        break;
                    } else if (ch1 == ' ' || ch1 == '\t')
                    {
                        hasSpace = true;
                        break;
                    }
                }

                if (hasSpace && cur < mTextPosE)
                {
                    textS = cur;
                }
            }
        }
        // A page that begins right after a newline starts a paragraph, which tells the helper to
        // keep its leading spaces.
        mTextHelper.mIsNewLine = textS > 0 && mText.charAt(textS -1) == '\n';
        return textS;
	}

	/**
	 * Draws single lines for the layout loops from the break points they record: mSpacesIndex
	 * holds positions, mSpacesWidth the x offset where each following segment starts, and
	 * mSpacesSize their count. Every drawText call resets the count and mIsNewLine, so the
	 * recorded points belong to the line being drawn.
	 */
	final private class _TextHelper
	{
		boolean mIsJustify;
		int mSpacesIndex[] = new int[1024]; // support maximum 1024 break points per line
		float mSpacesWidth[] = new float[1024];
		float mCharsWidth[] = new float[2];
		int mSpacesSize = 0;
		float mSpace_TabWidth = 0;
		boolean mIsNewLine = false;

		public _TextHelper()
		{
		}

		/**
		 * mSpace_TabWidth is the tab width minus the space width, so trimming a tab adds a space
		 * width plus this difference, the tab's full width.
		 */
		public final void getCharsWidth(Paint paint)
		{
			paint.getTextWidths(" \t", mCharsWidth);
			mSpace_TabWidth = mCharsWidth[1] - mCharsWidth[0];
		}

		/**
		 * spaceWidth is the spare width at the right of a line that broke on width. Leading spaces
		 * are trimmed unless the line starts a paragraph, and trailing spaces are trimmed with
		 * their break points; both widths join the spare width, and deltX shifts segments left so
		 * the text starts at posX. The spare width is then split equally among the remaining break
		 * points.
		 */
		public final void drawText(Canvas canvas, int begin, int end,
				float posX, float posY, float spaceWidth)
		{
			if (mSpacesSize > 0 && mIsJustify)
			{
				float deltX = 0.0f;
				int headSpacesSize = 0;
				char ch;

				if (!mTextHelper.mIsNewLine && mIsJustify)
				{
					while (begin < end)
					{
						ch = mText.charAt(begin);
						if (ch != ' ' && ch != '\t')
						{
							break;
						}
						deltX += mCharsWidth[0];
						if (ch == '\t')
						{
							deltX += mSpace_TabWidth;
						}
						++begin;
						++headSpacesSize;
					}
					spaceWidth += deltX;
				}

				if (mIsJustify)
				{
					while (end > begin)
					{
						ch = mText.charAt(end - 1);
						if (ch != ' ' && ch != '\t')
						{
							break;
						}
						spaceWidth += mCharsWidth[0];
						if (ch == '\t')
						{
							spaceWidth += mSpace_TabWidth;
						}
						--mSpacesSize;
						--end;
					}
				}

				if (begin < end)
				{
					float spaceOffsetX = 0.0f;

					// For example, 12 spare pixels over 3 break points give 4 each: the segments
					// get offsets 0, 4 and 8, and the final segment after the last break point
					// gets the full 12.
					if (mSpacesSize - headSpacesSize > 0)
					{
						spaceOffsetX = spaceWidth
								/ (mSpacesSize - headSpacesSize);
					}

					float addOffsetX = 0.0f;
					for (int i = headSpacesSize; i < mSpacesSize; ++i) // exclude head spaces and tail spaces
					{
						int space = mSpacesIndex[i] & 0xFFFF;
						canvas.drawText(mText, begin, space, posX + mSpacesWidth[i]
								+ addOffsetX - deltX, posY, mTextPaint);
						addOffsetX += spaceOffsetX;

						// A wide-character break point keeps that character in the segment just
						// drawn, so the next segment starts at the stored index; a space break
						// skips the space.
						if ((mSpacesIndex[i] & 0x10000) == 0x10000) {
							begin = space;
						} else {
							begin = space+1;
						}
					}

					if (begin < end)
					{
						canvas.drawText(mText, begin, end, posX + mSpacesWidth[mSpacesSize]
								+ spaceWidth - deltX, posY,
								mTextPaint);
					}
				}
			} else
			{
				drawText(canvas, begin, end, posX, posY);
			}

			mSpacesSize = 0;
			mTextHelper.mIsNewLine = false;
		}

		/**
		 * Draws a line without stretching, as used for lines ending at a newline and as the
		 * fallback. With no break points the range is drawn directly; unjustified lines are drawn
		 * as a substring with each tab replaced by two spaces; justified lines are drawn segment
		 * by segment at their measured offsets.
		 */
		public final void drawText(Canvas canvas, int begin, int end,
				float posX, float posY)
		{
			if (mSpacesSize <= 0) // no spaces
			{
				canvas.drawText(mText, begin, end, posX, posY, mTextPaint);
			} else
			{
				if (!mIsJustify)
				{
					String line = mText.substring(begin, end);
					line = line.replaceAll("\t", "  ");
					canvas.drawText(line, posX, posY, mTextPaint);
				} else
				{
					char ch;
					float deltX = 0.0f;
					int headSpacesSize = 0;
					if (!mTextHelper.mIsNewLine)
					{
						while (begin < end)
						{
							ch = mText.charAt(begin);
							if (ch != ' ' && ch != '\t')
							{
								break;
							}
							deltX += mCharsWidth[0];
							if (ch == '\t')
							{
								deltX += mSpace_TabWidth;
							}
							++begin;
							++headSpacesSize;
						}
					}

					if (begin < end)
					{
						for (int i = headSpacesSize; i < mSpacesSize; ++i) //exclude head spaces;
						{
							int space = mSpacesIndex[i] & 0xFFFF;
							canvas.drawText(mText, begin, space, posX
									+ mSpacesWidth[i] - deltX, posY,
									mTextPaint);
							// wide-character break points keep the character
							if ((mSpacesIndex[i] & 0x10000) == 0x10000) {
								begin = space;
							} else {
								begin = space+1;
							}
						}

						if (begin < end)
						{
							canvas.drawText(mText, begin, end, posX + mSpacesWidth[mSpacesSize]
									- deltX, posY, mTextPaint);
						}
					}
				}
			}

			mSpacesSize = 0;
			mTextHelper.mIsNewLine = false;
		}
	}

	final static public int WORDS_PERSCREEN = 512;
	final static public int SCROLL_OFFSET = 10;
	final static public int EXTBUF_SIZE = 50;
	/**
	 * The three draw modes are consecutive so setDrawMode can range-check them.
	 */
	final static public int DRAW_NEXT_TEXT = 0;
	final static public int DRAW_PRE_TEXT = 1;
	final static public int DRAW_ALL_TEXT = 2;

	 /**
	  * Start and exclusive end of the visible window in mText; drawPage advances the end to the
	  * first character that did not fit.
	  */
	 int mTextPosS;
	 int mTextPosE;
	 Handler mHandler;
	/**
	 * Last line of the most recent page, kept for setText when the setting to show it is on;
	 * prepareBitmap clears it before each layout.
	 */
	public String mLastLine;
	public Drawable mProgressDrawable;
	public boolean mIsDrawingFinished;

	 PageTurningEffect mPageTurningEffect;
	 int mPageEffectMode;

	 int mDrawMode;
	 /**
	  * 0 for forward and 1 for backward, set by scrollToNext and scrollToPre.
	  */
	 int mScrollDir;

	 int mTextAlignment;

	 UserData mData;

	 int mLineSpace;

	 float mLeftMargin;
	 float mRightMargin;
	 float mTopMargin;
	 float mBottomMargin;

	 String mText;
	 int mTextStart;
	 /**
	  * Per-character advance widths of mText, filled by prepareBitmap and read by the layout loops
	  * and findPrePage.
	  */
	 float mTextWidths[];

	 TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	 /**
	  * Back buffer that layout draws into and front buffer that onDraw shows; they swap roles
	  * whenever a new page becomes current.
	  */
	 Bitmap mBuffBitmap;
	 Bitmap mCurrBitmap;
	 Canvas mBuffCanvas;

	 _TextHelper mTextHelper;

	 /**
	  * Set by the scroll methods and cleared by onDraw once it has laid out the requested page.
	  */
	 boolean mGetPageContent;

	 /**
	  * Cleared by onPause and set by onResume; it gates new layouts in onDraw.
	  */
	 boolean mRedraw;
	public boolean mEnableFloatZoomCtrl;

	public FloatZoomControl mFloatZoomCtrl;
	public FloatSeekBar mFloatSeekBar;

	 float mTextSize;
}
