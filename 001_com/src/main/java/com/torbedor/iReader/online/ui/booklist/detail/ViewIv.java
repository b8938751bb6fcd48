/*
 * A view that draws one bitmap below a band of empty space. On show it scrolls the bitmap up by
 * that band while rotating it half a turn, and hide plays the same motion backwards. Both start
 * FlipAnimation, which turns the interpolated time into progress and redraws. When a hide
 * finishes, it reports onFlipEnd to the listener.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class ViewIv extends View
{
	public static final int ANIMATION_DURATION = 250;
	public float progress = 0;
	public Paint paint;
	public Bitmap bitmap;
	/**
	 * Negative: minus twice 75dp in pixels, so the bitmap is drawn 150dp below the top.
	 */
	public float hiddenOffset;

	public FlipAnimation animation = new FlipAnimation();

	public interface AnimationListener
	{
		void onFlipEnd();
	}

	public AnimationListener animationListener;

	public boolean shown = false;

	public void show()
	{
		shown = true;
		startAnimation(animation);
	}

	public void hide()
	{
		shown = false;
		startAnimation(animation);
	}

	public boolean isShowing()
	{
		return shown;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// At progress 1 the canvas turns 180 degrees about a point centred horizontally, half the
		// view width below the bitmap's top, and the view scrolls up 150dp.
		canvas.rotate(progress * 180, getWidth() / 2, -hiddenOffset + getWidth() / 2);
		scrollTo(0, (int) (-hiddenOffset * progress));
		canvas.drawBitmap(bitmap, 0, -hiddenOffset, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches in the top 150dp band are not consumed.
		if (event.getY() < -hiddenOffset) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	private void init()
	{
		paint = new Paint();
		hiddenOffset = -Util.dipToPixel2(getContext(), 75) * 2;

		// The drawable must be a BitmapDrawable for this cast.
		BitmapDrawable drawable = (BitmapDrawable) APP.getResources().getDrawable(R.drawable.booklist_intuduce_iv);
		bitmap = drawable.getBitmap();
	}

	public ViewIv(Context context)
	{
		super(context);
		init();
	}

	public ViewIv(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public class FlipAnimation extends Animation
	{
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t)
		{
			// The overshoot interpolator carries the time slightly past 1 before it settles, so
			// the flip swings past 180 degrees and back; on hide it swings past 0.
			if (shown) {
				progress = interpolatedTime;
			} else {
				progress = 1 - interpolatedTime;
				// Fires only on the hiding run, on the frame where the interpolated time reaches
				// 1.0.
				if (animationListener != null && interpolatedTime == 1.0f) {
					animationListener.onFlipEnd();
				}
			}

			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			setFillAfter(false);
			setDuration(ANIMATION_DURATION);
			setInterpolator(new OvershootInterpolator(1.5f));
		}
	}

	public void setIAnimationListener(AnimationListener listener)
	{
		this.animationListener = listener;
	}
}
