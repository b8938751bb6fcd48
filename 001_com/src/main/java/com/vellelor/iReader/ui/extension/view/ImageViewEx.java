package com.vellelor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.vellelor.iReader.ui.extension.control.FloatSeekBar;
import com.vellelor.iReader.ui.extension.control.FloatVerticalSeekBar;
import com.vellelor.iReader.ui.extension.control.FloatZoomControl;

import java.io.IOException;

/**
 * ImageView that keeps an untouched original bitmap, shows a transformed copy of it, and pans by
 * dragging when the scale type is CENTER.
 */
public class ImageViewEx extends ImageView {

	/**
	 * zoom hotspot stay time, unit ms.
	 */
	final private static long FLOAT_CONTROLS_TIMEOUT = ViewConfiguration.getZoomControlsTimeout();

	public final static int PAGE_SCROLL_MIN_VELOCITY = 30;
	public final static int PAGE_SCROLL_XMIN_DISTANCE = 100;
	public final static int PAGE_SCROLL_YMIN_DISTANCE = 150;
	public final static int PAGE_SCROLL_XMAX_DISTANCE = 200;
	public final static int PAGE_SCROLL_YMAX_DISTANCE = 50;
	public final static int MOVE_MARGIN = 5;

	/** the float zoom control. */
	public FloatZoomControl	mFloatZoomCtrl;
	/** the float seek bar */
	public FloatSeekBar		mFloatSeekBar;
	/** the float vertical seek bar. */
	public FloatVerticalSeekBar	mFloatVSeekBar;

	/* maximum zoom percentage equal to 300% */
	public static final int ZOOM_MAX = 300;
	/* zoom percentage equal to 20% */
	public static final int ZOOM_MIN = 20;
	/* zoom percentage with a step equal to 20% */
	public static final int ZOOM_STEP = 20;

	public static final int STEP_PAD = 10;

	int mMaxZoom;

	int mMinZoom;

	int mZoomStep;

	public boolean mEnableFloatZoomCtrl;
	
	boolean mEnableFloatSeekBar;

	// the original image of ImageView.
	Bitmap mOrgImage;

	/**
	 * The bitmap currently shown. It is either mOrgImage itself or a copy made from it by one of
	 * the transform methods.
	 */
	public Bitmap mCurImage;

	Matrix mMatrix;

	Context mContext;

	float mDownX;
	float mDownY;

	boolean mLeftFlingFlag;
	boolean mRightFlingFlag;
	boolean mTopFlingFlag;
	boolean mBottomFlingFlag;
	
	View.OnTouchListener mLeftFlingListener;
	View.OnTouchListener mRightFlingListener;
	View.OnTouchListener mTopFlingListener;
	View.OnTouchListener mBottomFlingListener;
	View.OnTouchListener mSingleTapListener;
	
