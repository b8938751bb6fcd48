/*
 * Renders a book's text page by page onto a SurfaceView, keeps rendered pages in off-screen
 * bitmaps and animates the turns between them. Font and layout state live in a PaintContext, and
 * the reading position lives in a CoreContext and two Page objects. drawBitmap paints the target
 * page into the back bitmap; then draw or a turn animation copies bitmaps to the surface, and the
 * front and back bitmaps swap. An internal Handler drives the work: invalidate calls, drags and
 * auto-scroll ticks post messages, and each animation frame reposts its own message until its
 * Scroller or flip effect finishes. onResume loads the settings and surfaceChanged sizes the
 * bitmaps, so no page can be drawn before the surface has a size.
 */
package com.vellelor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Scroller;

import com.vellelor.iReader.core.InformationBar;
import com.vellelor.iReader.core.block.AutoScroller;
import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.bookeffect.BookPageTurnEffect;
import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;
import com.vellelor.iReader.core.reader.CharReader;
import com.vellelor.iReader.data.TextDayNightTheme;
import com.vellelor.iReader.data.TextSettings;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.dialog.SearchDialog;
import com.vellelor.iReader.ui.extension.control.FloatSearchBar;
import com.vellelor.iReader.ui.extension.control.FloatSeekBar;
import com.vellelor.iReader.ui.extension.control.FloatVerticalSeekBar;
import com.vellelor.iReader.ui.extension.control.FloatZoomControl;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the surface callbacks so it can size bitmaps when the surface changes, and the search
 * listener so it can move to a match.
 */
public class BookView extends SurfaceView implements SurfaceHolder.Callback, SearchDialog.OnSearchListener {
	/**
	 * Default touch point for turns started from code: 80 px in from the top-left corner for
	 * backward turns (direction 1), and from the bottom-right corner otherwise.
	 */
	static final int PAGE_START_X = 80;
	static final int PAGE_START_Y = 80;
	/**
	 * Fold colour given to the flip effect when a background image is set, in place of the plain
	 * background colour.
	 */
	static final int BGIMAGE_BG_COLOR = 0xFFFFDEAD;

	/**
	 * Constructor used from code. parentHandler receives status messages (104, 106, 51);
	 * surfaceChanged always sends 104 to it, so the attrs-only constructors, which leave it null,
	 * are not enough on their own.
	 */
	public BookView(Context context, Handler parentHandler) {
		this(context, (AttributeSet) null);
		mParentHandler = parentHandler;
	}

	public BookView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * Bitmaps are not created here because the width and height are unknown until surfaceChanged.
	 * Only the helpers, pages, rects and the handler are built.
	 */
	public BookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mHolder = this.getHolder();
		mHolder.addCallback(this);

		mFloatSeekBar = new FloatSeekBar(context, this);
		mFloatSearchBar = new FloatSearchBar(context, this);
		mFloatZoomCtrl = new FloatZoomControl(context, this);

		mBuffCanvas = new Canvas();
		mFrontPage = new Page();
		mBackPage = new Page();
		mInformationBar = new InformationBar();
		mFloatVerticalSeekBar = new FloatVerticalSeekBar(context, this);

		this.enableFloatZoomCtrl(true);

		mData = UserData.getInstance();

		mSrcR0 = new Rect();
		mDstR0 = new Rect();
		mSrcR1 = new Rect();
		mDstR1 = new Rect();

		mScroller = new Scroller(context);
		mPaintContext = new PaintContext();
		mBookPageTurnEffect = new BookPageTurnEffect(mScroller);
		mCoreContext = new CoreContext();

		mIsShowInforBar = false;
		mCanPageTurning = false;
		mIsPageTurningFinished = true;
		mIsPageTurningContinue = true;

		// Effect 5 selects the folding-page animation in the handler. The flag bits stay empty
		// because setPageTurningEffect is not called here. Until it is, startPageTurning would
		// treat a slide as a vertical expand (no horizontal bit, no scroll bit).
		mPageTurnningEffect = 5;
		mPageTurnningEffectFlag = PAGE_EFFECT_NONE_BIT;
		// 4 is neither forward (0) nor back (1), so no direction is set until the first turn.
		mPageScrollDir = 4;

		mAutoScroller = new AutoScroller();
		mAutoScrollMode = 0;
		mAutoScrollCoverMode = true;

