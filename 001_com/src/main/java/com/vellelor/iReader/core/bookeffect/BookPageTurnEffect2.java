/*
 * Draws a page-curl effect on a Canvas from two page bitmaps and a touch point that moves toward
 * or away from one page corner. A caller starts a flip, feeds new touch points by drag or through
 * a Scroller animation, and calls draw each frame. Each touch update runs calcPoints, which
 * derives the fold line and its control points as shared int fields that all the drawing methods
 * then read. draw uses a curved fold while the touch is strictly inside the height and a vertical
 * strip fold when it sits on the top or bottom edge. During animation, calcPoints ends the flip
 * once the fold passes the far page edge, and endFlip then reports true.
 */
package com.vellelor.iReader.core.bookeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.widget.Scroller;

import com.vellelor.iReader.data.UserData;

public class BookPageTurnEffect2 {
	/**
	 * Current touch point in view pixels, clamped by the start and drag methods and by calcPoints,
	 * and moved by the Scroller while animating.
	 */
	int mTouchX;
	int mTouchY;
	/**
	 * Point 1 is where the fold line meets the vertical edge x = mCornerX; point 2 is where it
	 * meets the horizontal edge y = mCornerY.
	 */
	int mFolderX1;
	int mFolderX2;
	int mFolderY1;
	int mFolderY2;

	/**
	 * Points 11 and 22 lie half again as far from the corner as 1 and 2 on the same edges, 33 and
	 * 44 come from calcInsectionPoint, and 13 and 24 are weighted averages set in drawByDegree.
	 */
	int mFolderX11, mFolderX13, mFolderX22, mFolderX24, mFolderX33, mFolderX44;
	int mFolderY11, mFolderY13, mFolderY22, mFolderY24, mFolderY33, mFolderY44;

	/**
	 * The dragged corner: X is only ever 0 or the width, Y only 0 or the height.
	 */
	int mCornerX;
	int mCornerY;
	int mHeight;
	int mWidth;
	/**
	 * mPath0 holds the curled-region outline from drawByDegree, which drawFolderShadow later
	 * reuses as a clip; mPath1 is scratch for each shadow clip.
	 */
	Path mPath0 = new Path();
	Path mPath1 = new Path();
	int mMiddleX;
	int mMiddleY;
	int mShadowX1, mShadowY1, mShadowX2, mShadowY2;

	GradientDrawable mFolderShadowDrawableRL;
	GradientDrawable mFolderShadowDrawableLR;
	GradientDrawable mBackShadowDrawableRL;
	GradientDrawable mBackShadowDrawableLR;
	GradientDrawable mFrontShadowDrawableVLR;
	GradientDrawable mFrontShadowDrawableVRL;
	GradientDrawable mFrontShadowDrawableHTB;
	GradientDrawable mFrontShadowDrawableHBT;

	int mFolderBgColor;
	boolean mStarted;
	/**
	 * Straight-line distance from touch to corner; the shadow widths are fractions of it.
	 */
	int mTouchToCornerDis;
	Bitmap mFrontBitmap;
	Bitmap mBackBitmap;
	/**
	 * True for the bottom-left or top-right corner; it flips gradient orientation and angle signs
	 * in the shadow code.
	 */
	boolean mIsLBorRT;
	/**
	 * mBackShadowColors and mFrontShadowColors are the same array objects handed to the back and
	 * front gradients in createDrawable, and setFolderBgColor writes into them.
	 */
	int[] mFolderShadowColors;
	int[] mBackShadowColors;
	int[] mFrontShadowColors;

	/**
	 * Scales each RGB channel by 0.55, adds 80 and scales alpha to 0.2; it is applied only while
	 * painting the mirrored flap image.
	 */
	ColorMatrixColorFilter mColorMatrixFilter;
	Matrix mMatrix = new Matrix();
	/**
	 * Affine values in row order; drawFolderShadow rewrites only indices 0, 1, 3 and 4, so the
	 * bottom row stays 0, 0, 1 and translation comes from pre/postTranslate.
	 */
	float[] mMatrixArray = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
	Paint mPaint;
	/**
	 * Drives the release animation; it stays null until supplied or created by startAnimation.
	 */
	Scroller mScroller;

