/*
 * Renders a one-line status strip for the reader into a cached bitmap, then copies that bitmap
 * onto the page canvas above or below the text. The strip shows the reading percentage at the
 * left, time and battery at the right, and a title centered or clipped between them. onResume must
 * run before drawing, because it sets mSettings, the paint's font and the strip height that
 * onDraw, createBitmap and the offset getters rely on. The update and color setters only change
 * state and raise mNeedDraw. onDraw repaints the cached bitmap only when that flag is set or the
 * bitmap is missing, but copies it to the canvas on every call.
 */
package com.vellelor.iReader.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.vellelor.iReader.data.InformationBarSettings;
import com.vellelor.iReader.data.TextDayNightTheme;

public final class InformationBar {
	/**
	 * Margins place the strip on the page: left and right inset the background layer, TOP_MARGIN
	 * or BOT_MARGIN offset the strip from the page edge, and EXTRA_MARGIN adds to the space
	 * reserved for text.
	 */
	final static int LEFT_MARGIN = 5;
	final static int RIGHT_MARGIN = 5;
	final static int TOP_MARGIN = 3;
	final static int EXTRA_MARGIN = 1;
	final static int BOT_MARGIN = 3;

	/**
	 * Paddings inset the text area inside the background layer; TEXT_PADDING is the gap between
	 * the percentage, the title and the status text.
	 */
	final static int TOP_PADDING = 1;
	final static int LEFT_PADDING = 5;
	final static int BOT_PADDING = 1;
	final static int RIGHT_PADDING = 5;
	final static int TEXT_PADDING = 5;

	Paint mPaint;
	Canvas mCanvas;
	Bitmap mBitmap;

	int mHeight;
	int mFontBaseline;
	/**
	 * Raised by every state change and cleared only after onDraw has repainted the cached bitmap.
	 */
	boolean mNeedDraw;
	/**
	 * When true the bitmap is erased to fully transparent instead of being filled with
	 * mBackgroundColor, and a lazily created bitmap uses ARGB_8888.
	 */
	boolean mIsTransparent;
	InformationBarSettings mSettings;

	String mPercent = "";
	String mText = "";
	String mTime = "";
	String mBatteryInfo = "";
	Rect mRect;
	/**
	 * Rounded background behind the text; null when the color is 0, and then no layer is drawn.
	 */
	GradientDrawable mBackLayerDrawable;
	int mBackgroundColor;

	public InformationBar() {
		mPercent = "";
		mText = "";
		mTime = "";
		mBatteryInfo = "";
		mRect = new Rect();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCanvas = new Canvas();
	}

	public final void setReDraw() {
		mNeedDraw = true;
	}

	/**
	 * Applies theme colors without touching the font or the height, so the current bitmap size
	 * stays valid; a repaint is requested only when aRedraw is set.
	 */
	public void updateTheme(TextDayNightTheme aTheme, boolean aRedraw) {
		if (aTheme.mInforBarBgColor == 0) {
			mBackLayerDrawable = null;
		} else {
			if (mBackLayerDrawable == null) {
				mBackLayerDrawable = new GradientDrawable();
				mBackLayerDrawable
						.setGradientType(GradientDrawable.RECTANGLE);
				mBackLayerDrawable.setCornerRadius(4);
			}
			mBackLayerDrawable.setColor(aTheme.mInforBarBgColor);
		}
		mIsTransparent = aTheme.mBGImageEnable;
		mBackgroundColor = aTheme.mTextColors.mBgColor;
		mPaint.setColor(aTheme.mInforBarTextColor);
		if (aRedraw) {
			mNeedDraw = true;
		}
	}