		// The Handler is created with no arguments, so it binds to the constructing thread's
		// Looper. It must exist before any invalidate or update*Info call posts to it.
		newHandler();
		mFloatSearchBar.setStopListener(mStopClickListener);
	}

	public final void setReader(CharReader reader) {
		mCoreContext.setReader(reader);
	}

	/**
	 * Mode 2 makes each auto-scroll tick turn a whole page forward. Other modes hand mode and
	 * value to AutoScroller.start, with value used as the pixel step.
	 */
	public final void setAutoScroll(int mode, int value) {
		mAutoScrollMode = mode;
		mAutoScrollPixels = value;
	}

	/**
	 * Maps the effect code to bits: 1 gives 0x05 (scroll, horizontal), 2 gives 0x09 (scroll,
	 * vertical), 3 gives 0x06 (expand, horizontal) and 4 gives 0x0A (expand, vertical). Codes 0
	 * and 5 leave the flag empty; the handler tests those codes directly.
	 */
	public final void setPageTurningEffect(int effect) {
		mPageTurnningEffect = effect;

		mPageTurnningEffectFlag = PAGE_EFFECT_NONE_BIT;
		if (effect == 1 || effect == 2) {
			mPageTurnningEffectFlag |= PAGE_EFFECT_SCROLL_BIT;
		}
		if (effect == 3 || effect == 4) {
			mPageTurnningEffectFlag |= PAGE_EFFECT_EXPAND_BIT;
		}
		if (effect == 1 || effect == 3) {
			mPageTurnningEffectFlag |= PAGE_EFFECT_HORIZONTAL_BIT;
		}
		if (effect == 2 || effect == 4) {
			mPageTurnningEffectFlag |= PAGE_EFFECT_VERTICAL_BIT;
		}
	}

	/**
	 * Renders the drawable once into mBackgroundBitmap. With a drawable the page bitmaps need
	 * ARGB_8888, so that areas erased to colour 0 are transparent and show the background drawn
	 * under them; without one, RGB_565 is enough. Nothing is rebuilt until prepareBitmap has made
	 * mBackBitmap, and that method paints the background itself.
	 */
	public final void setBackgroundDrawable(final BitmapDrawable bmpDrawable) {
		mBackgroundDrawable = bmpDrawable;

		Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
		if (mBackgroundDrawable == null) {
			mBackgroundBitmap = null;
		} else if (mBackBitmap != null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
			if (mBackgroundBitmap == null) {
				mBackgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
			}
			if (mBackgroundBitmap != null) {
				mBuffCanvas.setBitmap(mBackgroundBitmap);
				// The bounds include the top and bottom padding, so the drawable is stretched over
				// the padded height and the part below mHeight falls outside the bitmap.
				mBackgroundDrawable.setBounds(0, 0, mWidth, mHeight + mTopPadding + mBottomPadding);
				mBackgroundDrawable.draw(mBuffCanvas);
			}
		}

		// Each page bitmap is replaced only when its config differs. A replaced bitmap is blank,
		// so the page must be redrawn before it is shown.
		if (mBackBitmap != null) {
			if (mFrontBitmap.getConfig() != bitmapConfig) {
				mFrontBitmap = Bitmap.createBitmap(mWidth, mHeight, bitmapConfig);
			}
			if (mBackBitmap.getConfig() != bitmapConfig) {
				mBackBitmap = Bitmap.createBitmap(mWidth, mHeight, bitmapConfig);
			}
			if (mDrawingBitmap.getConfig() != bitmapConfig) {
				mDrawingBitmap = Bitmap.createBitmap(mWidth, mHeight, bitmapConfig);
			}
			// The information bar gets its strip bitmap in the same config, so it blends with the
			// pages.
			mInformationBar.createBitmap(bitmapConfig, mWidth);
		}
	}

	public final void setFloatSeekBarEnable(boolean enable) {
		mFloatSeekBar.setVisible(enable);
	}

	public final void setFloatVerticalSeekBarEnable(boolean enable) {
		mFloatVerticalSeekBar.setVisible(enable);
	}

	public final void enableFloatZoomCtrl(boolean enable) {
		mEnableFloatZoomCtrl = enable;
	}

	public final boolean enableFloatZoomCtrl() {
		return mEnableFloatZoomCtrl;
	}

	public final void showSearchBar() {
		mFloatSearchBar.show();
	}

	public final void removeFloatControls() {
		mFloatZoomCtrl.hide();
		mFloatSeekBar.hide();
		mFloatSearchBar.hide();
		mFloatVerticalSeekBar.hide();
	}

	/**
	 * Duration passed both to Scroller.startScroll, which reads it in milliseconds, and to the
	 * flip effect's startAnimation.
	 */
	public final void setPageTurningTime(int time) {
		mPageTurnningDuration = time;
	}

	public final void setShowLastLine(boolean isshow) {
		mPaintContext.mIsShowLastLine = isshow;
	}

	public final float getTextSize() {
		return mPaintContext.mTextPaint.getTextSize();
	}

	/**
	 * Also resizes the search-highlight style and refreshes the cached font metrics, which would
	 * otherwise still describe the old size.
	 */
	public final void setTextSize(float size) {
		mPaintContext.mTextPaint.setTextSize(size);
		PaintContext.mSearchTextStyle.setFontSize(size);
		mPaintContext.mFontMetrics = mPaintContext.mTextPaint.getFontMetricsInt();
	}

	public final void setTextColor(int color) {
		mPaintContext.mTextPaint.setColor(color);
	}

	public final void setSearchTextColor(int color, int bgColor) {
		PaintContext.mSearchTextStyle.setColor(color, bgColor);
	}

	/**
	 * Set on both paints so that plain and styled runs cast the same shadow.
	 */
	public final void setShadow(float r, float dx, float dy, int color) {
		mPaintContext.mTextPaint.setShadowLayer(r, dx, dy, color);
		mPaintContext.mStylePaint.setShadowLayer(r, dx, dy, color);
	}

	public final void setLineSpacing(int space) {
		mPaintContext.mLineSpace = space;
	}

	public final void setTextLeftMargin(int left) {
		mPaintContext.mLeftMargin = left;
	}

	public final void setTextRightMargin(int right) {
		mPaintContext.mRightMargin = right;
	}

	public final void setTextTopMargin(int top) {
		mPaintContext.mTopMargin = top;
	}

	public final void setTextBottomMargin(int bottom) {
		mPaintContext.mBottomMargin = bottom;
	}

	public final void setTextMargin(int left, int right, int top, int bottom) {
		mPaintContext.mLeftMargin = left;
		mPaintContext.mRightMargin = right;
		mPaintContext.mTopMargin = top;
		mPaintContext.mBottomMargin = bottom;
	}

	@Override
	public final void setTextAlignment(int align) {
		// Stored as a short, so only the low 16 bits of align are kept.
		mPaintContext.mTextAlignment = (short) align;
	}

	public final void setIsCJKJustify(boolean justify) {
		mPaintContext.mIsJustifyForCJK = justify;
	}

	/**
	 * Sets the typeface on both paints and refreshes the metrics. The style-aware overloads build
	 * on this.
	 */
	protected void setTypeface(Typeface typeface) {
		mPaintContext.mTextPaint.setTypeface(typeface);
		mPaintContext.mStylePaint.setTypeface(typeface);

		mPaintContext.mFontMetrics = mPaintContext.mTextPaint.getFontMetricsInt();
	}

	/**
	 * Bold is synthesised with fake-bold and italic with a -0.25 skew. The search style copies
	 * both so highlighted text matches.
	 */
	public void setTypeface(Typeface typeface, boolean bold, boolean italic) {
		mPaintContext.mStylePaint.setTypeface(typeface);

		mPaintContext.mTextPaint.setTypeface(typeface);
		mPaintContext.mTextPaint.setFakeBoldText(bold);
		mPaintContext.mTextPaint.setTextSkewX(italic ? -0.25f : 0f);
		
		PaintContext.mSearchTextStyle.setBold(bold);
		PaintContext.mSearchTextStyle.setItalic(italic);

		mPaintContext.mFontMetrics = mPaintContext.mTextPaint.getFontMetricsInt();
	}

	/**
	 * Builds a styled typeface, then synthesises only what that font lacks. Example: style
	 * BOLD_ITALIC (3) on a family whose created font reports style BOLD (1) gives need = 3 & ~1 =
	 * 2, so there is no fake bold but the skew is applied.
	 */
	public void setTypeface(Typeface typeface, int style) {
		if (style > 0) {
			Typeface font;
			if (typeface == null) {
				font = Typeface.defaultFromStyle(style);
			} else {
				font = Typeface.create(typeface, style);
			}
			setTypeface(font);
			mPaintContext.mStylePaint.setTypeface(font);

			int typefaceStyle = font != null ? font.getStyle() : 0;
			int need = style & ~typefaceStyle;
			mPaintContext.mTextPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			mPaintContext.mTextPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);

			PaintContext.mSearchTextStyle.setBold((need & Typeface.BOLD) != 0);
			PaintContext.mSearchTextStyle.setItalic((need & Typeface.ITALIC) != 0);
		} else {
			mPaintContext.mTextPaint.setFakeBoldText(false);
			mPaintContext.mTextPaint.setTextSkewX(0f);
			mPaintContext.mStylePaint.setTypeface(typeface);
			
			PaintContext.mSearchTextStyle.setBold(false);
			PaintContext.mSearchTextStyle.setItalic(false);

			setTypeface(typeface);
		}

		mPaintContext.mFontMetrics = mPaintContext.mTextPaint.getFontMetricsInt();
	}

	public final boolean isTextBold() {
		return mPaintContext.mTextPaint.isFakeBoldText();
	}

	/**
	 * The normal and lighter variants differ only in stroke width on both paints: 0.1 versus 0.
	 */
	public final void setTextNormal() {
		mPaintContext.mTextPaint.setStrokeWidth(0.1f);
		mPaintContext.mStylePaint.setStrokeWidth(0.1f);
	}

	public final void setTextLighter() {
		mPaintContext.mTextPaint.setStrokeWidth(0f);
		mPaintContext.mStylePaint.setStrokeWidth(0f);
	}

	public final void setTextBold(boolean bold) {
		mPaintContext.mTextPaint.setFakeBoldText(bold);
		PaintContext.mSearchTextStyle.setBold(bold);
	}

	public final void setTextItalic(boolean italic) {
		mPaintContext.mTextPaint.setTextSkewX(italic ? -0.25f : 0f);
		PaintContext.mSearchTextStyle.setItalic(italic);
	}

	@Override
	public final void setBackgroundColor(int color) {
		mBackgroundColor = color;
		mInformationBar.setBackgroundColor(color);
	}

	public final InformationBar getInformationBar() {
		return mInformationBar;
	}

	/**
	 * Read by every drawing routine. Changing it does not repaint by itself.
	 */
	public final void setShowInformationBar(boolean show) {
		mIsShowInforBar = show;
	}

	public final void updateInformationBarTheme(TextDayNightTheme theme) {
		mInformationBar.updateTheme(theme, true);
	}

	/**
	 * Each update posts message 130. That message repaints the bar onto the front bitmap only when
	 * the bar is shown and neither a slide nor auto-scroll is running. Turn messages 100–102 drop
	 * any 130 messages still pending.
	 */
	public final void updateTimeInfo(String time) {
		mInformationBar.updateTimeInfo(time);
		mHandler.sendEmptyMessage(130);
	}

	public final void updateTitleInfo(String title) {
		mInformationBar.updateTitleInfo(title);
		mHandler.sendEmptyMessage(130);
	}

	public final void updateBatteryInfo(int battery) {
		mInformationBar.updateBatteryInfo(battery);
		mHandler.sendEmptyMessage(130);
	}

	/**
	 * Returns whichever Page is in front now. Completed drags swap the two pages, so a reference
	 * held across a drag may no longer be the front page.
	 */
	public final Page getPage() {
		return mFrontPage;
	}
	
	public final CoreContext getCoreContext() {
		return mCoreContext;
	}

	/**
	 * e1 is the gesture start and e2 the current point. The drag handlers read these four fields
	 * when messages 107 and 108 run, so they must be set before posting.
	 */
	public final void setDraggingXY(MotionEvent e1, MotionEvent e2) {
		mDraggingX1 = (int)e1.getX();
		mDraggingY1 = (int)e1.getY();
		mDraggingX2 = (int)e2.getX();
		mDraggingY2 = (int)e2.getY();
	}

	/**
	 * Resets the core context first, then both pages against it, passing begin2end on to each.
	 */
	public final void reset(boolean begin2end) {
		mCoreContext.reset();
		mFrontPage.reset(mCoreContext, begin2end);
		mBackPage.reset(mCoreContext, begin2end);
	}

	/**
	 * Copies the stored settings into the paint context and pages. The typeface is set before the
	 * size; setTextSize then refreshes the metrics for both. Indent type 2 queries the reader, so
	 * setReader must come first in that case.
	 */
	public final void onResume() {
		TextSettings txtSettings = mData.mTextSettings;
		TextDayNightTheme txtTheme = txtSettings.mTextDayNightTheme;

		mPaintContext.setShowLastLine(txtSettings.mShowLastLineOfPrePage);
		mPaintContext.mTextPaint.setColor(txtTheme.mTextColors.mFontColor);
		mPaintContext.mLineSpace = txtSettings.mTextLayout.mLineSpace;
		mPaintContext.mTextAlignment = (short) txtSettings.mTextLayout.mAlignment;
		mPaintContext.mLeftMargin = txtSettings.mTextLayout.mLeftMargin;
		mPaintContext.mRightMargin = txtSettings.mTextLayout.mRightMargin;
		mPaintContext.mTopMargin = txtSettings.mTextLayout.mTopMargin;
		mPaintContext.mBottomMargin = txtSettings.mTextLayout.mBottomMargin;

		PaintContext.mSearchTextStyle.setColor(txtTheme.mTextColors.mSearchTextFontColor,
				txtTheme.mTextColors.mSearchTextBgColor);
		mPaintContext.mTextPaint.setColor(txtTheme.mTextColors.mFontColor);
		
		setTypeface(txtSettings.mTextFont.getTypeface(), txtSettings.mTextFont.isBoldStyle(), txtSettings.mTextFont.isItalicStyle());
		setTextSize(txtSettings.mTextFont.mSize);

		if (txtSettings.mTextFont.isLighterStyle()) {
			setTextLighter();
		} else {
			setTextNormal();
		}

		// Shadow values are stored in tenths. For example, a stored radius of 15 becomes 1.5f.
		setShadow((float) txtSettings.mTextFontShadow.mR / 10.0f,(float) txtSettings.mTextFontShadow.mX / 10.0f,
				(float) txtSettings.mTextFontShadow.mY / 10.0f, txtSettings.mTextFontShadow.mColor);

		mAutoScrollMode = txtSettings.mAutoScrollMode;
		mAutoScrollCoverMode = txtSettings.mAutoScrollCoverMode;
		mAutoScrollPixels = txtSettings.mAutoScrollPixels;

		setPageTurningEffect(txtSettings.mPageTurningEffect);
		mPageTurnningDuration = txtSettings.mPageTurningTime;
		mIsPageTurningContinue = txtSettings.mIsPageTurningContinue;

		mPaintContext.mIsShowLastLine = mData.mTextSettings.mShowLastLineOfPrePage;
		mPaintContext.mIsShowBlankLine = mData.mTextSettings.mIsShowBlankLines;
		mPaintContext.mIsIndent = mData.mTextSettings.mIsLineIndent;

		// indent type 1 fills with ideographic spaces, 2 with the reader's own indent char
		char ch = ' ';
		if (mData.mTextSettings.mLineIndentType == 1) {
			ch = '\u3000';
		} else if (mData.mTextSettings.mLineIndentType == 2) {
			ch = mCoreContext.mCharReader.getIndentChar();
		}
		// Any indent type other than 1 or 2 keeps a plain space as the fill character.
		mPaintContext.calcIndent(ch, mData.mTextSettings.mLineIndentCount);

		// Restores the per-book first-new-line flag; onPause writes it back.
		mFrontPage.mFirstIsNewLine = mData.mStream.mBookItem.mEnableSetting.isFirstNewLine();

		mFrontPage.recycleMem();
		mBackPage.recycleMem();

		BitmapDrawable drawable;
		// A background image is used only when it is enabled and its drawable loads. Otherwise the
		// colour is applied, and the null drawable switches existing page bitmaps back to RGB_565.
		if (txtTheme.mBGImageEnable && (drawable = txtTheme.getBgImageDrawable(false)) != null) {
			setBackgroundDrawable(drawable);
		} else {
			setBackgroundColor(txtTheme.mTextColors.mBgColor);
			setBackgroundDrawable(null);
		}

		mInformationBar.onResume(txtTheme, txtSettings.mInforBarSetting);
		// The time is formatted in 24-hour HH:mm with the default locale.
		mInformationBar.updateTimeInfo(new SimpleDateFormat("HH:mm").format(new Date()));
		mIsShowInforBar = txtSettings.isShowInformationBar(mData.mGeneralSettings.mEnableFullScreen);
	}

	/**
	 * Stops auto-scroll and ends a search that is either visible or still running. It then hides
	 * every floating control and saves the front page's first-new-line flag to the book settings.
	 */
	public final void onPause() {
		if (!mAutoScroller.isStopped()) {
			mAutoScroller.stop();
		}
		if (mFloatSearchBar.isVisible() || !mCoreContext.mCharReader.isStopSearch()) {
			mCoreContext.mCharReader.stopSearch(mCoreContext, mFrontPage);
		}
		mFloatZoomCtrl.hide();
		mFloatSeekBar.hide();
		mFloatSearchBar.hide();
		mFloatVerticalSeekBar.hide();

		mData.mStream.mBookItem.mEnableSetting.isFirstNewLine(mFrontPage.mFirstIsNewLine);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mHandler.removeMessages(103);
		} else if (!mAutoScroller.isStopped()) {
			mAutoScroller.stop(mPaintContext, mFrontPage, false, false);
			if (mIsShowInforBar) {
				mInformationBar.onDraw(mPaintContext.getCanvas(), mWidth, mHeight, true);
			}
		}

		mPaintContext.prepare(mData.mScreenWidth, mData.mScreenHeight);
		mWidth = width;
		mHeight = height;

		// Draw flag 4 makes drawBitmap lay out the current page in place with Page.draw. Flag 0
		// draws forward, and 1–3 draw backward.
		mPaintContext.setDrawFlag((short) 4);

		// Order matters: size the bitmaps, paint into the back bitmap, swap so it becomes front,
		// then post it to the surface.
		prepareBitmap();
		drawBitmap(mFrontPage);
		swapBitmaps();
		draw(mFrontBitmap);

		// The parent is told the surface has been redrawn at its new size; auto-scroll then
		// continues.
		mParentHandler.sendEmptyMessage(104);

		mAutoScroller.resume();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mHandler.removeMessages(103);
		} else if (!mAutoScroller.isStopped()) {
			mAutoScroller.stop(mPaintContext, mFrontPage, false, true);
			if (mIsShowInforBar) {
				mInformationBar.onDraw(mPaintContext.getCanvas(), mWidth, mHeight, true);
			}
		}

		mFirstBitmap = null;
		mSecondBitmap = null;
	}

	/**
	 * Maps scrollDir 0 to message 101 and 1 to 102; anything else posts 100 and stores direction
	 * 0. The draw flag keeps the raw value. For example, invalidate(4) sets flag 4, a full redraw,
	 * and posts 100, which the handler shows without animation. Ignored until prepareBitmap has
	 * created the bitmaps.
	 */
	public final void invalidate(short scrollDir) {
		if (mBackBitmap != null) {
			mPaintContext.setDrawFlag(scrollDir);

			mPageScrollDir = scrollDir;

			int messageID = 100;
			if (mPageScrollDir == 0) {
				messageID = 101;
			} else if (mPageScrollDir == 1) {
				messageID = 102;
			} else {
				mPageScrollDir = 0;
			}
			
			int x = PAGE_START_X;
			int y = PAGE_START_Y;
			if (mPageScrollDir != 1) {
				x = mWidth - PAGE_START_X;
				y = mHeight - PAGE_START_Y;
			}
			
			Message msg = mHandler.obtainMessage(messageID, x, y);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as invalidate(short), but the caller supplies the touch point; (0, 0) means use the
	 * default corner.
	 */
	public final void invalidate(short scrollDir, int x, int y) {
		if (mBackBitmap != null) {
			mPaintContext.setDrawFlag(scrollDir);

			mPageScrollDir = scrollDir;

			int messageID = 100;
			if (mPageScrollDir == 0) {
				messageID = 101;
			} else if (mPageScrollDir == 1) {
				messageID = 102;
			} else {
				mPageScrollDir = 0;
			}
			
			if (x == 0 && y == 0) {
				x = PAGE_START_X;
				y = PAGE_START_Y;
				if (mPageScrollDir != 1) {
					x = mWidth - PAGE_START_X;
					y = mHeight - PAGE_START_Y;
				}
			}
			
			Message msg = mHandler.obtainMessage(messageID, x, y);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The draw mode and the animation direction are chosen separately. onSearch's invalidate(0, 1)
	 * draws forward from the new position (flag 0, message 101) while the slide runs backward.
	 * Here scrollDir is stored unchanged, even when it is neither 0 nor 1.
	 */
	public final void invalidate(short operate, short scrollDir) {
		if (mBackBitmap != null) {
			mPaintContext.setDrawFlag(operate);

			mPageScrollDir = scrollDir;

			int x = PAGE_START_X;
			int y = PAGE_START_Y;
			if (mPageScrollDir != 1) {
				x = mWidth - PAGE_START_X;
				y = mHeight - PAGE_START_Y;
			}

			int messageID = 100;
			if (operate == 0) {
				messageID = 101;
			} else if (operate == 1) {
				messageID = 102;
			}
			Message msg = mHandler.obtainMessage(messageID, x, y);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			mAutoScroller.active();
		} else {
			mAutoScroller.sleep();
		}
	}

	public final boolean canForward() throws UnsupportedEncodingException {
		return mFrontPage.canForward(mCoreContext);
	}

	public final boolean canBack() throws UnsupportedEncodingException {
		return mFrontPage.canBack(mCoreContext);
	}

	/**
	 * A new turn is allowed when the last one has finished, or when the continuous-turning setting
	 * lets input interrupt a turn in progress.
	 */
	public final boolean canPageTurning() {
		System.out.println("****Page:" + mIsPageTurningFinished + "  " + mIsPageTurningContinue);
		return mIsPageTurningFinished || mIsPageTurningContinue;
	}

	/**
	 * The front bitmap is what is on screen. Drawing always goes into the back bitmap, and
	 * swapping makes the result current.
	 */
	protected final void swapBitmaps() {
		Bitmap temp = mFrontBitmap;
		mFrontBitmap = mBackBitmap;
		mBackBitmap = temp;
	}

	/**
	 * The background bitmap is rebuilt only when it is smaller than needed; page bitmaps are
	 * rebuilt on any size or config mismatch. A new front bitmap clears mCanPageTurning until draw
	 * next runs. A zero width or height leaves the page bitmaps untouched.
	 */
	protected void prepareBitmap() {
		Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
		if (mBackgroundDrawable != null) {
			if (mBackgroundBitmap == null || mBackgroundBitmap.getWidth() < mWidth
					|| mBackgroundBitmap.getHeight() < mHeight + mTopPadding + mBottomPadding) {
				mBackgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
			}
			bitmapConfig = Bitmap.Config.ARGB_8888;
			mBuffCanvas.setBitmap(mBackgroundBitmap);
			mBackgroundDrawable.setBounds(0, 0, mWidth, mHeight + mTopPadding + mBottomPadding);
			mBackgroundDrawable.draw(mBuffCanvas);
		}

		if (mWidth > 0 && mHeight > 0) {
			if (mFrontBitmap == null || mFrontBitmap.getWidth() != mWidth
					|| mFrontBitmap.getHeight() != mHeight || mFrontBitmap.getConfig() != bitmapConfig) {
				mFrontBitmap = Bitmap.createBitmap(mWidth, mHeight, bitmapConfig);
				mCanPageTurning = false;
			}
			if (mBackBitmap == null || mBackBitmap.getWidth() != mWidth
					|| mBackBitmap.getHeight() != mHeight || mBackBitmap.getConfig() != bitmapConfig) {
				mBackBitmap = Bitmap.createBitmap(mWidth, mHeight, bitmapConfig);
			}
			if (mDrawingBitmap == null || mDrawingBitmap.getWidth() != mWidth
					|| mDrawingBitmap.getHeight() != mHeight || mDrawingBitmap.getConfig() != bitmapConfig) {
				mDrawingBitmap = Bitmap.createBitmap(mWidth, mHeight, bitmapConfig);
			}
			mInformationBar.createBitmap(bitmapConfig, mWidth);
		}
	}

	/**
	 * Clears the back bitmap (to transparent when a background image sits underneath) and limits
	 * text between the bar strips. For example, height 800 with bar offsets 30 and 20 gives a text
	 * rect from y 30 to y 780. The draw flag selects draw, forwardDraw or backDraw. On success the
	 * page, reading position and bar are painted. An encoding error notifies the parent with 106.
	 * The result is in mBackBitmap and the caller must swap.
	 */
	protected boolean drawBitmap(Page page) {
		if (mBackgroundDrawable != null) {
			mBackBitmap.eraseColor(0);
		} else {
			mBackBitmap.eraseColor(mBackgroundColor);
		}

		int topHeight = 0;
		int bottomHeight = 0;
		if (mIsShowInforBar) {
			topHeight = mInformationBar.getTopOffset();
			bottomHeight = mInformationBar.getBottomOffset();
		}
		mPaintContext.setRect(0f, topHeight, mWidth, mHeight - bottomHeight);
		mPaintContext.calcYOffset(0);
		
		mBuffCanvas.setBitmap(mBackBitmap);
		mPaintContext.mCanvas = mBuffCanvas;

		boolean isok = true;
		try {
			if (mPaintContext.mDrawFlag >= 4) {
				isok = page.draw(mCoreContext, mPaintContext);
			} else if (mPaintContext.mDrawFlag == 0) {
				isok = page.forwardDraw(mCoreContext, mPaintContext);
			} else {
				isok = page.backDraw(mCoreContext, mPaintContext);
			}

			if (isok) {
				mPaintContext.drawPage(page);
				page.getReadingPosition(mCoreContext);

				if (mIsShowInforBar) {
					mInformationBar.updateReadingInfo(page.getReadingPercent());
					mInformationBar.onDraw(mBuffCanvas, mWidth, mHeight, true);
				}
			}
		} catch (UnsupportedEncodingException e) {
			mParentHandler.sendEmptyMessage(106);
			isok = false;
		}

		return isok;
	}

	/**
	 * Used by drags. Direction comes from mPageScrollDir instead of the draw flag, and the other
	 * page is passed to forwardDraw or backDraw. Otherwise it matches the single-page drawBitmap.
	 */
	protected boolean drawBitmap(Page page, Page backPage) {
		if (mBackgroundDrawable != null) {
			mBackBitmap.eraseColor(0);
		} else {
			mBackBitmap.eraseColor(mBackgroundColor);
		}

		int topHeight = 0;
		int bottomHeight = 0;
		if (mIsShowInforBar) {
			topHeight = mInformationBar.getTopOffset();
			bottomHeight = mInformationBar.getBottomOffset();
		}
		mPaintContext.setRect(0f, topHeight, mWidth, mHeight - bottomHeight);
		mPaintContext.calcYOffset(0);
		mBuffCanvas.setBitmap(mBackBitmap);
		mPaintContext.mCanvas = mBuffCanvas;

		boolean isok = true;
		try {
			if (mPageScrollDir == 0) {
				isok = page.forwardDraw(mPaintContext, mCoreContext, backPage);
			} else {
				isok = page.backDraw(mPaintContext, mCoreContext, backPage);
			}

			if (isok) {
				mPaintContext.drawPage(page);
				page.getReadingPosition(mCoreContext);

				if (mIsShowInforBar) {
					mInformationBar.updateReadingInfo(page.getReadingPercent());
					mInformationBar.onDraw(mBuffCanvas, mWidth, mHeight, true);
				}
			}
		} catch (UnsupportedEncodingException e) {
			mParentHandler.sendEmptyMessage(106);
			isok = false;
		}

		return isok;
	}

	/**
	 * Blits the background image, then the given bitmap, onto the surface. If lockCanvas returns
	 * null (no surface), nothing is drawn, but mCanPageTurning is still set. The canvas is
	 * unlocked only if it was locked.
	 */
	protected void draw(Bitmap drawBitmap) {
		Canvas canvas = null;
		try {
			canvas = mHolder.lockCanvas(null);
			if (canvas != null) {
				if (mBackgroundDrawable != null) {
					canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
				}
				canvas.drawBitmap(drawBitmap, 0, 0, null);
			}
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
		mCanPageTurning = true;
	}

	public final boolean isAutoScrolling() {
		return !mAutoScroller.isStopped();
	}

	public final boolean isPageTurnning() {
		return !mScroller.isFinished();
	}

	public final boolean isPageDragging() {
		return mIsDragging;
	}

	public final void onStartAutoScroll() {
		mAutoScroller.start();
	}

	public final void onPauseAutoScroll() {
		mAutoScroller.suspend();
	}

	public final void onResumeAutoScroll() {
		mAutoScroller.resume();
	}

	/**
	 * Drops pending ticks and lets the auto-scroller repaint the current page into a cleared front
	 * bitmap. It then redraws the bar over it and shows the result.
	 */
	public final void onStopAutoScroll() {
		mHandler.removeMessages(105);

		if (mBackgroundDrawable != null) {
			mFrontBitmap.eraseColor(0);
		} else {
			mFrontBitmap.eraseColor(mBackgroundColor);
		}
		mPaintContext.mCanvas.setBitmap(mFrontBitmap);
		mAutoScroller.stop(mPaintContext, mFrontPage, true, true);
		if (mIsShowInforBar) {
			mInformationBar.onDraw(mPaintContext.getCanvas(), mWidth, mHeight, true);
		}
		draw(mFrontBitmap);
	}

	/**
	 * Freezes the current auto-scroll frame. The visible slices of the front and back bitmaps are
	 * composed into the scratch bitmap, which becomes the front bitmap; the old front bitmap
	 * becomes the new scratch. The scroller is then stopped and the frozen frame shown.
	 */
	protected void pauseAutoScroll() {
		mHandler.removeMessages(105);

		if (mBackgroundDrawable != null) {
			mDrawingBitmap.eraseColor(0);
		} else {
			mDrawingBitmap.eraseColor(mBackgroundColor);
		}
		mPaintContext.mCanvas.setBitmap(mDrawingBitmap);

		mAutoScroller.getScrollRect(mSrcR0, mDstR0, mSrcR1, mDstR1, mWidth);
		mPaintContext.mCanvas.drawBitmap(mFrontBitmap, mSrcR0, mDstR0, null);
		mPaintContext.mCanvas.drawBitmap(mBackBitmap, mSrcR1, mDstR1, null);

		Bitmap bitmap = mFrontBitmap;
		mFrontBitmap = mDrawingBitmap;
		mDrawingBitmap = bitmap;

		mAutoScroller.stop(mPaintContext, mFrontPage, false, false);
		if (mIsShowInforBar) {
			mInformationBar.onDraw(mPaintContext.getCanvas(), mWidth, mHeight, true);
		}
		draw(mFrontBitmap);
	}

	/**
	 * Prepares the back bitmap and the paint context in forward mode (flag 0) and starts the
	 * auto-scroller. It returns false if the scroller declines to start or an encoding error
	 * occurs. In non-cover mode the blank area at the bottom of the front bitmap is painted first,
	 * and if needed the first text line goes into the back bitmap. The buffer canvas is left on
	 * the back bitmap.
	 */
	protected boolean startAutoScroll() {
		if (mBackgroundDrawable != null) {
			mBackBitmap.eraseColor(0);
		} else {
			mBackBitmap.eraseColor(mBackgroundColor);
		}

		int topHeight = 0;
		int bottomHeight = 0;
		if (mIsShowInforBar) {
			topHeight = mInformationBar.getTopOffset();
			bottomHeight = mInformationBar.getBottomOffset();
		}
		mPaintContext.setRect(0f, topHeight, mWidth, mHeight - bottomHeight);
		mPaintContext.mCanvas = mBuffCanvas;
		mPaintContext.mDrawFlag = 0;
		mPaintContext.calcYOffset(0);

		try {
			if (!mAutoScroller.start(mPaintContext, mCoreContext, mFrontPage, mAutoScrollMode, mAutoScrollPixels, mAutoScrollCoverMode)) {
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			mParentHandler.sendEmptyMessage(106);
			return false;
		}

		if (!mAutoScrollCoverMode && mAutoScroller.isBottomBlankAreaToDraw()) {
			mBuffCanvas.setBitmap(mFrontBitmap);
			mAutoScroller.drawBottomBlankArea(mPaintContext, mFrontPage);

			if (mAutoScroller.needDrawingFirst()) {
				mBuffCanvas.setBitmap(mBackBitmap);
				mAutoScroller.drawTextLine(mPaintContext, mFrontPage);
			}
		}

		mBuffCanvas.setBitmap(mBackBitmap);

		return true;
	}

	/**
	 * Draws one auto-scroll frame directly to the surface. When onAutoScroll returns true, the
	 * front and back bitmaps swap. If the scroller stopped during the step, the front page is
	 * repainted whole; otherwise the two slices from getScrollRect are composed, with a dividing
	 * line in cover mode. The bar is drawn onto the surface canvas, not into a bitmap.
	 */
	protected void autoScrolling() {
		Canvas canvas = null;
		int bgColor = mBackgroundColor;
		// With a background image, the erase colour is 0, so cleared areas stay transparent over
		// the image.
		bgColor = mBackgroundDrawable != null ? 0 : bgColor;

		try {
			canvas = mHolder.lockCanvas(null);
			if (canvas != null) {
				if (mBackgroundDrawable != null) {
					canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
				}

				if (mAutoScroller.onAutoScroll(mPaintContext, mCoreContext, mFrontPage, mFrontBitmap, bgColor)) {
					Bitmap bitmap = mFrontBitmap;
					mFrontBitmap = mBackBitmap;
					mBackBitmap = bitmap;
				}

				if (mAutoScroller.isStopped()) {
					if (mBackgroundDrawable != null) {
						mFrontBitmap.eraseColor(0);
					} else {
						mFrontBitmap.eraseColor(mBackgroundColor);
					}
					mPaintContext.getCanvas().setBitmap(mFrontBitmap);
					mAutoScroller.stop(mPaintContext, mFrontPage, true, true);

					canvas.drawBitmap(mFrontBitmap, 0, 0, null);
				} else {
					mAutoScroller.getScrollRect(mSrcR0, mDstR0, mSrcR1, mDstR1, mWidth);
					canvas.drawBitmap(mFrontBitmap, mSrcR0, mDstR0, null);
					canvas.drawBitmap(mBackBitmap, mSrcR1, mDstR1, null);

					if (mAutoScrollCoverMode) {
						mAutoScroller.drawDividingLine(canvas, mPaintContext);
					}
				}

				if (mIsShowInforBar) {
					mInformationBar.updateReadingInfo(mFrontPage.getReadingPercent());
					mInformationBar.onDraw(canvas, mWidth, mHeight, false);
				}
			}
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Sets up a slide over the full width or height. Example, width 720: forward starts at x 0
	 * with dx 720, and backward starts at x 720 with dx -720. At this point the front bitmap holds
	 * the old page and the back bitmap the new one. Forward draws old as first and new as second;
	 * backward reverses them. Frames run on message 103.
	 */
	protected void startPageTurning(int x, int y) {
		int startX = 0;
		int startY = 0;
		int dx = 0;
		int dy = 0;

		mIsHorizontalTurning = (mPageTurnningEffectFlag & PAGE_EFFECT_HORIZONTAL_BIT) == PAGE_EFFECT_HORIZONTAL_BIT;
		mIsScrollTurning = (mPageTurnningEffectFlag & PAGE_EFFECT_SCROLL_BIT) == PAGE_EFFECT_SCROLL_BIT;

		if (mIsHorizontalTurning) {
			if (mPageScrollDir == 1) {
				startX = mWidth;
				dx = -mWidth;
			} else {
				dx = mWidth;
			}
		} else {
			if (mPageScrollDir == 1) {
				startY = mHeight;
				dy = -mHeight;
			} else {
				dy = mHeight;
			}
		}

		mFirstBitmap = mFrontBitmap;
		mSecondBitmap = mBackBitmap;
		if (mPageScrollDir == 1) {
			mFirstBitmap = mBackBitmap;
			mSecondBitmap = mFrontBitmap;
		}

		mScroller.startScroll(startX, startY, dx, dy, mPageTurnningDuration);
		mHandler.sendEmptyMessage(103);
	}

	/**
	 * Expand style: the old page stays still while the new page slides over it. Forward example,
	 * width 720, currX 240, dw 480: the old page's left 480 px stay in place, and the new page's
	 * left 240 px appear at x 480–720. Backward at currX 480, dw 240: the new page's right 240 px
	 * appear at x 0–240, and the old page's x 240–720 stays in place.
	 */
	protected final void expandPageTurning() {
		mScroller.computeScrollOffset();

		int currX = mScroller.getCurrX();
		int currY = mScroller.getCurrY();

		int dw = mWidth - currX;
		int dh = mHeight - currY;

		Canvas canvas = null;
		try {
			canvas = mHolder.lockCanvas(null);
			if (canvas != null) {
				if (mBackgroundDrawable != null) {
					canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
				}
				if (mIsHorizontalTurning) {
					if (mPageScrollDir == 1) {
						mSrcR0.set(currX, 0, mWidth, mHeight);
						mDstR0.set(0, 0, dw, mHeight);
						mSrcR1.set(dw, 0, mWidth, mHeight);
						mDstR1.set(dw, 0, mWidth, mHeight);
					} else {
						mSrcR0.set(0, 0, dw, mHeight);
						mDstR0.set(0, 0, dw, mHeight);
						mSrcR1.set(0, 0, currX, mHeight);
						mDstR1.set(dw, 0, mWidth, mHeight);
					}
				} else {
					if (mPageScrollDir == 1) {
						mSrcR0.set(0, currY, mWidth, mHeight);
						mDstR0.set(0, 0, mWidth, dh);
						mSrcR1.set(0, dh, mWidth, mHeight);
						mDstR1.set(0, dh, mWidth, mHeight);
					} else {
						mSrcR0.set(0, 0, mWidth, dh);
						mDstR0.set(0, 0, mWidth, dh);
						mSrcR1.set(0, 0, mWidth, currY);
						mDstR1.set(0, dh, mWidth, mHeight);
					}
				}

				canvas.drawBitmap(mFirstBitmap, mSrcR0, mDstR0, null);
				canvas.drawBitmap(mSecondBitmap, mSrcR1, mDstR1, null);
			}
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}

		// Frames repost themselves until the Scroller finishes. Then the new page becomes the
		// front bitmap, the turn is marked finished and auto-scroll resumes.
		if (!mScroller.isFinished()) {
			mHandler.sendEmptyMessage(103);
		} else {
			mIsPageTurningFinished = true;
			Bitmap temp = mFrontBitmap;
			mFrontBitmap = mBackBitmap;
			mBackBitmap = temp;
			mAutoScroller.resume();
		}
	}

	/**
	 * Scroll style: both pages move together. Forward example, width 720, currX 240, dw 480: the
	 * old page's x 240–720 is drawn at 0–480, pushed left, and the new page's x 0–240 is drawn at
	 * 480–720. Backward at currX 240, dw 480: the new page's x 240–720 is drawn at 0–480, and the
	 * old page's x 0–240 is drawn at 480–720.
	 */
	protected final void scrollPageTurning() {
		mScroller.computeScrollOffset();

		int currX = mScroller.getCurrX();
		int currY = mScroller.getCurrY();

		int dw = mWidth - currX;
		int dh = mHeight - currY;

		Canvas canvas = null;
		try {
			canvas = mHolder.lockCanvas(null);
			if (canvas != null) {
				if (mBackgroundDrawable != null) {
					canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
				}
				if (mIsHorizontalTurning) {
					mSrcR0.set(currX, 0, mWidth, mHeight);
					mDstR0.set(0, 0, dw, mHeight);
					mSrcR1.set(0, 0, currX, mHeight);
					mDstR1.set(dw, 0, mWidth, mHeight);
				} else {
					mSrcR0.set(0, currY, mWidth, mHeight);
					mDstR0.set(0, 0, mWidth, dh);
					mSrcR1.set(0, 0, mWidth, currY);
					mDstR1.set(0, dh, mWidth, mHeight);
				}

				canvas.drawBitmap(mFirstBitmap, mSrcR0, mDstR0, null);
				canvas.drawBitmap(mSecondBitmap, mSrcR1, mDstR1, null);
			}
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}

		if (!mScroller.isFinished()) {
			mHandler.sendEmptyMessage(103);
		} else {
			mIsPageTurningFinished = true;
			Bitmap temp = mFrontBitmap;
			mFrontBitmap = mBackBitmap;
			mBackBitmap = temp;
			mAutoScroller.resume();
		}
	}

	/**
	 * Offsets are measured from the gesture start; a negative offset (finger moving left or up)
	 * means forward. Setup runs on the first frame of a drag, or when the direction flips. It
	 * pauses auto-scroll and completes a running slide by swapping before aborting it. It then
	 * returns early if there is no page that way; otherwise it draws the neighbour via mBackPage
	 * into the back bitmap.
	 */
	protected void dragging() {
		int dHor = mDraggingX2 - mDraggingX1;
		int dVer = mDraggingY2 - mDraggingY1;

		boolean lastForward = mPageScrollDir == 0;
		
		boolean currForward;
		if (mIsHorizontalTurning) {
			currForward = dHor < 0;
		} else {
			currForward = dVer < 0;
		}
		
		if (!mIsDragging || lastForward != currForward) {
			if (mAutoScroller.isRunning()) {
				pauseAutoScroll();
			}
			if (!mScroller.isFinished()) {
				Bitmap bitmap = mFrontBitmap;
				mFrontBitmap = mBackBitmap;
				mBackBitmap = bitmap;
				mScroller.abortAnimation();
				mHandler.removeMessages(103);
			}

			if (mIsDragging) {
				// When the direction flips mid-drag, the front page's state is restored before the
				// other neighbour is drawn.
				mFrontPage.restoreState(mCoreContext);
			} else {
				// The axis is chosen once per drag by the larger movement, with ties going
				// horizontal. This overrides the axis of the configured effect.
				mIsHorizontalTurning = Math.abs(dHor) >= Math.abs(dVer);
			}

			boolean isForward;
			if (mIsHorizontalTurning) {
				isForward = dHor < 0;
			} else {
				isForward = dVer < 0;
			}

			if (isForward) {
				mPageScrollDir = 0;
			} else {
				mPageScrollDir = 1;
			}

			try {
				if (mPageScrollDir == 0 && !mFrontPage.canForward(mCoreContext)) {
					return;
				}
				if (mPageScrollDir == 1 && !mFrontPage.canBack(mCoreContext)) {
					return;
				}
			} catch (UnsupportedEncodingException e) {
				mParentHandler.sendEmptyMessage(106);
				return;
			}

			// After release, the drag continues as a scroll-style slide, so message 103 uses
			// scrollPageTurning whatever the effect.
			mIsScrollTurning = true;
			mIsDragging = drawBitmap(mBackPage, mFrontPage);
		}

		int curr;
		int lft;

		// curr is the width the old page still covers. Forward example, width 720, dHor -200: curr
		// 520 and lft 200, so old x 200–720 is drawn at 0–520 and new x 0–200 at 520–720. Backward
		// with dHor +200: curr 200 and lft 520, so old x 0–520 is drawn at 200–720 and new x
		// 520–720 at 0–200.
		if (mIsHorizontalTurning) {
			curr = dHor < 0 ? (mWidth + dHor) : dHor;
			lft = mWidth - curr;

			if (mPageScrollDir == 0) {
				mSrcR0.set(lft, 0, mWidth, mHeight);
				mDstR0.set(0, 0, curr, mHeight);
				mSrcR1.set(0, 0, lft, mHeight);
				mDstR1.set(curr, 0, mWidth, mHeight);
			} else {
				mSrcR0.set(0, 0, lft, mHeight);
				mDstR0.set(curr, 0, mWidth, mHeight);
				mSrcR1.set(lft, 0, mWidth, mHeight);
				mDstR1.set(0, 0, curr, mHeight);
			}
		} else {
			curr = dVer < 0 ? (mHeight + dVer) : dVer;
			lft = mHeight - curr;

			if (mPageScrollDir == 0) {
				mSrcR0.set(0, lft, mWidth, mHeight);
				mDstR0.set(0, 0, mWidth, curr);
				mSrcR1.set(0, 0, mWidth, lft);
				mDstR1.set(0, curr, mWidth, mHeight);
			} else {
				mSrcR0.set(0, 0, mWidth, lft);
				mDstR0.set(0, curr, mWidth, mHeight);
				mSrcR1.set(0, lft, mWidth, mHeight);
				mDstR1.set(0, 0, mWidth, curr);
			}
		}

		Canvas canvas = null;
		try {
			canvas = mHolder.lockCanvas(null);
			if (canvas != null) {
				if (mBackgroundDrawable != null) {
					canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
				}
				canvas.drawBitmap(mFrontBitmap, mSrcR0, mDstR0, null);
				canvas.drawBitmap(mBackBitmap, mSrcR1, mDstR1, null);
			}
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * A drag completes once it passes one third of the size. Width 720 gives a threshold of 240. A
	 * forward drag of -300 gives currX 420, which is below 480, so the turn completes; -200 gives
	 * 520, so the page springs back. A backward drag completes when currX is above 240.
	 */
	protected void endDragging() {
		mIsDragging = false;
		boolean isForward = mPageScrollDir == 0;

		boolean isDragginOver = false;
		int currX = 0;
		int currY = 0;
		if (mIsHorizontalTurning) {
			currX = mDraggingX2 - mDraggingX1;
			currX = currX < 0 ? (mWidth + currX) : currX;
			int x = mWidth / 3;
			if (isForward && currX < mWidth - x || !isForward && currX > x) {
				isDragginOver = true;
			}
		} else {
			currY = mDraggingY2 - mDraggingY1;
			currY = currY < 0 ? (mHeight + currY) : currY;

			int y = mHeight / 3;
			if (isForward && currY < mHeight - y || !isForward && currY > y) {
				isDragginOver = true;
			}
		}

		// The turn counts as unfinished while the rest of the slide is still to run.
		mIsPageTurningFinished = !isDragginOver;

		if (isDragginOver) {
			Page tempPage = mFrontPage;
			mFrontPage = mBackPage;
			mBackPage = tempPage;

			// The slide continues from the release point. Forward currX 420 starts at x 300 with
			// dx 420 and ends at 720. Backward currX 300 starts at x 420 with dx -420 and ends at
			// 0. These match the rectangles the drag last drew.
			int startX = mWidth - currX;
			int startY = mHeight - currY;
			int dx = 0;
			int dy = 0;

			if (mIsHorizontalTurning) {
				if (!isForward) {
					dx = -(mWidth - currX);
				} else {
					dx = currX;
				}
			} else {
				if (!isForward) {
					dy = -(mHeight - currY);
				} else {
					dy = currY;
				}
			}

			mFirstBitmap = mFrontBitmap;
			mSecondBitmap = mBackBitmap;
			if (!isForward) {
				mFirstBitmap = mBackBitmap;
				mSecondBitmap = mFrontBitmap;
			}

			mScroller.startScroll(startX, startY, dx, dy, mPageTurnningDuration);
			mHandler.sendEmptyMessage(103);
		} else {
			// Spring-back: the front page state is restored and the unchanged front bitmap is
			// shown again. If the auto-scroller reports being suspended, the front bitmap is first
			// rebuilt from mFrontPage and the bar, and auto-scroll resumes.
			mFrontPage.restoreState(mCoreContext);

			Canvas canvas = null;
			try {
				canvas = mHolder.lockCanvas(null);
				if (canvas != null) {
					if (mBackgroundDrawable != null) {
						canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
					}
					if (mAutoScroller.isSuspended()) {
						if (mBackgroundDrawable != null) {
							mFrontBitmap.eraseColor(0);
						} else {
							mFrontBitmap.eraseColor(mBackgroundColor);
						}
						mBuffCanvas.setBitmap(mFrontBitmap);
						mPaintContext.drawPage(mFrontPage);
						if (mIsShowInforBar) {
							mInformationBar.updateReadingInfo(mFrontPage.getReadingPercent());
							mInformationBar.onDraw(mBuffCanvas, mWidth, mHeight, true);
						}
						mAutoScroller.resume();
					}

					canvas.drawBitmap(mFrontBitmap, 0, 0, null);
				}
			} finally {
				if (canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * Aborts any flip already running and drops its queued frames. It then starts a new flip from
	 * the touch point, with the front bitmap as the current page and the back bitmap as the
	 * target. Frames run on message 109.
	 */
	protected final void startRealBookPageTurning(int x, int y) {
		mBookPageTurnEffect.abortAnimation();
		mHandler.removeMessages(109);
		int color = mBackgroundDrawable == null ? mBackgroundColor : BGIMAGE_BG_COLOR;
		mBookPageTurnEffect.setFolderBgColor(color);
		mBookPageTurnEffect.startFlip(x, y, mWidth, mHeight, mFrontBitmap, mBackBitmap, mPageScrollDir == 0);
		mBookPageTurnEffect.startAnimation(getContext(), mPageTurnningDuration);
		mHandler.sendEmptyMessage(109);
	}

	/**
	 * Does nothing unless the flip is animating. When doAnimation reports the end, the new page is
	 * drawn whole, the bitmaps swap and auto-scroll resumes. Otherwise one frame is drawn and
	 * message 109 is reposted.
	 */
	protected void realBookPageTurning() {
		if (mBookPageTurnEffect.isAnimation()) {
			Canvas canvas = null;
			try {
				canvas = mHolder.lockCanvas(null);
				if (canvas != null) {
					if (mBackgroundDrawable != null) {
						canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
					}
					if (!mBookPageTurnEffect.doAnimation()) {
						canvas.drawBitmap(mBackBitmap, 0, 0, null);

						mIsPageTurningFinished = true;
						Bitmap temp = mFrontBitmap;
						mFrontBitmap = mBackBitmap;
						mBackBitmap = temp;
						mAutoScroller.resume();
					} else {
						mBookPageTurnEffect.draw(canvas);
						mHandler.sendEmptyMessage(109);
					}
				}
			} finally {
				if (canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * Only horizontal position counts here. On the first frame, a current x at or left of the
	 * start x means forward. The back page is drawn and the flip starts only if that draw
	 * succeeds. Later frames track the latest movement direction and follow the finger with
	 * fliping.
	 */
	protected void draggingRealBook() {
		if (!mIsDragging) {
			if (mAutoScroller.isRunning()) {
				pauseAutoScroll();
			}

			if (mBookPageTurnEffect.isAnimation()) {
				Bitmap bitmap = mFrontBitmap;
				mFrontBitmap = mBackBitmap;
				mBackBitmap = bitmap;
				mBookPageTurnEffect.abortAnimation();
				mHandler.removeMessages(109);
			}

			mLastDraggingX = mDraggingX2;
			mIsLastForwardDragging = mDraggingX2 <= mDraggingX1;
			mPageScrollDir = mIsLastForwardDragging ? (short) 0 : (short) 1;

			try {
				if (mIsLastForwardDragging && !mFrontPage.canForward(mCoreContext)) {
					return;
				}
				if (!mIsLastForwardDragging && !mFrontPage.canBack(mCoreContext)) {
					return;
				}
			} catch (UnsupportedEncodingException e) {
				mParentHandler.sendEmptyMessage(106);
				return;
			}

			mIsDragging = drawBitmap(mBackPage, mFrontPage);
			if (mIsDragging) {
				int color = mBackgroundDrawable == null ? mBackgroundColor : BGIMAGE_BG_COLOR;
				mBookPageTurnEffect.setFolderBgColor(color);
				mBookPageTurnEffect.startFlip(mDraggingX2, mDraggingY2, mWidth, mHeight, mFrontBitmap, mBackBitmap, mIsLastForwardDragging);
			}
		} else {
			mIsLastForwardDragging = mDraggingX2 <= mLastDraggingX;
			mLastDraggingX = mDraggingX2;
			if (mIsLastForwardDragging == (mPageScrollDir == 0)) {
				// The midpoint updates only while the finger moves in the drag's own direction. A
				// forward drag from 600 to 300 gives 450, which is the cancel threshold for
				// endDraggingRealBook.
				mDraggingMidX = (mDraggingX2 + mDraggingX1) / 2;
			}
			mBookPageTurnEffect.fliping(mDraggingX2, mDraggingY2);
		}

		Canvas canvas = null;
		try {
			canvas = mHolder.lockCanvas(null);
			if (canvas != null) {
				if (mBackgroundDrawable != null) {
					canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
				}
				mBookPageTurnEffect.draw(canvas);
			}
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	protected void endDraggingRealBook() {
		mIsDragging = false;
		boolean isForward = mPageScrollDir == 0;

		// The flip is cancelled only if the finger last moved back toward the start and has
		// crossed the midpoint. A forward drag from 600 to 300 (mid 450) that returns to 500
		// cancels; one that returns only to 400 still completes.
		mIsPageTurningFinished = false;
		if (mIsLastForwardDragging != isForward && (isForward && mDraggingX2 > mDraggingMidX || !isForward && mDraggingX2 < mDraggingMidX)) {
			mIsPageTurningFinished = true;
		}

		// To complete, the pages swap and the flip runs its first animation step at once.
		// realBookPageTurning continues the frames and swaps the bitmaps at the end.
		if (!mIsPageTurningFinished) {
			final Page tempPage = mFrontPage;
			mFrontPage = mBackPage;
			mBackPage = tempPage;

			mBookPageTurnEffect.startAnimation(getContext(), mPageTurnningDuration);
			mBookPageTurnEffect.doAnimation();
			mHandler.sendEmptyMessage(109);
		} else {
			mFrontPage.restoreState(mCoreContext);

			Canvas canvas = null;
			try {
				canvas = mHolder.lockCanvas(null);
				if (canvas != null) {
					if (mBackgroundDrawable != null) {
						canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
					}
					if (mAutoScroller.isSuspended()) {
						if (mBackgroundDrawable != null) {
							mFrontBitmap.eraseColor(0);
						} else {
							mFrontBitmap.eraseColor(mBackgroundColor);
						}
						mBuffCanvas.setBitmap(mFrontBitmap);
						mPaintContext.drawPage(mFrontPage);
						if (mIsShowInforBar) {
							mInformationBar.updateReadingInfo(mFrontPage.getReadingPercent());
							mInformationBar.onDraw(mBuffCanvas, mWidth, mHeight, true);
						}
						mAutoScroller.resume();
					}

					canvas.drawBitmap(mFrontBitmap, 0, 0, null);
				}
			} finally {
				if (canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * One dispatcher runs all turning, dragging, auto-scroll and bar work on the handler's thread,
	 * so these steps never overlap each other.
	 */
	private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Turn requests pause auto-scroll, complete any running slide, drop pending bar
				// refreshes and draw the target page into the back bitmap. Message 100, or effect
				// 0, shows it at once. Effect 5 starts the folding flip at the message's point,
				// and any other effect starts a slide.
				case 100:
				case 101:
				case 102: {
					if (mAutoScroller.isRunning()) {
						pauseAutoScroll();
					}
					if (!mScroller.isFinished()) {
						swapBitmaps();
						mScroller.abortAnimation();
						removeMessages(103);
					}
					removeMessages(130);

					mIsPageTurningFinished = false;
					drawBitmap(mFrontPage);

					if (msg.what == 100 || mPageTurnningEffect == 0) {
						swapBitmaps();
						draw(mFrontBitmap);
						mAutoScroller.resume();
						mIsPageTurningFinished = true;
					} else {
						if (mPageTurnningEffect == 5) {
							startRealBookPageTurning(msg.arg1, msg.arg2);
						} else {
							startPageTurning(msg.arg1, msg.arg2);
						}
					}
					break;
				}
				// The slide style follows mIsScrollTurning, which startPageTurning and dragging
				// set.
				case 103: {
					if (mIsScrollTurning) {
						scrollPageTurning();
					} else {
						expandPageTurning();
					}
					break;
				}
				// Auto-scroll tick, ignored while a slide runs or the scroller is not running.
				// Pending duplicate ticks are removed first. Mode 2 draws the next page forward
				// and shows it at once. Other modes set up on the first tick after a resume and
				// draw a frame on each later tick.
				case 105: {
					if (mScroller.isFinished() && mAutoScroller.isRunning()) {
						removeMessages(105);

						if (2 == mAutoScrollMode) {
							mPaintContext.setDrawFlag((short) 0);
							drawBitmap(mFrontPage);
							swapBitmaps();
							draw(mFrontBitmap);
						} else {
							if (mAutoScroller.isResumed()) {
								startAutoScroll();
							} else {
								autoScrolling();
							}
						}
					}
					break;
				}
				// Drag movement is handled only when no turn is in progress, or when continuous
				// turning allows an interrupt. Effect 5 uses the folding drag.
				case 107: {
					if (mIsPageTurningFinished || mIsPageTurningContinue) {
						if (mPageTurnningEffect == 5) {
							draggingRealBook();
						} else {
							dragging();
						}
					}
					break;
				}
				// Drag end is handled only if a drag actually started, that is, if a neighbour
				// page was drawn.
				case 108: {
					if (mIsDragging) {
						if (mPageTurnningEffect == 5) {
							endDraggingRealBook();
						} else {
							endDragging();
						}
					}
					break;
				}

				case 109: {
					realBookPageTurning();
					break;
				}

				// Bar-only refresh: repaints the bar into the front bitmap and shows it, but only
				// while nothing is animating or auto-scrolling.
				case 130: {
					if (mIsShowInforBar && mInformationBar.getBitmap() != null && mScroller.isFinished()
							&& mAutoScroller.isStopped()) {
						mBuffCanvas.setBitmap(mFrontBitmap);
						mInformationBar.onDraw(mBuffCanvas, mWidth, mHeight, true);
						draw(mFrontBitmap);
					}
					break;
				}
				}
			}
		};
	}

	@Override
	public void onSearch(String text) {
		CharReader reader = mCoreContext.mCharReader;
		
		reader.setSearchText(text, mData.mTextSettings.mSearchWithCaseSensitive);
		if (reader.search(mCoreContext, mFrontPage)) {
			invalidate((short) 4);
		} else {
			if (mData.mTextSettings.mStartWithBackSearch) {
				if (reader.searchBack(mCoreContext, mFrontPage)) {
					mFrontPage.reset(mCoreContext, false);
					invalidate((short) 0, (short) 1);
				}
			} else {
				if (reader.searchForward(mCoreContext, mFrontPage)) {
					mFrontPage.reset(mCoreContext, true);
					invalidate((short) 0);
				}
			}
		}

		mParentHandler.sendEmptyMessage(51);
		mFloatSearchBar.show();
	}

	/**
	 * Callback type with one method that receives this view; an instance is held in mCallback.
	 */
	public interface OnBookViewCallback {
		public void setPadding(BookView bookView);
	}

	/**
	 * Combined by setPageTurningEffect. startPageTurning reads only the scroll and horizontal
	 * bits; expand and vertical follow from their absence.
	 */
	static final int PAGE_EFFECT_NONE_BIT = 0x00;
	static final int PAGE_EFFECT_SCROLL_BIT = 0x01;
	static final int PAGE_EFFECT_EXPAND_BIT = 0x02;
	static final int PAGE_EFFECT_HORIZONTAL_BIT = 0x04;
	static final int PAGE_EFFECT_VERTICAL_BIT = 0x08;

	/**
	 * Aliases of the front and back bitmaps for the duration of a slide. The first is drawn
	 * through the R0 rectangles and the second through R1.
	 */
	Bitmap mFirstBitmap;
	Bitmap mSecondBitmap;

	/**
	 * A single off-screen canvas repointed with setBitmap. Whichever bitmap it last targeted
	 * receives the next drawing, so each routine sets it before painting.
	 */
	Canvas mBuffCanvas;
	Bitmap mBackgroundBitmap;
	BitmapDrawable mBackgroundDrawable;
	Bitmap.Config mBitmapConfig;

	/**
	 * The front bitmap is on screen, the back bitmap holds the page being prepared, and the
	 * drawing bitmap is scratch space for pauseAutoScroll. prepareBitmap keeps all three at mWidth
	 * × mHeight in one config.
	 */
	Bitmap mFrontBitmap;
	Bitmap mBackBitmap;
	Bitmap mDrawingBitmap;

	/**
	 * Reused every frame for drawBitmap's source and destination. R0 applies to the first or front
	 * bitmap, R1 to the second or back bitmap.
	 */
	Rect mSrcR0;
	Rect mDstR0;
	Rect mSrcR1;
	Rect mDstR1;

	/**
	 * Drives the slide animations. The same instance is given to the flip effect.
	 */
	Scroller mScroller;
	PaintContext mPaintContext;
	BookPageTurnEffect mBookPageTurnEffect;

	/**
	 * Swapped only when a drag completes. Message-driven turns draw mFrontPage itself forward or
	 * back.
	 */
	Page mFrontPage;
	Page mBackPage;

	CoreContext mCoreContext;
	SurfaceHolder mHolder;
	public Handler mParentHandler;
	public Handler mHandler;
	InformationBar mInformationBar;
	AutoScroller mAutoScroller;

	public FloatSearchBar mFloatSearchBar;
	public FloatSeekBar mFloatSeekBar;
	public FloatZoomControl mFloatZoomCtrl;
	UserData mData;

	boolean mPauseAutoScroll;
	boolean mIsScrollTurning;
	boolean mIsHorizontalTurning;
	boolean mIsDragging;
	boolean mIsLastForwardDragging;
	boolean mIsShowInforBar;
	boolean mAutoScrollCoverMode;
	boolean mCanPageTurning;
	/**
	 * False from the start of a turn until its animation ends. canPageTurning and message 107 read
	 * it together with mIsPageTurningContinue.
	 */
	boolean mIsPageTurningFinished;
	boolean mIsPageTurningContinue;
	private boolean mEnableFloatZoomCtrl;
	/**
	 * 0 is forward and 1 is back. The constructor's 4 means no turn has happened yet.
	 */
	short mPageScrollDir;
	int mWidth;
	int mHeight;
	/**
	 * Added to mHeight when the background drawable's bounds are set.
	 */
	public int mBottomPadding;
	public int mTopPadding;
	int mBackgroundColor;

	int mAutoScrollMode;
	int mAutoScrollPixels;
	/**
	 * Start (1) and current (2) points of the gesture, set by setDraggingXY.
	 */
	int mDraggingX1;
	int mDraggingY1;
	int mDraggingX2;
	int mDraggingY2;
	/**
	 * Previous frame's x in a folding drag, and the midpoint used to decide whether to cancel it.
	 */
	int mLastDraggingX;
	int mDraggingMidX;

	/**
	 * Effect code: 0 turns instantly, 1–4 slide and 5 folds.
	 */
	int mPageTurnningEffect;
	int mPageTurnningEffectFlag;
	int mPageTurnningDuration;

	/**
	 * Hides the search bar, ends the reader's search and redraws the current page in place with
	 * flag 4.
	 */
	private View.OnClickListener mStopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFloatSearchBar.hide();
			mCoreContext.mCharReader.stopSearch(mCoreContext, mFrontPage);
			invalidate((short) 4);
		}
	};

	public FloatVerticalSeekBar mFloatVerticalSeekBar;
	OnBookViewCallback mCallback;
}