	static final int FOLDER_SHADOW_COLOR_START = 0x444444;
	static final int FOLDER_SHADOW_COLOR_END = 0xA0444444;
	static final int BACK_SHADOW_COLOR_START = 0xFF222222;
	static final int BACK_SHADOW_COLOR_START_1 = 0xFF888888;
	static final int BACK_SHADOW_COLOR_END = 0x222222;
	static final int BACK_SHADOW_COLOR_END_1 = 0x888888;
	static final int FRONT_SHADOW_COLOR_START_1 = 0x80222222;
	static final int FRONT_SHADOW_COLOR_START = 0x80888888;
	static final int FRONT_SHADOW_COLOR_END_1 = 0x222222;
	static final int FRONT_SHADOW_COLOR_END = 0x888888;

	public BookPageTurnEffect2(Scroller scroller) {
		this();
		mScroller = scroller;
	}

	public BookPageTurnEffect2() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);

		// Must run before setFolderBgColor can be called, because it allocates the color arrays
		// that method writes.
		createDrawable();
		ColorMatrix cm = new ColorMatrix();
		// Same per-channel formula (c * 0.55 + 80) that setFolderBgColor uses for the flap
		// background fill.
		float array[] = { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 };
		cm.set(array);
		mColorMatrixFilter = new ColorMatrixColorFilter(cm);
		UserData.mIsDebug = false;
	}
	
	/**
	 * Clamps x into [5, width - 5] so the touch never lies on a vertical edge; with width 1080, x
	 * = 2 becomes 5 and x = 1078 becomes 1075.
	 */
	public final void startFlip(float x, float y, int width, int height, Bitmap next, Bitmap current) {
		if (x < 5)
			x = 5;
		if (x >= width - 5)
			x = width - 5;
		mWidth = width;
		mHeight = height;
		mTouchX = (int) x;
		mTouchY = (int) y;
		mStarted = true;
		mFrontBitmap = next;
		mBackBitmap = current;

		// mWidth and mHeight are set above first because calcCornerXY compares against their
		// halves.
		calcCornerXY(x, y);
		calcPoints();
	}

	public final void startFlip(float x, float y, int width, int height, Bitmap next, Bitmap current, boolean forward) {
		if (x < 5)
			x = 5;
		if (x >= width - 5)
			x = width - 5;
		// Unlike the other startFlip, the corner column comes from the direction (forward drags
		// the right corner); only the row depends on which half y falls in.
		mCornerX = forward ? width : 0;
		mCornerY = y < (height / 2) ? 0 : height;
		mWidth = width;
		mHeight = height;
		mTouchX = (int) x;
		mTouchY = (int) y;
		mStarted = true;
		mFrontBitmap = next;
		mBackBitmap = current;
		mIsLBorRT = (mCornerX == 0 && mCornerY == mHeight) || (mCornerY == 0 && mCornerX == mWidth);
		calcPoints();
	}

	/**
	 * Drag update: keeps the corner chosen at start and clamps against the stored width, so a
	 * startFlip call must come first.
	 */
	public final void fliping(float x, float y) {
		if (x < 5)
			x = 5;
		if (x >= mWidth - 5)
			x = mWidth - 5;
		mTouchX = (int) x;
		mTouchY = (int) y;
		calcPoints();
	}

	public void setFolderBgColor(int color) {
		// The else-if branches rewrite the arrays only when they are not already at the default
		// pair, so repeated calls with ordinary colors leave them untouched.
		if (color == 0x222222) { // black
			mBackShadowColors[0] = BACK_SHADOW_COLOR_START_1;
			mBackShadowColors[1] = BACK_SHADOW_COLOR_END_1;
		} else if (mBackShadowColors[0] != BACK_SHADOW_COLOR_START) {
			mBackShadowColors[0] = BACK_SHADOW_COLOR_START;
			mBackShadowColors[1] = 0x222222;
		}
		if (color <= FRONT_SHADOW_COLOR_END) {
			mFrontShadowColors[0] = FRONT_SHADOW_COLOR_START_1;
			mFrontShadowColors[1] = FRONT_SHADOW_COLOR_END_1;
		} else if (mFrontShadowColors[0] != FRONT_SHADOW_COLOR_START) {
			mFrontShadowColors[0] = FRONT_SHADOW_COLOR_START;
			mFrontShadowColors[1] = FRONT_SHADOW_COLOR_END;
		}
		// Each channel becomes c * 0.55 + 80 masked to 8 bits, then the result is made opaque; for
		// example red 200 gives 190 and blue 0 gives 80.
		int r = (int) ((Color.red(color) * 0.55f + 80.f)) & 0xff;
		int g = (int) ((Color.green(color) * 0.55f + 80.f)) & 0xff;
		int b = (int) ((Color.blue(color) * 0.55f + 80.f)) & 0xff;
		mFolderBgColor = 0xff000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * Creates the flap, back and front shadow gradients; the four front orientations serve the two
	 * edges for both corner kinds.
	 */
	private void createDrawable() {
		int[] folderShadowColors = new int[] { FOLDER_SHADOW_COLOR_START, FOLDER_SHADOW_COLOR_END };
		mFolderShadowDrawableRL = new GradientDrawable(Orientation.RIGHT_LEFT, folderShadowColors);
		mFolderShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFolderShadowDrawableLR = new GradientDrawable(Orientation.LEFT_RIGHT, folderShadowColors);
		mFolderShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		int[] g_back_shadow_colors = mBackShadowColors = new int[] { BACK_SHADOW_COLOR_START, BACK_SHADOW_COLOR_END };
		mBackShadowDrawableRL = new GradientDrawable(Orientation.RIGHT_LEFT, g_back_shadow_colors);
		mBackShadowDrawableRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mBackShadowDrawableLR = new GradientDrawable(Orientation.LEFT_RIGHT, g_back_shadow_colors);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowColors = new int[] { FRONT_SHADOW_COLOR_START, FRONT_SHADOW_COLOR_END };
		mFrontShadowDrawableVLR = new GradientDrawable(Orientation.LEFT_RIGHT, mFrontShadowColors);
		mFrontShadowDrawableVLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowDrawableVRL = new GradientDrawable(Orientation.RIGHT_LEFT, mFrontShadowColors);
		mFrontShadowDrawableVRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowDrawableHTB = new GradientDrawable(Orientation.TOP_BOTTOM, mFrontShadowColors);
		mFrontShadowDrawableHTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mFrontShadowDrawableHBT = new GradientDrawable(Orientation.BOTTOM_TOP, mFrontShadowColors);
		mFrontShadowDrawableHBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/**
	 * Picks the corner in the touch's quadrant; on 1080x1920 a touch at (800, 300) gives corner
	 * (1080, 0), which is top-right and sets mIsLBorRT.
	 */
	private final void calcCornerXY(float x, float y) {
		mCornerX = x < mWidth / 2 ? 0 : mWidth;
		mCornerY = y < mHeight / 2 ? 0 : mHeight;
		mIsLBorRT = (mCornerX == 0 && mCornerY == mHeight) || (mCornerY == 0 && mCornerX == mWidth);
	}

	/**
	 * Computes the fold geometry (middle, folder and shadow points) from the
	 * touch point and the dragged corner.
	 */
	private void calcPoints() {
		// Touches within 10 px of the top or bottom snap onto that edge, and draw then takes the
		// vertical-fold path.
		if (mTouchY < 10)
			mTouchY = 0;
		if (mTouchY > mHeight - 10)
			mTouchY = mHeight;
		// The fold is the perpendicular bisector of the touch–corner segment, which meets y =
		// mCornerY at mMiddleX + dy²/dx. Example: corner (1080, 1920), touch (880, 1720) gives
		// middle (980, 1820), offsets -100 and -100, mFolderX2 = 880 and mFolderX22 = 780.
		mMiddleX = (mTouchX + mCornerX) / 2;
		mMiddleY = (mTouchY + mCornerY) / 2;
		int middleXOffset = mMiddleX - mCornerX;
		int middleYOffset = mMiddleY - mCornerY;
		mFolderY2 = mCornerY;
		mFolderX2 = mMiddleX + (middleYOffset * middleYOffset) / (middleXOffset);
		mFolderY22 = mCornerY;
		mFolderX22 = mFolderX2 + (mFolderX2 - mCornerX) / 2;

		boolean isAnimation = isAnimation();
		// Outside animation, a point 22 that leaves the page pulls the touch back toward the
		// corner along the same line. Example: width 1080, corner (1080, 1920), touch (600, 1000)
		// gives mFolderX22 = -601, remapped to 1681, new distance 1080*480/1681 = 308, so the
		// touch becomes (772, 1330).
		if (!isAnimation && (mFolderX22 < 0 || mFolderX22 > mWidth)) {
			if (mFolderX22 < 0)
				mFolderX22 = mWidth - mFolderX22;
			int w0 = Math.abs(mCornerX - mTouchX);
			mTouchX = Math.abs(mCornerX - Math.max(5, mWidth * w0 / mFolderX22));
			int w1 = Math.abs(mCornerX - mTouchX);
			int h1 = Math.abs(mCornerY - mTouchY);
			mTouchY = Math.abs(mCornerY - h1 * w1 / w0);

			mMiddleX = (mTouchX + mCornerX) / 2;
			mMiddleY = (mTouchY + mCornerY) / 2;

			middleXOffset = mMiddleX - mCornerX;
			middleYOffset = mMiddleY - mCornerY;
			mFolderX2 = mMiddleX + (middleYOffset * middleYOffset) / (middleXOffset);
			mFolderX22 = mFolderX2 + (mFolderX2 - mCornerX) / 2;
		}
		mFolderX1 = mCornerX;
		// Mirrors the mFolderX2 formula on the vertical edge; for a touch on the top or bottom
		// edge the fold reaches the opposite edge instead (touch 0 gives mHeight, touch mHeight
		// gives 0).
		if (mTouchY > 0 && mTouchY < mHeight)
			mFolderY1 = mMiddleY + (middleXOffset * middleXOffset) / middleYOffset;
		else
			mFolderY1 = mHeight - mTouchY;
		mFolderX11 = mCornerX;
		if (mTouchY > 0 && mTouchY < mHeight)
			mFolderY11 = mFolderY1 + (mFolderY1 - mCornerY) / 2;
		else
			mFolderY11 = mHeight - mTouchY;
		// Scales the shadow widths in the draw methods and the back-shadow width.
		mTouchToCornerDis = (int) Math.hypot(mTouchX - mCornerX, mTouchY - mCornerY);

		int middleX = mMiddleX + middleXOffset / 2;
		int middleY = 0;
		if (Math.abs(mTouchX) > 0.5)
			middleY = mTouchY * middleX / mTouchX;
		int mc2x = middleX - mCornerX;
		int mc2y = middleY - mCornerY;
		// Shadow points sit midway between 1 and 11 and between 2 and 22; drawFolderShadow
		// measures its gradient width from them.
		mShadowX1 = mCornerX;
		mShadowY1 = (mFolderY1 + mFolderY11) / 2;
		mShadowY2 = mCornerY;
		mShadowX2 = (mFolderX2 + mFolderX22) / 2;

		// folder back bitmap area
		if (mTouchY > 0 && mTouchY < mHeight)
			calcInsectionPoint();

		// Stops once point 2 crosses the far edge: at or past the width for a left corner, at or
		// below 0 for a right corner. It clears mStarted and aborts the scroller, so endFlip
		// becomes true and isAnimation false.
		if (isAnimation && ((mCornerX <= 0 && mFolderX2 >= mWidth) || (mCornerX > 0 && mFolderX2 <= 0))) {
			mStarted = false;
			mScroller.abortAnimation();
		}
	}

	/**
	 * Intersects the 11–22 line with the lines from touch to point 1 (giving 33) and from touch to
	 * point 2 (giving 44) using the determinant form, where a and b are each line's point cross
	 * products and k is the shared denominator.
	 */
	private void calcInsectionPoint() {
		float x12, y12, x34, y34, k, a, b;
		x12 = (float) (mFolderX11 - mFolderX22);
		y12 = (float) (mFolderY11 - mFolderY22);
		x34 = (float) (mFolderX1 - mTouchX);
		y34 = (float) (mFolderY1 - mTouchY);
		k = x12 * y34 - y12 * x34;
		a = mFolderX11 * mFolderY22 - mFolderY11 * mFolderX22;
		b = mFolderX1 * mTouchY - mFolderY1 * mTouchX;
		mFolderX33 = (int) ((a * x34 - b * x12) / k);
		mFolderY33 = (int) ((a * y34 - b * y12) / k);

		x34 = mFolderX2 - mTouchX;
		y34 = mFolderY2 - mTouchY;
		b = mFolderX2 * mTouchY - mFolderY2 * mTouchX;
		mFolderX44 = (int) ((a * x34 - b * x12) / k);
		mFolderY44 = (int) ((a * y34 - b * y12) / k);
	}

	/**
	 * Draw folder's bitmap and shadow.
	 * 
	 * @param canvas
	 * @param degree
	 */
	public void drawFolderShadow(Canvas canvas, float degree) {
		int left, right, top, bottom, width;

		// The gradient width is the smaller gap between a shadow point and its fold point; its
		// length is the 11–22 chord plus one.
		width = Math.min(Math.abs(mShadowX2 - mFolderX2), Math.abs(mShadowY1 - mFolderY1));
		int folder_width = (int) (1 + Math.hypot(mFolderX11 - mFolderX22, mFolderY11 - mFolderY22));

		// mPath1 outlines the flap through 13, 24, 44, the touch and 33; intersecting it with
		// mPath0 from drawByDegree leaves only the visible flap, so this must follow drawByDegree.
		mPath1.reset();
		mPath1.moveTo(mFolderX13, mFolderY13);
		mPath1.lineTo(mFolderX24, mFolderY24);
		mPath1.lineTo(mFolderX44, mFolderY44);
		mPath1.lineTo(mTouchX, mTouchY);
		mPath1.lineTo(mFolderX33, mFolderY33);
		mPath1.close();

		GradientDrawable back;
		top = mFolderY22;
		bottom = mFolderY22 + folder_width;
		if (mIsLBorRT) {
			left = mFolderX22;
			right = mFolderX22 + width;
			back = mFolderShadowDrawableLR;
		} else {
			left = mFolderX22 - width;
			right = mFolderX22;
			back = mFolderShadowDrawableRL;
		}

		canvas.save();
		canvas.clipPath(mPath0);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);
		// The solid fill goes down first so the filtered image, whose alpha is scaled to 0.2,
		// blends over the background color.
		mPaint.setColor(mFolderBgColor);
		canvas.drawPaint(mPaint);
		mPaint.setColorFilter(mColorMatrixFilter);

		// reflect the front bitmap across the fold line
		float dis = (float) Math.sqrt((float) (mCornerX - mFolderX2) * (mCornerX - mFolderX2)
				+ (float) (mFolderY1 - mCornerY) * (mFolderY1 - mCornerY));

		// Builds I - 2nnᵀ with n the unit normal of the line from point 2 to point 1, which
		// reflects across the fold. The pre- and post-translation put point 2 on the mirror line.
		float fTmpSin = (mCornerX - mFolderX2) / dis;
		float fTmpCos = (mFolderY1 - mCornerY) / dis;
		mMatrixArray[0] = 1 - 2 * fTmpCos * fTmpCos;
		mMatrixArray[1] = 2 * fTmpSin * fTmpCos;
		mMatrixArray[3] = 2 * fTmpSin * fTmpCos;
		mMatrixArray[4] = 1 - 2 * fTmpSin * fTmpSin;
		mMatrix.reset();
		mMatrix.setValues(mMatrixArray);
		mMatrix.preTranslate(-mFolderX2, -mFolderY2);
		mMatrix.postTranslate(mFolderX2, mFolderY2);

		canvas.drawBitmap(mFrontBitmap, mMatrix, mPaint);
		mPaint.setColorFilter(null);

		// The rotation uses the angle from drawBackShadow so the flap shadow's rectangle lies
		// along the fold; restore then undoes it together with the clips.
		canvas.rotate(degree, mFolderX22, mFolderY22);
		back.setBounds(left, top, right, bottom);
		back.draw(canvas);
		canvas.restore();
	}

	public float drawBackShadow(Canvas canvas) {
		int left, right, top, bottom;
		GradientDrawable back;
		// Angle of the fold against the vertical; the caller passes it on to the front and flap
		// shadows.
		float degree = (float) Math.toDegrees(Math.atan2(mFolderX2 - mCornerX, mFolderY1 - mCornerY));
		int offset_x = mFolderX1;
		int offset_y = mFolderY2;

		int offset_x2 = mFolderX1;
		int offset_y2 = mFolderY1 + (mFolderY1 - mCornerY) / 2;

		offset_x = mFolderX2 + (mFolderX2 - mCornerX) / 2;

		// A quarter of the touch distance plus one, so the gradient is never zero width.
		int width = mTouchToCornerDis / 4 + 1;
		int folder_width = (int) (1 + Math.hypot(offset_x - offset_x2, offset_y2 - offset_y));
		top = offset_y;
		bottom = offset_y + folder_width;
		if (mIsLBorRT) {
			left = offset_x;
			right = offset_x + width;
			back = mBackShadowDrawableLR;
		} else {
			left = offset_x - width;
			right = offset_x;
			back = mBackShadowDrawableRL;
		}
		// The rotation is left on the canvas; drawByDegree calls this between save and restore,
		// which undoes it.
		canvas.rotate(degree, offset_x, offset_y);
		back.setBounds(left, top, right, bottom);
		back.draw(canvas);
		return degree;
	}

	public void drawFrontShadow(Canvas canvas, float degree) {
		int left, right, top, bottom, width;
		int w0 = Math.abs(mTouchX - mCornerX);
		int w1 = Math.abs(mTouchY - mCornerY);
		int w2 = w0 / 4;
		int w3 = w1 / 4;

		GradientDrawable folder_shadow;

		// The tenth-of-distance width is kept at least 1, and shadow_width is that square's
		// diagonal plus one.
		width = mTouchToCornerDis / 10;
		if (width < 1)
			width = 1;
		float shadow_width = (int) (1 + Math.hypot(width, width));

		float fTmpSin;
		if (mIsLBorRT) {
			fTmpSin = (float) (mFolderY1 - mTouchY);
		} else {
			fTmpSin = (float) (mTouchY - mFolderY1);
		}
		// Angle of the touch seen from point 1, widened by 45 degrees, places new_x and new_y
		// shadow_width beyond the touch; the y sign follows the corner kind.
		double dDegree = Math.atan2(fTmpSin, (mTouchX - mFolderX1));
		dDegree = Math.PI / 4 + dDegree;

		float new_x, new_y, distance;
		new_x = (float) (mTouchX + (Math.cos(dDegree) * shadow_width));
		distance = shadow_width;
		distance = (float) (Math.sin(dDegree) * distance);
		if (mIsLBorRT) {
			new_y = mTouchY - distance;
		} else {
			new_y = mTouchY + distance;
		}
		// These distances from the new point to points 1 and 2 become the gradient lengths along
		// each edge.
		int width1 = (int) (1 + Math.hypot(new_x - mFolderX1, new_y - mFolderY1));
		int width2 = (int) (1 + Math.hypot(new_x - mFolderX2, new_y - mFolderY2));

		if (mIsLBorRT) {
			right = mFolderX2;
			left = right - width;
			bottom = mFolderY2 + width2;
			top = mFolderY2;
			folder_shadow = mFrontShadowDrawableVRL;
		} else {
			left = mFolderX2;
			right = left + width;
			bottom = mFolderY2 + width2;
			top = mFolderY2;
			folder_shadow = mFrontShadowDrawableVLR;
		}

		// Wedge from the new point through the touch and 44 to the curve ending at 22, so the
		// first shadow stays beside the flap's edge toward point 2.
		mPath1.reset();
		mPath1.moveTo(new_x, new_y);
		mPath1.lineTo(mTouchX, mTouchY);
		mPath1.lineTo(mFolderX44, mFolderY44);
		mPath1.quadTo(mFolderX2, mFolderY2, mFolderX22, mFolderY22);
		mPath1.close();

		// Rotates the vertical gradient to follow the touch-to-point-2 direction.
		dDegree = (float) Math.toDegrees(Math.atan2(mFolderX2 - mTouchX, mTouchY - mFolderY2));
		canvas.save();
		canvas.clipPath(mPath1);
		canvas.rotate((float) dDegree, mFolderX2, mFolderY2);
		folder_shadow.setBounds(left, top, right, bottom);
		folder_shadow.draw(canvas);
		canvas.restore();

		// Second wedge runs through 33 to the curve ending at 11 for the shadow along the flap's
		// edge toward point 1.
		mPath1.reset();
		mPath1.moveTo(new_x, new_y);
		mPath1.lineTo(mTouchX, mTouchY);
		mPath1.lineTo(mFolderX33, mFolderY33);
		mPath1.quadTo(mFolderX1, mFolderY1, mFolderX11, mFolderY11);
		mPath1.close();

		if (mIsLBorRT) {
			left = mFolderX1 - width1;
			right = mFolderX1;
			bottom = mFolderY1 + width;
			top = mFolderY1;
			folder_shadow = mFrontShadowDrawableHTB;
		} else {
			left = mFolderX1 - width1;
			right = mFolderX1;
			bottom = mFolderY1;
			top = mFolderY1 - width;
			folder_shadow = mFrontShadowDrawableHBT;
		}

		dDegree = (float) Math.toDegrees(Math.atan2(mFolderY1 - mTouchY, mFolderX1 - mTouchX));
		canvas.save();
		canvas.clipPath(mPath1);
		canvas.rotate((float) dDegree, mFolderX1, mFolderY1);
		folder_shadow.setBounds(left, top, right, bottom);
		folder_shadow.draw(canvas);
		canvas.restore();

	}

	private void drawVertical(Canvas canvas) {
		int left, right;

		GradientDrawable folder_shadow;
		// For a vertical fold, mFolderY11 is the opposite edge, so this rectangle spans the full
		// height between the corner's side and x = mFolderX22 and shows the back bitmap.
		mPath0.reset();
		mPath0.moveTo(mCornerX, mCornerY);
		mPath0.lineTo(mCornerX, mFolderY11);
		mPath0.lineTo(mFolderX22, mFolderY11);
		mPath0.lineTo(mFolderX22, mFolderY22);
		mPath0.close();

		canvas.save();
		canvas.clipPath(mPath0);
		canvas.drawBitmap(mBackBitmap, 0, 0, mPaint);
		canvas.restore();

		right = mFolderX22;
		left = mMiddleX;
		folder_shadow = mBackShadowDrawableRL;
		if (mCornerX > 0) {
			left = mFolderX22;
			right = mMiddleX;
			folder_shadow = mBackShadowDrawableLR;
		}
		folder_shadow.setBounds(left, 0, right, mHeight);
		folder_shadow.draw(canvas);

		// The front bitmap fills from the fold to the side opposite the corner (mWidth -
		// mCornerX).
		mPath0.reset();
		mPath0.moveTo(mFolderX22, 0);
		mPath0.lineTo(mWidth - mCornerX, 0);
		mPath0.lineTo(mWidth - mCornerX, mHeight);
		mPath0.lineTo(mFolderX22, mHeight);

		canvas.save();
		canvas.clipPath(mPath0);
		canvas.drawBitmap(mFrontBitmap, 0, 0, mPaint);
		canvas.restore();

		int width = mTouchToCornerDis / 10;
		right = mTouchX + width;
		left = mTouchX;
		folder_shadow = mFrontShadowDrawableVLR;
		if (mCornerX > 0) {
			left = mTouchX - width;
			right = mTouchX;
			folder_shadow = mFrontShadowDrawableVRL;
		}
		folder_shadow.setBounds(left, 0, right, mHeight);
		folder_shadow.draw(canvas);

		// The flap strip runs from halfway between 22 and the middle out to the touch.
		int middle_x = (mFolderX22 + mMiddleX) / 2;

		mPath0.reset();
		mPath0.moveTo(middle_x, 0);
		mPath0.lineTo(mTouchX, 0);
		mPath0.lineTo(mTouchX, mHeight);
		mPath0.lineTo(middle_x, mHeight);
		mPath0.lineTo(middle_x, 0);
		canvas.save();
		canvas.clipPath(mPath0);

		mPaint.setStrokeWidth(0);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mFolderBgColor);

		canvas.drawPaint(mPaint);
		// scale(-1, 1) then translate maps x to mTouchX + mCornerX - x, a mirror about mMiddleX;
		// with touch 600 and corner 1080 it mirrors about 840.
		canvas.scale(-1, 1);
		canvas.translate(-mTouchX - mCornerX, 0);
		mPaint.setColorFilter(mColorMatrixFilter);
		canvas.drawBitmap(mFrontBitmap, 0, 0, mPaint);
		mPaint.setColorFilter(null);
		canvas.restore();

		left = middle_x;
		right = (mMiddleX + mTouchX) / 2;
		folder_shadow = mFolderShadowDrawableRL;
		if (mCornerX > 0) {
			left = (mMiddleX + mTouchX) / 2;
			right = middle_x;
			folder_shadow = mFolderShadowDrawableLR;
		}
		folder_shadow.setBounds(left, 0, right, mHeight);
		folder_shadow.draw(canvas);
	}

	private void drawByDegree(Canvas canvas) {
		// Outline of the curled area: from 22 curving through 2 to 44, to the touch, to 33,
		// curving through 1 to 11, then to the corner.
		mPath0.reset();
		mPath0.moveTo(mFolderX22, mFolderY22);
		mPath0.quadTo(mFolderX2, mFolderY2, mFolderX44, mFolderY44);
		mPath0.lineTo(mTouchX, mTouchY);
		mPath0.lineTo(mFolderX33, mFolderY33);
		mPath0.quadTo(mFolderX1, mFolderY1, mFolderX11, mFolderY11);
		mPath0.lineTo(mCornerX, mCornerY);
		mPath0.close();

		/** draw front image */
		canvas.save();
		// XOR against the full canvas clip draws the front page everywhere except the curled area.
		canvas.clipPath(mPath0, Region.Op.XOR);
		canvas.drawBitmap(mFrontBitmap, 0, 0, mPaint);
		canvas.restore();

		// draw back bitmap's dirty corner
		mFolderX13 = (mFolderX1 * 2 + mFolderX33 + mFolderX11) / 4;
		mFolderY13 = (mFolderY1 * 2 + mFolderY11 + mFolderY33) / 4;
		mFolderX24 = (mFolderX2 * 2 + mFolderX22 + mFolderX44) / 4;
		mFolderY24 = (mFolderY2 * 2 + mFolderY22 + mFolderY44) / 4;

		// Points 13 and 24 weight the edge points 1 and 2 twice; this path is the uncovered corner
		// region, which shows the back bitmap.
		mPath1.reset();
		mPath1.moveTo(mFolderX11, mFolderY11);
		mPath1.lineTo(mFolderX13, mFolderY13);
		mPath1.lineTo(mFolderX24, mFolderY24);
		mPath1.lineTo(mFolderX22, mFolderY22);
		mPath1.lineTo(mCornerX, mCornerY);
		mPath1.close();

		// draw back bitmap and its shadow
		canvas.save();
		canvas.clipPath(mPath0);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);
		canvas.drawBitmap(mBackBitmap, 0, 0, mPaint);
		// The back shadow is drawn inside this save so the restore drops its rotation and clips.
		float degree = drawBackShadow(canvas);
		canvas.restore();

		// The front shadows go first and the flap last so the flap covers them; drawFolderShadow
		// relies on mPath0 and points 13 and 24 set above.
		drawFrontShadow(canvas, degree);
		drawFolderShadow(canvas, degree);
	}

	public final void draw(Canvas canvas) {
		// Nothing is drawn until both bitmaps are supplied.
		if (null == mFrontBitmap || null == mBackBitmap)
			return;

		if (mTouchY > 0 && mTouchY < mHeight) {
			drawByDegree(canvas);
		} else {
			drawVertical(canvas);
		}
	}

	public final boolean endFlip() {
		// Also true before any flip starts, since mStarted begins false.
		return !mStarted;
	}

	public final boolean isAnimation() {
		return mScroller != null && !mScroller.isFinished();
	}

	public void startAnimation(Context context, int duration) {
		if (mScroller == null)
			mScroller = new Scroller(context);
		int dx, dy;
		int touch_y = Math.abs(mTouchY - mCornerY);
		// The target lies past the far side: a right corner heads to x = -mWidth and a left corner
		// to 2 * mWidth, while y moves onto the corner's edge. Example: width 1080, touch x 700,
		// right corner gives dx = -1780; calcPoints stops the scroll once the fold crosses the far
		// edge.
		dx = mCornerX > 0 ? -(mWidth + mTouchX) : mWidth * 2 - mTouchX;
		dy = mCornerY > 0 ? mCornerY - mTouchY : 0 - mTouchY;
		mScroller.startScroll(mTouchX, mTouchY, dx, dy, duration);
	}

	/**
	 * Per-frame step: advances the scroller, copies its position into the touch and recomputes the
	 * fold; the result is true while it is still running.
	 */
	public final boolean doAnimation() {
		if (null != mScroller) {
			mScroller.computeScrollOffset();
			mTouchX = mScroller.getCurrX();
			mTouchY = mScroller.getCurrY();
			calcPoints();
		}

		return null != mScroller && !mScroller.isFinished();
	}

	public final boolean canDragOver() {
		// True once the touch has left a 10% band at the corner's side; with width 1000 a right
		// corner needs mTouchX < 900 and a left one mTouchX > 100.
		return mCornerX > 0 && mTouchX < mWidth - mWidth / 10 || mCornerX <= 0 && mTouchX > mWidth / 10;
	}

	public final void abortAnimation() {
		// Assumes a scroller was supplied or created by startAnimation.
		mScroller.abortAnimation();
		mStarted = false;
	}

	public final Bitmap getBitmap() {
		// Returns the bitmap passed as next to startFlip.
		return mFrontBitmap;
	}
}