	public void onResume(TextDayNightTheme aTheme, InformationBarSettings aSettings) {
		if (aTheme.mInforBarBgColor == 0) {
			mBackLayerDrawable = null;
		} else {
			if (mBackLayerDrawable == null) {
				mBackLayerDrawable = new GradientDrawable();
				mBackLayerDrawable
						.setGradientType(GradientDrawable.RECTANGLE);
				mBackLayerDrawable.setCornerRadius(4);
			}
			mBackLayerDrawable.setColor(aTheme.mInforBarBgColor);
		}
		mIsTransparent = aTheme.mBGImageEnable;
		mBackgroundColor = aTheme.mTextColors.mBgColor;

		mSettings = aSettings;
		mPaint.setTypeface(mSettings.getTypeface());
		mPaint.setFakeBoldText(mSettings.mIsFontBold);
		mPaint.setColor(aTheme.mInforBarTextColor);
		mPaint.setShadowLayer(mSettings.mShadowR / 10,
				mSettings.mShadowX / 10,
				mSettings.mShadowY / 10, mSettings.mShadowColor);
		mPaint.setTextSize(mSettings.mFontSize);
		Paint.FontMetricsInt fi = mPaint.getFontMetricsInt();
		// Height covers the font's full extent plus paddings; for example, a top of -20 and a
		// bottom of 5 give 1 + 25 + 1 = 27.
		mHeight = TOP_PADDING + (fi.bottom - fi.top) + BOT_PADDING;
		// Distance from the top of the text to its baseline; with a top of -20 this is 20, and
		// drawBitmap adds TOP_PADDING to put the baseline at y 21.
		mFontBaseline = 0 - fi.top;
		// A bitmap of the old height is dropped, so onDraw creates one that matches the new
		// mHeight.
		if ((mBitmap != null) && (mBitmap.getHeight() != mHeight)) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void onPause() {
	}

	public final int getHeight() {
		return mHeight;
	}

	public final Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Space the page text must leave at the top when the strip sits there (mPosition 0), otherwise
	 * 0; getBottomOffset is the mirror case.
	 */
	public final int getTopOffset() {
		return (mSettings.mPosition == 0) ? (mHeight + TOP_MARGIN +EXTRA_MARGIN) : 0;
	}

	public final int getBottomOffset() {
		return (mSettings.mPosition == 0) ? 0 : (mHeight + TOP_MARGIN + EXTRA_MARGIN);
	}

	public final void setBackgroundColor(int aColor) {
		mBackgroundColor = aColor;
		mNeedDraw = true;
	}

	public void setBackLayerColor(int aColor) {
		if (aColor == 0) {
			mBackLayerDrawable = null;
		} else {
			if (mBackLayerDrawable == null) {
				mBackLayerDrawable = new GradientDrawable();
				mBackLayerDrawable
						.setGradientType(GradientDrawable.RECTANGLE);
				mBackLayerDrawable.setCornerRadius(4);
			}
			mBackLayerDrawable.setColor(aColor);
		}
		mNeedDraw = true;
	}

	public final void setFontColor(int aColor) {
		mPaint.setColor(aColor);
		mNeedDraw = true;
	}

	/**
	 * Reuses the existing bitmap when width and config already match; nothing is allocated until
	 * onResume has set a positive height. The transparency flag follows the config even when no
	 * bitmap is made.
	 */
	public final void createBitmap(Bitmap.Config aConfig, int aWidth) {
		if ((mHeight > 0) && (aWidth > 0)) {
			if ((null == mBitmap) || (aWidth != mBitmap.getWidth())
					|| aConfig != mBitmap.getConfig()) {
				mBitmap = Bitmap.createBitmap(aWidth, mHeight, aConfig);
			}
		}
		mIsTransparent = (Bitmap.Config.ARGB_8888 == aConfig);
	}

	public void onDraw(Canvas aCanvas, int aWidth, int aHeight, boolean aClear) {
		// Lazy creation picks the config from the transparency flag and forces a full repaint,
		// because a new bitmap has no content.
		if (null == mBitmap) {
			Bitmap.Config aConfig = Bitmap.Config.RGB_565;
			if (mIsTransparent) {
				aConfig = Bitmap.Config.ARGB_8888;
			}
			mBitmap = Bitmap.createBitmap(aWidth, mHeight, aConfig);
			mNeedDraw = true;
		}
		if (mNeedDraw) {
			mBitmap.eraseColor(mIsTransparent ? 0 : mBackgroundColor);
			mCanvas.setBitmap(mBitmap);
			drawBitmap(aWidth, aHeight);
			mNeedDraw = false;
		}
		int top = 0;
		// Position 0 places the strip TOP_MARGIN below the top edge; any other value places it
		// BOT_MARGIN above the bottom of aHeight.
		if (mSettings.mPosition == 0) {
			top = TOP_MARGIN;
		} else {
			top = aHeight - mHeight - BOT_MARGIN;
		}
		// A translucent bitmap drawn over old pixels would blend with them, so the strip's band is
		// cleared first when the caller asks for it.
		if (mIsTransparent && aClear) {
			aCanvas.save();
			aCanvas.clipRect(0, top, aWidth, mHeight + top);
			aCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			aCanvas.restore();
		}
		aCanvas.drawBitmap(mBitmap, 0, top, null);
	}
	
	/**
	 * Lays out the text inside the background layer. With width 480 the text area is 10..470; a
	 * percentage 40 px wide puts the title's left bound at 55, and a status string 80 px wide puts
	 * its right bound at 385, leaving 330 px for the title.
	 */
	private void drawBitmap(int width, int height) {
		int rright;
		int rleft;
		int rtop;
		int rbottom;
		rleft = LEFT_MARGIN;
		rright = width - RIGHT_MARGIN;
		rtop = 0;
		rbottom = mHeight;
		if (mBackLayerDrawable != null) {
			mBackLayerDrawable.setBounds(rleft, rtop, rright, rbottom);
			mBackLayerDrawable.draw(mCanvas);
		}
		rleft += LEFT_PADDING;
		rright -= RIGHT_PADDING;
		rtop += TOP_PADDING;
		rbottom -= BOT_PADDING;
		mPaint.getTextBounds(mPercent, 0, mPercent.length(), mRect);
		int text_leftbound = rleft + TEXT_PADDING + mRect.width();
		// Time and battery share one right-aligned string, separated by a bar.
		String statusTime = mTime + '|' + mBatteryInfo;
		mPaint.getTextBounds(statusTime, 0, statusTime.length(), mRect);
		int text_rightbound = rright - mRect.width() - TEXT_PADDING;
		int baseline = rtop + mFontBaseline;
		mCanvas.drawText(mPercent, rleft, baseline, mPaint);
		mCanvas.drawText(statusTime, text_rightbound + TEXT_PADDING, baseline,
				mPaint);
		mPaint.getTextBounds(mText, 0, mText.length(), mRect);
		// A title wider than the space is drawn from the left bound and clipped; otherwise it is
		// centered. The alignment is then set back to LEFT because the same paint draws the other
		// strings left-aligned.
		if (mRect.width() > text_rightbound - text_leftbound) {
			mCanvas.save();
			mCanvas.clipRect(text_leftbound, rtop, text_rightbound, rbottom);
			mCanvas.drawText(mText, text_leftbound, baseline, mPaint);
			mCanvas.restore();
		} else {
			mPaint.setTextAlign(Paint.Align.CENTER);
			mCanvas.drawText(mText,
					(text_leftbound + text_rightbound) / 2, baseline,
					mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	public final void updateTimeInfo(String aTime) {
		this.mTime = aTime;
		mNeedDraw = true;
	}

	public final void updateReadingInfo(float aRI) {
		// Truncates the fraction to hundredths of a percent; for example, 0.12345 gives n 1234 and
		// the text 12.34%.
		int n = (int) (aRI * 10000);
		mPercent = String.format("%.2f%%", (float) n / 100);
		mNeedDraw = true;
	}

	public final void updateTitleInfo(String aTitle) {
		this.mText = aTitle;
		mNeedDraw = true;
	}

	public final void updateBatteryInfo(int level) {
		mBatteryInfo = String.format("%d%%", level);
		mNeedDraw = true;
	}
}