	public ImageViewEx(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Sets whether the float zoom control is enable.
	 * 
	 * @param enable
	 *            enable for true, or false
	 */
	final public void setFloatZoomCtrlEnable(boolean enable) {
		// Only stores the flag. Unlike the seek bar setter, it changes no control's visibility.
		mEnableFloatZoomCtrl = enable;
	}
	
	
	/**
	 * Sets whether the float seek bar is enable.
	 * 
	 * @param enable
	 *            enable for true, or false
	 */
	
	final public void setFloatSeekBarEnable(boolean enable){
		// mFloatSeekBar is created in init(), so this relies on a constructor having run.
		mEnableFloatSeekBar = enable;
		mFloatSeekBar.setVisible(enable);
	}
	

	/**
	 * Gets whether the float zoom control is enable.
	 * 
	 * @return enable for true, or false
	 */
	final public boolean getFloatZoomCtrlEnable() {
		return mEnableFloatZoomCtrl;
	}

	/**
	 * Sets the maximum zoom percentage.
	 * 
	 * @param max
	 *            the maximum zoom percentage to zoom
	 */
	final public void setMaxZoom(int max) {
		mMaxZoom = max;
	}

	/**
	 * Gets the maximum zoom percentage.
	 * 
	 * @return the maximum zoom percentage
	 */
	final public int getMaxZoom() {
		return mMaxZoom;
	}

	/**
	 * Sets the minimum zoom percentage.
	 * 
	 * @param min
	 *            the minimum zoom percentage to zoom
	 */
	final public void setMinZoom(int min) {
		mMinZoom = min;
	}

	/**
	 * Gets the minimum zoom percentage.
	 * 
	 * @return the minimum zoom percentage
	 */
	final public int getMinZoom() {
		return mMinZoom;
	}

	/**
	 * Sets zoom percentage with a step to use to zoom.
	 * 
	 * @param step
	 *            the step.
	 * @see #ZOOM_STEP
	 */
	final public void setZoomStep(int step) {
		mZoomStep = step;
	}

	/**
	 * Get zoom percentage with a step to use to zoom.
	 * 
	 * @return the step.
	 * @see #ZOOM_STEP
	 */
	final public int getZoomStep() {
		return mZoomStep;
	}

	final public void setLeftFlingListener(View.OnTouchListener l) {
		mLeftFlingListener = l;
	}

	final public void setRightFlingListener(View.OnTouchListener l) {
		mRightFlingListener = l;
	}

	final public void setTopFlingListener(View.OnTouchListener l) {
		mTopFlingListener = l;
	}

	final public void setBottomFlingListener(View.OnTouchListener l) {
		mBottomFlingListener = l;
	}
	
	final public void setSingleTapListener(View.OnTouchListener l) {
		mSingleTapListener = l;
	}
	
	final public void setZoomControlEnable(boolean inEnable, boolean outEnable) {
		mFloatZoomCtrl.setIsZoomInEnabled(inEnable);
		mFloatZoomCtrl.setIsZoomOutEnabled(outEnable);
	}

	@Override
	final public void setImageBitmap(Bitmap bmp) {
		// The previous original is recycled before the new one is stored. Callers must not keep
		// drawing a bitmap they passed in earlier.
		if (mOrgImage != null) {
			mOrgImage.recycle();
			mOrgImage = null;
			mCurImage = null;
			System.gc();
		}

		mOrgImage = bmp;
		mCurImage = mOrgImage;
		super.setImageBitmap(mOrgImage);
	}

	final public void setImageBitmap(Bitmap bmp, float sx, float sy, float degree) {
		if (mOrgImage != null) {
			mOrgImage.recycle();
			mOrgImage = null;
			mCurImage = null;
			System.gc();
		}

		mOrgImage = bmp;
		// transformImage() sets mCurImage and the displayed bitmap. If the bitmap cannot be built,
		// the untransformed original is shown instead.
		transformImage(sx, sy, degree);
		if (mCurImage == null) {
			mCurImage = mOrgImage;
			super.setImageBitmap(mOrgImage);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			final float xcurrent = event.getX();
			final float ycurrent = event.getY();
			// The step is the previous point minus the current one, so dragging right gives a
			// negative x step and scrolls the content left with the finger.
			final int XStep = (int) (mDownX - xcurrent);
			final int YStep = (int) (mDownY - ycurrent);

			move(XStep, YStep);

			// The anchor moves to every event, so each move scrolls only by the change since the
			// last event.
			mDownX = xcurrent;
			mDownY = ycurrent;

			break;
		}

		// Always consumes the event, so parent views and click handling never see these touches.
		return true;
	}

	protected void init() {

		mMaxZoom = ZOOM_MAX;
		mMinZoom = ZOOM_MIN;
		mZoomStep = ZOOM_STEP;

		mEnableFloatZoomCtrl = false;

		// Transforms reuse this one matrix and reset it on every call.
		mMatrix = new Matrix();
		setImageMatrix(mMatrix);

		// The float controls are built here, so every constructor path has them before any setter
		// uses them.
		mFloatSeekBar = new FloatSeekBar(mContext, this);
		mFloatZoomCtrl = new FloatZoomControl(mContext, this);
		mFloatVSeekBar = new FloatVerticalSeekBar(mContext, this);
	}

	/**
	 * Scale is applied to the original image each time, so factors do not compound. Calling it
	 * twice with 2 gives 2x, not 4x.
	 */
	public void zoom(float sx, float sy) {
		if (mOrgImage == null)
			return;

		int w = mOrgImage.getWidth();
		int h = mOrgImage.getHeight();

		try {
			mMatrix.reset();
			mMatrix.postScale(sx, sy);
			// On OutOfMemoryError the previous mCurImage and display stay as they were.
			mCurImage = Bitmap.createBitmap(mOrgImage, 0, 0, w, h, mMatrix, true);
			super.setImageBitmap(mCurImage);
		} catch (OutOfMemoryError ex) {
		}
	}

	public void rotateImage(float degrees) {

		if (mOrgImage == null)
			return;

		int w = mOrgImage.getWidth();
		int h = mOrgImage.getHeight();

		try {

			mMatrix.reset();
			mMatrix.postRotate(degrees);
			mCurImage = Bitmap.createBitmap(mOrgImage, 0, 0, w, h, mMatrix, true);
			super.setImageBitmap(mCurImage);

		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Unlike rotateImage(), this works on the already transformed image, so rotations accumulate.
	 * Two calls of 90 give 180.
	 */
	public void rotateCurImage(float degrees) {
		if (mCurImage == null) {
			return;
		}

		int w = mCurImage.getWidth();
		int h = mCurImage.getHeight();

		try {
			mMatrix.reset();
			mMatrix.postRotate(degrees);
			mCurImage = Bitmap.createBitmap(mCurImage, 0, 0, w, h, mMatrix, true);

			super.setImageBitmap(mCurImage);
		} catch (OutOfMemoryError e) {
		}
	}

	public void transformImage(float sx, float sy, float degrees) {
		if (mOrgImage == null)
			return;

		int w = mOrgImage.getWidth();
		int h = mOrgImage.getHeight();

		try {
			// Scale is applied before rotation, in that order, both from the original.
			mMatrix.reset();
			mMatrix.postScale(sx, sy);
			mMatrix.postRotate(degrees);
			mCurImage = Bitmap.createBitmap(mOrgImage, 0, 0, w, h, mMatrix, true);
			super.setImageBitmap(mCurImage);
		} catch (OutOfMemoryError ex) {
		}
	}

	public void centerImage() {
		if (mOrgImage == null)
			return;

		int w = mOrgImage.getWidth();
		int h = mOrgImage.getHeight();

		try {
			mMatrix.reset();
			// The identity matrix copies the original at its own size. The scale type set below
			// then decides how it is laid out.
			mCurImage = Bitmap.createBitmap(mOrgImage, 0, 0, w, h, mMatrix, true);
			// Clears any panning left from CENTER mode.
			scrollTo(0, 0);
			super.setImageBitmap(mCurImage);

		} catch (OutOfMemoryError e) {
		}

		// Runs even if the copy failed, so the scale type always changes.
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	public void stretchImage() {
		if (mOrgImage == null)
			return;

		int w = mOrgImage.getWidth();
		int h = mOrgImage.getHeight();

		try {
			mMatrix.reset();
			mCurImage = Bitmap.createBitmap(mOrgImage, 0, 0, w, h, mMatrix, true);
			scrollTo(0, 0);
			super.setImageBitmap(mCurImage);
		} catch (OutOfMemoryError e) {
		}

		setScaleType(ScaleType.FIT_XY);
	}

	public void tileImage() {
		if (mOrgImage == null)
			return;
		int w = mOrgImage.getWidth();
		int h = mOrgImage.getHeight();

		try {
			mMatrix.reset();
			mCurImage = Bitmap.createBitmap(mOrgImage, 0, 0, w, h, mMatrix, true);
			scrollTo(0, 0);
			super.setImageBitmap(mCurImage);
		} catch (OutOfMemoryError ex) {
		}

		setScaleType(ScaleType.CENTER);
	}
	

	/**
	 * Hides all the float controls.
	 */
	final public void removeFloatControls() {
		mFloatZoomCtrl.hide();
		mFloatSeekBar.hide();
		mFloatVSeekBar.hide();
	}

	/**
	 * set the image view as the wallpaper.
	 * 
	 * @return It returns true if successful, false, otherwise.
	 */
	final public boolean setWallpaper() {
		if (mOrgImage != null) {
			try {
				getContext().setWallpaper(mOrgImage);
				return true;
			} catch (IOException e) {
			}
		}

		return false;
	}
	
	protected void move(int xs, int ys) {
		if (mCurImage == null)
			return;

		int ci_w = mCurImage.getWidth();
		int ci_h = mCurImage.getHeight();

		// Panning only applies in CENTER mode. Other scale types ignore drags.
		if (getScaleType() == ScaleType.CENTER) {
			// Half the overflow on each side. An 800 px image in a 480 px view gives w = 160, so
			// scrollX is kept within about ±160, plus MOVE_MARGIN.
			int w = (ci_w - getWidth()) / 2;
			int h = (ci_h - getHeight()) / 2;
			final int sx = getScrollX();
			final int sy = getScrollY();

			// If the image fits in this axis, any leftover scroll is undone and no further
			// movement is allowed.
			if (w <= 0) {
				if (sx != 0)
					xs = -sx;
				else
					xs = 0;
			} else if (xs > 0 && xs + sx > w) {
				// Clamps to the edge and allows MOVE_MARGIN px of overshoot. From sx = 150 with xs
				// = 30, the step becomes 15, landing at 165.
				xs = w - sx + MOVE_MARGIN;
			} else if (xs < 0 && xs + sx < -w) {
				xs = -w - sx - MOVE_MARGIN;
			}

			if (h <= 0) {
				if (sy != 0)
					ys = -sy;
				else
					ys = 0;
			} else if (ys > 0 && ys + sy > h) {
				ys = h - sy + MOVE_MARGIN;
			} else if (ys < 0 && ys + sy < -h) {
				ys = -h - sy - MOVE_MARGIN;
			}

			if (xs != 0 || ys != 0)
				scrollBy(xs, ys);
		}
	}

}
