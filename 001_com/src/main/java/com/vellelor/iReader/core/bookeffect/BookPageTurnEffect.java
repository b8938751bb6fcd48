/*
 * Renders a page-curl transition on a Canvas from two bitmaps: the current page and the page
 * revealed beneath it. A caller starts a flip with a touch point and the page size. It then feeds
 * moves through fliping, or through startAnimation and doAnimation, and calls draw each frame.
 * Each move reruns calcPoints, which derives the fold's Bezier points from the touch and the
 * lifted corner into shared fields that the drawing methods read. The animation runs on a Scroller
 * that calcPoints aborts once the fold passes the far edge, and endFlip reports that.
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
import android.widget.Scroller;

import com.vellelor.iReader.data.UserData;

public class BookPageTurnEffect
{
	/**
	 * Sets up the paint, the gradient drawables and the color filter for the flap's mirror image,
	 * then picks the front shadow width cap from the larger screen dimension.
	 */
	public BookPageTurnEffect()
	{
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		createDrawable();

		ColorMatrix cm = new ColorMatrix();
		// Rows scale R, G and B by 0.55 and add 0x50, and scale alpha by 0.2, so the mirrored page
		// is faded and mostly transparent; setFolderBgColor applies the same RGB formula to the
		// flap fill.
		float e[] = new float[] {
			0.55f, 0, 0, 0, 0x50,
				0, 0.55f, 0, 0, 0x50,
				0, 0, 0.55f, 0, 0x50,
				0, 0, 0, 0.2f, 0
		};
		cm.set(e);
		mColorMatrixFilter = new ColorMatrixColorFilter(cm);

		mMaxFrontShadowW = FRONT_SHADOW_WIDTH_MDPI;
		UserData.mIsDebug = false;
		UserData userData = UserData.getInstance();
		// Example: a 480x800 screen gives maxD 800, so the cap is 25; below 800 it stays 15, and
		// from 1024 up it is 35.
		int maxD = Math.max(userData.mScreenWidth, userData.mScreenHeight);

		if (maxD >= 800 && maxD < 1024)
		{
			mMaxFrontShadowW = FRONT_SHADOW_WIDTH_HDPI;
		}
		else if (maxD >= 1024)
		{
			mMaxFrontShadowW = FRONT_SHADOW_WIDTH_EDPI;
		}
	}

	/**
	 * isAnimation, doAnimation and abortAnimation read this scroller, and startAnimation then
	 * won't create its own.
	 */
	public BookPageTurnEffect(Scroller scroller)
	{
		this();
		mScroller = scroller;
	}

	/**
	 * The corner comes from the quadrant the touch lies in. Example with width 480: x=2 becomes 5
	 * and x=478 becomes 475, keeping the touch off the vertical edges.
	 */
	public final void startFlip(float x, float y, int width, int height,
	                            Bitmap frontBitmap, Bitmap backBitmap)
	{
		if (x < 5)
			x = 5;

		if (!(x < width - 5))
			x = width - 5;

		// These must be set before calcCornerXY, which compares the touch against half of them.
		mWidth = width;
		mHeight = height;
		mTouchX = x;
		mTouchY = y;
		mStarted = true;
		mFrontBitmap = frontBitmap;
		mBackBitmap = backBitmap;
		// The diagonal is the length of the shadow strips, so they still span the page after being
		// rotated along the fold.
		mMaxLength = (float) Math.hypot(width, height);
		calcCornerXY(x, y);
		calcPoints();
	}

	/**
	 * The direction picks the side: forward lifts a right corner and backward a left one, while
	 * the touch's half of the height still picks top or bottom.
	 */
	public final void startFlip(float x, float y, int width, int height,
	                            Bitmap frontBitmap, Bitmap backBitmap, boolean forward)
	{
		if (x < 5)
			x = 5;

		if (!(x < width - 5))
			x = width - 5;

		if (forward)
			mCornerX = width;
		else
			mCornerX = 0;

		if (y < height / 2)
			mCornerY = 0;
		else
			mCornerY = height;

		mWidth = width;
		mHeight = height;
		mTouchX = x;
		mTouchY = y;
		mStarted = true;
		mFrontBitmap = frontBitmap;
		mBackBitmap = backBitmap;
		mMaxLength = (float) Math.hypot(width, height);

		// True for a bottom-left or top-right corner; the draw methods use it to choose which side
		// of a line a shadow goes and which gradient direction to use.
		mIsLBorRT = (mCornerX == 0 && mCornerY == mHeight)
		            || (mCornerY == 0 && mCornerX == mWidth);

		calcPoints();
	}

	public final void fliping(float x, float y)
	{
		mTouchX = x;
		mTouchY = y;
		calcPoints();
	}

	/**
	 * Picks shadow color pairs for a page background and derives the flap fill. Example, white
	 * 0xffffffff: each channel is 255*0.55+0x50 = 220.25, truncated to 220, giving 0xffdcdcdc.
	 */
	public void setFolderBgColor(int c)
	{
		if (c == BACK_SHADOW_COLOR_END)
		{
			mBackShadowColors[0] = BACK_SHADOW_COLOR_START_1;
			mBackShadowColors[1] = BACK_SHADOW_COLOR_END_1;
		}
		else
		{
			if (mBackShadowColors[0] != BACK_SHADOW_COLOR_START)
			{
				mBackShadowColors[0] = BACK_SHADOW_COLOR_START;
				mBackShadowColors[1] = BACK_SHADOW_COLOR_END;
			}
		}

		if (c <= FRONT_SHADOW_COLOR_END)
		{
			mFrontShadowColors[0] = FRONT_SHADOW_COLOR_START_1;
			mFrontShadowColors[1] = FRONT_SHADOW_COLOR_END_1;
		}
		else
		{
			if (mFrontShadowColors[0] != FRONT_SHADOW_COLOR_START)
			{
				mFrontShadowColors[0] = FRONT_SHADOW_COLOR_START;
				mFrontShadowColors[1] = FRONT_SHADOW_COLOR_END;
			}
		}

		final int r = (int) (Color.red(c) * 0.55f + 0x50) & 0xff;

		final int g = (int) (Color.green(c) * 0.55f + 0x50) & 0xff;

		final int b = (int) (Color.blue(c) * 0.55f + 0x50) & 0xff;

		// Alpha is forced to 0xff, so the fill is opaque whatever alpha c had.
		mFolderBgColor = 0xff000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * Each pair of drawables is mirrored (LR/RL, TB/BT), so a shadow can fade away from the fold
	 * on either side.
	 */
	private void createDrawable()
	{
		int[] color = { FOLDER_SHADOW_COLOR_START, FOLDER_SHADOW_COLOR_END };
		mFolderShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
		                                               color);
		mFolderShadowDrawableRL
		                       .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFolderShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
		                                               color);
		mFolderShadowDrawableLR
		                       .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadowColors = new int[] { BACK_SHADOW_COLOR_START,
				BACK_SHADOW_COLOR_END };
		mBackShadowDrawableRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
		                                             mBackShadowColors);
		mBackShadowDrawableRL
		                     .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
		                                             mBackShadowColors);
		mBackShadowDrawableLR
		                     .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowColors = new int[] { FRONT_SHADOW_COLOR_START,
				FRONT_SHADOW_COLOR_END };

		mFrontShadowDrawableVLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
		                                               mFrontShadowColors);
		mFrontShadowDrawableVLR
		                       .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowDrawableVRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
		                                               mFrontShadowColors);
		mFrontShadowDrawableVRL
		                       .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowDrawableHTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
		                                               mFrontShadowColors);
		mFrontShadowDrawableHTB
		                       .setGradientType(GradientDrawable.LINEAR_GRADIENT);

		mFrontShadowDrawableHBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
		                                               mFrontShadowColors);
		mFrontShadowDrawableHBT
		                       .setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/**
	 * Left half gives x 0 and right half mWidth; top half gives y 0 and bottom half mHeight. The
	 * halves use integer division, so a width of 481 splits at 240.
	 */
	private final void calcCornerXY(float x, float y)
	{
		if (x < mWidth / 2)
			mCornerX = 0;
		else
			mCornerX = mWidth;

		if (y < mHeight / 2)
			mCornerY = 0;
		else
			mCornerY = mHeight;

		mIsLBorRT = (mCornerX == 0 && mCornerY == mHeight)
		            || (mCornerY == 0 && mCornerX == mWidth);
	}

	/**
	 * The fold line is the perpendicular bisector of the touch-to-corner segment. mFolderX2 is
	 * where it meets the corner's horizontal edge and mFolderY1 where it meets the corner's
	 * vertical edge; both act as Bezier control points for curves that start half as far again
	 * from the corner (X22, Y11).
	 */
	private void calcPoints()
	{
		float dx;
		float dy;
		// Snapping a touch within 10 px of the top or bottom sends draw to drawVertical and the
		// else branches below.
		if (mTouchY < 10)
			mTouchY = 0;

		if (mTouchY > mHeight - 10)
			mTouchY = mHeight;

		mMiddleX = (mTouchX + mCornerX) / 2;
		mMiddleY = (mTouchY + mCornerY) / 2;

		dx = mMiddleX - mCornerX;
		dy = mMiddleY - mCornerY;
		mFolderY2 = mCornerY;
		// Solves (x - mMiddleX)*dx + (y - mMiddleY)*dy = 0 at y = mCornerY. Example, corner
		// (480,800), touch (400,700): middle (440,750), dx -40, dy -50, so X2 = 377.5 and X22 =
		// 326.25.
		mFolderX2 = mMiddleX + (dy * dy) / dx;
		mFolderY22 = mCornerY;
		mFolderX22 = mFolderX2 + (mFolderX2 - mCornerX) / 2;

		boolean isAnimation = isAnimation();
		// Only while dragging must the curve start stay on the page; during an animation it may
		// leave, since the end test below waits for X2 to cross the far edge.
		if (!isAnimation
		    && (mFolderX22 < 0 || mFolderX22 > mWidth))
		{
			// fold would leave the page: pull the touch point back toward the corner
			if (mFolderX22 < 0)
				mFolderX22 = mWidth - mFolderX22;

			// Both of the touch's distances from the corner are multiplied by mWidth/X22, moving
			// the touch along its line toward the corner; the middle and X2/X22 are then
			// recomputed from the new touch.
			float oldX = Math.abs(mCornerX - mTouchX);
			float scaledX = mWidth * oldX / mFolderX22;
			mTouchX = Math.abs(mCornerX - scaledX);
			float newX = Math.abs(mCornerX - mTouchX);
			float distY = Math.abs(mCornerY - mTouchY);
			float scaledY = newX * distY / oldX;
			mTouchY = Math.abs(mCornerY - scaledY);
			mMiddleX = (mTouchX + mCornerX) / 2;
			mMiddleY = (mTouchY + mCornerY) / 2;

			dx = mMiddleX - mCornerX;
			dy = mMiddleY - mCornerY;
			mFolderX2 = mMiddleX + (dy * dy) / dx;
			mFolderX22 = mFolderX2 + (mFolderX2 - mCornerX) / 2;
		}

		mFolderX1 = mCornerX;
		// Same bisector formula on the vertical edge; the example above gives Y1 = 718 and Y11 =
		// 677. On the top or bottom edge the value is mHeight - mTouchY instead: 0 for a bottom
		// touch, mHeight for a top one.
		if (mTouchY > 0 && mTouchY < mHeight)
		{
			mFolderY1 = mMiddleY + (dx * dx) / dy;
		}
		else
		{
			mFolderY1 = mHeight - mTouchY;
		}
		mFolderX11 = mCornerX;
		if (mTouchY > 0 && mTouchY < mHeight)
		{
			mFolderY11 = mFolderY1 + (mFolderY1 - mCornerY) / 2;
		}
		else
		{
			mFolderY11 = mHeight - mTouchY;
		}
		mTouchToCornerDis = (float) Math.hypot(mTouchX - mCornerX, mTouchY
		                                                           - mCornerY);
		float shadowX = mMiddleX + dx / 2;
		float shadowY = 0;
		if (Math.abs(mTouchX) > 0.5)
		{
			shadowY = mTouchY * shadowX / mTouchX;
		}
		shadowX = shadowX - mCornerX;
		shadowY = shadowY - mCornerY;

		// mShadowY1 and mShadowX2 sit midway between each control point and its curve start;
		// drawFolderShadow sizes the flap shadow from them.
		mShadowX1 = mCornerX;
		mShadowY1 = (mFolderY1 + mFolderY11) / 2;
		mShadowY2 = mCornerY;
		mShadowX2 = (mFolderX2 + mFolderX22) / 2;

		if (mTouchY > 0 && mTouchY < mHeight)
		{
			calcInsectionPoint();
		}

		// The animation ends when X2 crosses the opposite edge: reaching mWidth for a left corner,
		// or 0 for a right one. Clearing mStarted makes endFlip return true.
		if (isAnimation)
		{
			if (mCornerX <= 0 && !(mFolderX2 < mWidth)
			    || mCornerX > 0 && !(mFolderX2 > 0))
			{
				mStarted = false;
				mScroller.abortAnimation();
			}
		}
	}

	/**
	 * Two-line intersection by determinants: a and b are the cross terms of the two lines and c is
	 * their shared denominator. X33 is where the line from X11 to X22 meets the line from (X1,Y1)
	 * to the touch, and X44 is where it meets the line from (X2,Y2) to the touch.
	 */
	private void calcInsectionPoint()
	{
		float x12 = mFolderX11 - mFolderX22;
		float y12 = mFolderY11 - mFolderY22;
		float x34 = mFolderX1 - mTouchX;
		float y34 = mFolderY1 - mTouchY;
		float c = x12 * y34 - y12 * x34;
		float a = mFolderX11 * mFolderY22 - mFolderY11 * mFolderX22;
		float b = mFolderX1 * mTouchY - mFolderY1 * mTouchX;
		mFolderX33 = (a * x34 - b * x12) / c;
		mFolderY33 = (a * y34 - b * y12) / c;

		x34 = mFolderX2 - mTouchX;
		y34 = mFolderY2 - mTouchY;
		b = mFolderX2 * mTouchY - mFolderY2 * mTouchX;
		mFolderX44 = (a * x34 - b * x12) / c;
		mFolderY44 = (a * y34 - b * y12) / c;
	}

	/**
	 * Draws the underside of the flap: a fill, a faded mirror image of the front page and a strip
	 * along the fold. It reads mPath0 from drawByDegree and X13/X24 from drawBackPageAndShadow, so
	 * it must run after both.
	 */
	public void drawFolderShadow(Canvas canvas, float degree)
	{
		// A quarter of the smaller of the corner-to-X2 and corner-to-Y1 distances; in the example
		// that is min(25.6, 20.5) = 20.5.
		float ff = Math.min(Math.abs(mShadowX2 - mFolderX2),
		                    Math.abs(mShadowY1 - mFolderY1));
		mPath1.reset();
		mPath1.moveTo(mFolderX13, mFolderY13);
		mPath1.lineTo(mFolderX24, mFolderY24);
		mPath1.lineTo(mFolderX44, mFolderY44);
		mPath1.lineTo(mTouchX, mTouchY);
		mPath1.lineTo(mFolderX33, mFolderY33);
		mPath1.close();

		int left;
		int right;
		GradientDrawable mFolderShadowDrawable;
		final int top = (int) (mFolderY22 - 1);
		final int bottom = (int) (mFolderY22 + mMaxLength);
		if (mIsLBorRT)
		{
			left = (int) (mFolderX22 - 1);
			right = (int) (mFolderX22 + ff + 1);
			mFolderShadowDrawable = mFolderShadowDrawableLR;
		}
		else
		{
			left = (int) (mFolderX22 - ff - 1);
			right = (int) (mFolderX22 + 1);
			mFolderShadowDrawable = mFolderShadowDrawableRL;
		}

		canvas.save();

		canvas.clipPath(mPath0);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);
		mPaint.setColor(mFolderBgColor);
		canvas.drawPaint(mPaint);

		// draw reflection
		mPaint.setColorFilter(mColorMatrixFilter);

		// (fraction, fraction2) is the unit direction of the fold from (X2, cornerY) to (cornerX,
		// Y1). The 2x2 part set below reflects across a line with that direction, and the two
		// translations move that line through (X2, Y2).
		float dis = (float) Math.hypot(mCornerX - mFolderX2, mFolderY1
		                                                     - mCornerY);
		float fraction = (mCornerX - mFolderX2) / dis;
		float fraction2 = (mFolderY1 - mCornerY) / dis;
		mMatrixArray[0] = 1 - 2 * fraction2 * fraction2;
		mMatrixArray[1] = 2 * fraction2 * fraction;
		mMatrixArray[3] = mMatrixArray[1];
		mMatrixArray[4] = 1 - 2 * fraction * fraction;
		mMatrix.reset();
		mMatrix.setValues(mMatrixArray);
		mMatrix.preTranslate(-mFolderX2, -mFolderY2);
		mMatrix.postTranslate(mFolderX2, mFolderY2);
		canvas.drawBitmap(mFrontBitmap, mMatrix, mPaint);

		// Cleared because mPaint is shared by every later draw call.
		mPaint.setColorFilter(null);
		// Rotating about X22 by the back page's angle lays the axis-aligned strip along the fold;
		// mIsLBorRT decides which side of X22 the strip grows on.
		canvas.rotate(degree, mFolderX22, mFolderY22);
		mFolderShadowDrawable.setBounds(left, top, right, bottom);
		mFolderShadowDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Reveals the next page between the fold's midline and the corner, adds a strip along the
	 * fold, and returns the angle that drawByDegree passes to the other shadow methods.
	 */
	public float drawBackPageAndShadow(Canvas canvas)
	{
		float degree;
		degree = (float) Math.toDegrees(Math.atan2(mFolderX2 - mCornerX,
		                                           mFolderY1 - mCornerY));

		float x1 = mFolderX1;
		float y22 = mFolderY2;
		float y11 = (mFolderY1 + (mFolderY1 - mCornerY) / 2);
		float x22 = (mFolderX2 + (mFolderX2 - mCornerX) / 2);
		// A quarter of the touch-to-corner distance, plus one pixel.
		float width = mTouchToCornerDis / 4 + 1;

		// (P0 + 2*P1 + P2)/4 is a quadratic Bezier at t = 0.5, so X13 and X24 are the midpoints of
		// mPath0's two curves.
		mFolderX13 = (x1 * 2 + mFolderX33 + mFolderX11) / 4;
		mFolderY13 = (mFolderY1 * 2 + mFolderY11 + mFolderY33) / 4;
		mFolderX24 = (mFolderX2 * 2 + mFolderX22 + mFolderX44) / 4;
		mFolderY24 = (y22 * 2 + mFolderY22 + mFolderY44) / 4;

		int left;
		int right;
		GradientDrawable mBackShadowDrawable;
		final int top = (int) (y22 - 1);
		final int bottom = (int) (mMaxLength + y22);
		if (mIsLBorRT)
		{
			left = (int) (x22 - 1);
			right = (int) (x22 + width + 1);
			mBackShadowDrawable = mBackShadowDrawableLR;
		}
		else
		{
			left = (int) (x22 - width - 1);
			right = (int) (x22 + 1);
			mBackShadowDrawable = mBackShadowDrawableRL;
		}

		mPath1.reset();
		mPath1.moveTo(mFolderX11, mFolderY11);
		mPath1.lineTo(mFolderX13, mFolderY13);
		mPath1.lineTo(mFolderX24, mFolderY24);
		mPath1.lineTo(mFolderX22, mFolderY22);
		mPath1.lineTo(mCornerX, mCornerY);
		mPath1.close();

		canvas.save();

		canvas.clipPath(mPath0);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);
		canvas.drawBitmap(mBackBitmap, 0, 0, mPaint);
		canvas.rotate(degree, x22, y22);

		mBackShadowDrawable.setBounds(left, top, right, bottom);
		mBackShadowDrawable.draw(canvas);
		canvas.restore();

		return degree;
	}

	/**
	 * Casts two shadows from the flap onto the flat page, one along each flap edge that meets at
	 * the touch. The degree argument is overwritten before use.
	 */
	public void drawFrontShadow(Canvas canvas, float degree)
	{

		Math.abs(mTouchX - mCornerX);
		Math.abs(mTouchY - mCornerY);

		// Example: a touch 300 px from the corner gives 30, which is capped to 25 on an 800-px
		// screen.
		float pressLength = Math.min(mTouchToCornerDis / 10, mMaxFrontShadowW);
		float xShadowLen = pressLength * 1.414f;

		float fTmp;
		if (mIsLBorRT)
		{
			fTmp = mFolderY1 - mTouchY;
		}
		else
		{
			fTmp = mTouchY - mFolderY1;
		}
		// (y, baseHeighty) is the touch moved 1.414*pressLength at the angle from (X1,Y1) to the
		// touch plus RADIUS_90, with mIsLBorRT flipping the vertical sign. It is the outer tip of
		// both shadow quadrilaterals.
		double grad = Math.atan2(fTmp, mTouchX - mFolderX1) + RADIUS_90;
		float y = (float) (mTouchX + Math.cos(grad) * xShadowLen);
		float sinanz2 = (float) Math.sin(grad) * xShadowLen;
		float baseHeighty;

		if (mIsLBorRT)
		{
			baseHeighty = mTouchY - sinanz2;
		}
		else
		{
			baseHeighty = mTouchY + sinanz2;
		}
		float baseHeight = (float) Math.hypot(y - mFolderX1, baseHeighty
		                                                     - mFolderY1) + 1;
		float xShadowLen2 = (float) Math.hypot(y - mFolderX2, baseHeighty
		                                                      - mFolderY2) + 1;
		int l;
		int t;
		int r;
		int b2;

		GradientDrawable mFronDrawable;
		if (mIsLBorRT)
		{
			l = (int) (mFolderX2 - pressLength - 1);
			r = (int) (mFolderX2 + 1);
			t = (int) (mFolderY2 - 1);
			b2 = (int) (mFolderY2 + xShadowLen2 + 1);
			mFronDrawable = mFrontShadowDrawableVRL;
		}
		else
		{
			l = (int) (mFolderX2 - 1);
			r = (int) (mFolderX2 + pressLength + 1);
			t = (int) (mFolderY2 - 1);
			b2 = (int) (mFolderY2 + xShadowLen2 + 1);
			mFronDrawable = mFrontShadowDrawableVLR;
		}

		mPath1.reset();
		mPath1.moveTo(y, baseHeighty);
		mPath1.lineTo(mTouchX, mTouchY);
		mPath1.lineTo(mFolderX2, mFolderY2);
		mPath1.lineTo(mFolderX22, mFolderY22);
		mPath1.close();

		canvas.save();
		// XOR against mPath0 drops the curl region from the current clip, so the shadow falls only
		// on the flat page.
		canvas.clipPath(mPath0, Region.Op.XOR);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);

		// Turns the vertical gradient to lie along the edge from (X2,Y2) to the touch.
		degree = (float) Math.toDegrees(Math.atan2(mFolderX2 - mTouchX,
		                                           mTouchY - mFolderY2));
		canvas.rotate(degree, mFolderX2, mFolderY2);
		mFronDrawable.setBounds(l, t, r, b2);
		mFronDrawable.draw(canvas);
		canvas.restore();

		mPath1.reset();
		mPath1.moveTo(y, baseHeighty);
		mPath1.lineTo(mTouchX, mTouchY);
		mPath1.lineTo(mFolderX1, mFolderY1);
		mPath1.lineTo(mFolderX11, mFolderY11);
		mPath1.close();

		// The second shadow runs along the edge from the touch to (X1,Y1), using the horizontal
		// gradients and baseHeight as its length.
		if (mIsLBorRT)
		{
			t = (int) (mFolderY1 - 1);
			l = (int) (mFolderX1 - baseHeight - 1);
			r = (int) (mFolderX1 + 1);
			b2 = (int) (mFolderY1 + pressLength + 1);
			mFronDrawable = mFrontShadowDrawableHTB;
		}
		else
		{
			l = (int) (mFolderX1 - baseHeight - 1);
			t = (int) (mFolderY1 - pressLength - 1);
			r = (int) (mFolderX1 + 1);
			b2 = (int) (mFolderY1 + 1);
			mFronDrawable = mFrontShadowDrawableHBT;
		}

		canvas.save();
		canvas.clipPath(mPath0, Region.Op.XOR);
		canvas.clipPath(mPath1, Region.Op.INTERSECT);
		degree = (float) Math.toDegrees(Math.atan2(mFolderY1 - mTouchY,
		                                           mFolderX1 - mTouchX));
		canvas.rotate(degree, mFolderX1, mFolderY1);
		mFronDrawable.setBounds(l, t, r, b2);
		mFronDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Straight fold used when the touch sits on the top or bottom edge. It draws the back page
	 * between the corner column and X22 (bounded by cornerY and Y11), the front page from X22 to
	 * the opposite edge, and then the mirrored flap.
	 */
	private void drawVertical(Canvas canvas)
	{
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

		int left = (int) (mMiddleX - 0.5);
		int right = (int) (mFolderX22 + 0.5);
		GradientDrawable mBackShadowDrawable = mBackShadowDrawableRL;
		if (mCornerX > 0)
		{
			left = (int) (mFolderX22 - 0.5);
			right = (int) (mMiddleX + 0.5);
			mBackShadowDrawable = mBackShadowDrawableLR;
		}

		mBackShadowDrawable.setBounds(left, 0, right, mHeight);
		mBackShadowDrawable.draw(canvas);

		mPath0.reset();
		mPath0.moveTo(mFolderX22, 0);
		mPath0.lineTo(mWidth - mCornerX, 0);
		mPath0.lineTo(mWidth - mCornerX, mHeight);
		mPath0.lineTo(mFolderX22, mHeight);
		canvas.save();
		canvas.clipPath(mPath0);
		canvas.drawBitmap(mFrontBitmap, 0, 0, mPaint);
		canvas.restore();

		// One tenth of the touch-to-corner distance wide, placed on the side of the touch away
		// from the corner.
		float w2 = mTouchToCornerDis / 10;
		left = (int) (mTouchX - 0.5);
		right = (int) (left + w2 + 0.5);
		GradientDrawable mFrontShadowDrawableV = mFrontShadowDrawableVLR;
		if (mCornerX > 0)
		{
			left = (int) (mTouchX - w2 - 0.5);
			right = (int) (mTouchX + 0.5);
			mFrontShadowDrawableV = mFrontShadowDrawableVRL;
		}

		mFrontShadowDrawableV.setBounds(left, 0, right, mHeight);
		mFrontShadowDrawableV.draw(canvas);

		float x = (mFolderX22 + mMiddleX) / 2;
		mPath0.reset();
		mPath0.moveTo(x, 0);
		mPath0.lineTo(mTouchX, 0);
		mPath0.lineTo(mTouchX, mHeight);
		mPath0.lineTo(x, mHeight);
		mPath0.lineTo(x, 0);
		canvas.save();
		canvas.clipPath(mPath0);
		mPaint.setStrokeWidth(0);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mFolderBgColor);
		canvas.drawPaint(mPaint);

		// Scaling by -1 and translating by -(touchX + cornerX) maps column x to touchX + cornerX -
		// x, a mirror about mMiddleX. Example: corner 480 and touch 200 put column 480 at 200.
		canvas.scale(-1, 1);
		float degree = mTouchX + mCornerX;
		canvas.translate(-degree, 0);
		// draw reflection
		mPaint.setColorFilter(mColorMatrixFilter);
		canvas.drawBitmap(mFrontBitmap, 0, 0, mPaint);
		mPaint.setColorFilter(null);
		canvas.restore();

		left = (int) (x);
		right = (int) (((mMiddleX + mTouchX) / 2) + 0.5);
		GradientDrawable mFolderShadowDrawable = mFolderShadowDrawableRL;
		if (mCornerX > 0)
		{
			left = (int) ((mMiddleX + mTouchX) / 2);
			right = (int) (x + 0.5);
			mFolderShadowDrawable = mFolderShadowDrawableLR;
		}

		mFolderShadowDrawable.setBounds(left, 0, right, mHeight);
		mFolderShadowDrawable.draw(canvas);
	}

	/**
	 * The outline runs along one curve to X44, across the flap tip at the touch, and back along
	 * the other curve to Y11 and the corner, enclosing the lifted part.
	 */
	private void drawByDegree(Canvas canvas)
	{
		mPath0.reset();
		mPath0.moveTo(mFolderX22, mFolderY22);
		mPath0.quadTo(mFolderX2, mFolderY2, mFolderX44, mFolderY44);
		mPath0.lineTo(mTouchX, mTouchY);
		mPath0.lineTo(mFolderX33, mFolderY33);
		mPath0.quadTo(mFolderX1, mFolderY1, mFolderX11, mFolderY11);
		mPath0.lineTo(mCornerX, mCornerY);
		mPath0.close();
		canvas.save();

		// XOR draws the front page everywhere except the curl region, which the calls below fill.
		canvas.clipPath(mPath0, Region.Op.XOR);

		canvas.drawBitmap(mFrontBitmap, 0, 0, mPaint);
		canvas.restore();

		// The order matters: drawBackPageAndShadow sets X13/X24 for drawFolderShadow, and the flap
		// comes last so it covers the shadows beneath it.
		float degrees = drawBackPageAndShadow(canvas);
		drawFrontShadow(canvas, degrees);
		drawFolderShadow(canvas, degrees);
	}

	/**
	 * Does nothing until both bitmaps are set; the strict bounds match the edge snapping in
	 * calcPoints.
	 */
	public final void draw(Canvas canvas)
	{
		if (mFrontBitmap != null && mBackBitmap != null)
		{
			if (mTouchY > 0 && mTouchY < mHeight)
				drawByDegree(canvas);
			else
				drawVertical(canvas);

		}
	}

	/**
	 * True once mStarted is cleared, either by calcPoints at the end of the animation or by
	 * abortAnimation.
	 */
	public final boolean endFlip()
	{
		return !mStarted;
	}

	public final boolean isAnimation()
	{
		return mScroller != null && !mScroller.isFinished();
	}

	/**
	 * Scrolls the touch off the far side. Example, right corner, width 480, touchX 300: dx = -780,
	 * so x ends at -480; a left corner ends at 2*width. y ends on the corner's horizontal edge.
	 * calcPoints aborts the scroll if X2 crosses the far edge first.
	 */
	public void startAnimation(Context context, int durationMills)
	{
		if (mScroller == null)
		{
			mScroller = new Scroller(context);
		}

		int dx, dy;
		int startx = (int) mTouchX;
		int starty = (int) mTouchY;

		float fDrapToCornerDis = Math.abs(mTouchY - mCornerY);
		if (mCornerX > 0)
			dx = -(int) (mWidth + mTouchX);
		else
			dx = mWidth * 2 - (int) mTouchX;

		if (mCornerY > 0)
			dy = mCornerY - (int) mTouchY;
		else
			dy = -(int) mTouchY;

		mScroller.startScroll(startx, starty, dx, dy, durationMills);
	}

	/**
	 * Moves the touch to the scroller's position and recomputes the fold, which may abort the
	 * scroll itself; returns whether scrolling continues.
	 */
	public final boolean doAnimation()
	{
		if (mScroller != null)
		{
			mScroller.computeScrollOffset();
			mTouchX = mScroller.getCurrX();
			mTouchY = mScroller.getCurrY();
			calcPoints();
		}
		// With no scroller there is no animation running.
		return mScroller != null && !mScroller.isFinished();
	}

	/**
	 * Example, width 480: true below 432 for a right corner, or above 48 for a left one.
	 */
	public final boolean canDragOver()
	{
		return mCornerX > 0 && mTouchX < (mWidth - mWidth / 10)
			   || mCornerX <= 0 && mTouchX > mWidth / 10;
	}

	/**
	 * Needs a scroller from the constructor or from startAnimation; without one, this call throws
	 * NullPointerException.
	 */
	public final void abortAnimation()
	{
		mScroller.abortAnimation();
		mStarted = false;
	}

	public final Bitmap getBitmap()
	{
		return mFrontBitmap;
	}

	Scroller mScroller;

	/**
	 * Both touch coordinates can differ from the raw input after the clamping in startFlip and the
	 * adjustments in calcPoints.
	 */
	float mTouchX;

	float mTouchY;

	/**
	 * Only ever 0 or mWidth, and 0 or mHeight.
	 */
	int mCornerX;

	int mCornerY;

	/**
	 * Rebuilt by drawByDegree or drawVertical and used as a clip by the other draw methods; mPath1
	 * is scratch space.
	 */
	Path mPath0 = new Path();

	Path mPath1 = new Path();

	float mMaxLength;

	int mWidth;

	int mHeight;

	float mMiddleX;

	float mMiddleY;

	/**
	 * Control point on the corner's vertical edge; X2/Y2 is its counterpart on the horizontal
	 * edge.
	 */
	float mFolderX1;

	float mFolderY1;

	float mFolderX2;

	float mFolderY2;

	/**
	 * Curve start points, half as far again from the corner as their control points.
	 */
	float mFolderX11;

	float mFolderY11;

	float mFolderX22;

	float mFolderY22;

	int mFolderBgColor;

	boolean mIsLBorRT;

	boolean mStarted;

	Bitmap mFrontBitmap;

	Bitmap mBackBitmap;

	Matrix mMatrix = new Matrix();

	/**
	 * Row-major 3x3; drawFolderShadow fills indices 0, 1, 3 and 4, and the last entry stays 1.
	 */
	float[] mMatrixArray = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };

	float mFolderX33;

	float mFolderY33;

	float mFolderX44;

	float mFolderY44;

	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	float mShadowX1;

	float mShadowY1;

	float mShadowX2;

	float mShadowY2;

	/**
	 * Curve midpoints, set by drawBackPageAndShadow.
	 */
	float mFolderX13;

	float mFolderY13;

	float mFolderX24;

	float mFolderY24;

	float mTouchToCornerDis;

	int[] mBackShadowColors;

	int[] mFrontShadowColors;

	GradientDrawable mBackShadowDrawableLR;

	GradientDrawable mBackShadowDrawableRL;

	GradientDrawable mFolderShadowDrawableLR;

	GradientDrawable mFolderShadowDrawableRL;

	GradientDrawable mFrontShadowDrawableHBT;

	GradientDrawable mFrontShadowDrawableHTB;

	GradientDrawable mFrontShadowDrawableVLR;

	GradientDrawable mFrontShadowDrawableVRL;

	ColorMatrixColorFilter mColorMatrixFilter;

	int mMaxFrontShadowW;

	static final double RADIUS_90 = Math.PI / 4f;

	static final int FRONT_SHADOW_WIDTH_MDPI = 15;

	static final int FRONT_SHADOW_WIDTH_HDPI = 25;

	static final int FRONT_SHADOW_WIDTH_EDPI = 35;

	/**
	 * ARGB pairs: each START color fades to a fully transparent END color; the folder pair runs
	 * the other way.
	 */
	static final int FRONT_SHADOW_COLOR_START = 0x80888888;

	static final int FRONT_SHADOW_COLOR_END = 0x00888888;

	static final int FRONT_SHADOW_COLOR_START_1 = 0x80222222;

	static final int FRONT_SHADOW_COLOR_END_1 = 0x00222222;

	static final int BACK_SHADOW_COLOR_START = 0xff111111;

	static final int BACK_SHADOW_COLOR_END = 0x00111111;

	static final int BACK_SHADOW_COLOR_START_1 = 0xff888888;

	static final int BACK_SHADOW_COLOR_END_1 = 0x00888888;

	static final int FOLDER_SHADOW_COLOR_START = 0x00333333;

	static final int FOLDER_SHADOW_COLOR_END = 0xb0333333;
}
