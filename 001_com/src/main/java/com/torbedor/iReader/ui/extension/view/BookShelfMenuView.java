/*
 * View that draws the bookshelf menu handle bitmap and animates it between closed and open by
 * rotating and scrolling it. open and close set the direction flag and restart the same
 * MenuAnimation. Its applyTransformation turns the interpolated time into the progress that onDraw
 * reads. While the menu is closed, touches above the handle are refused, so they are not consumed
 * here.
 */
package com.torbedor.iReader.ui.extension.view;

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
import com.torbedor.iReader.ui.window.BookShelfWindowMenu;
import com.torbedor.read.R;

public class BookShelfMenuView extends View {
	public Bitmap   bitmap;
	public Paint    paint;
	public float    offsetY;
	public float    handleSize;
	public float    progress = 0;
	public final static int DURATION  = 250;
	public MenuAnimation     menuAnimation;
	public boolean           open      = false;
	public AnimationListener listener;

	public interface AnimationListener{
		void onAnimationEnd();
	}

	public BookShelfMenuView(Context context) {
		super(context);
		menuAnimation = new MenuAnimation();
		initResources();
	}

	public BookShelfMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuAnimation = new MenuAnimation();
		initResources();
	}

	private void initResources()
	{
		paint = new Paint();
    	handleSize = BookShelfWindowMenu.rowHeight*2;
		bitmap = ((BitmapDrawable) APP.getResources().getDrawable(R.drawable.bookshelf_menu_open)).getBitmap();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// At progress 1 the bitmap is turned 180° around a point half the width below the handle's
		// top, and the view scrolls up by handleSize. At 0.5 it is turned 90° with half that
		// scroll.
		canvas.rotate(180 * progress, getWidth() / 2, getWidth() / 2 + handleSize + offsetY);
		scrollTo(0, (int) (handleSize * progress));
		canvas.drawBitmap(bitmap, 0, handleSize + offsetY, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!open && event.getY() < handleSize + offsetY)
			return false;
		return super.onTouchEvent(event);
	}

	public void setIAnimationListener( AnimationListener l)
	{
		listener = l;
	}

	public void open() {
		open = true;
		startAnimation(menuAnimation);
	}

	public void close() {
		open = false;
		startAnimation(menuAnimation);
	}

	public void setOffsetAndBitmap(float handleSize, float offsetY, Bitmap bmp) {
		this.offsetY = offsetY;
		this.handleSize = handleSize;
		bitmap = bmp;
		invalidate();
	}
	
	public void reloadBitmap(){
		bitmap = ((BitmapDrawable) APP.getResources().getDrawable(R.drawable.bookshelf_menu_open)).getBitmap();
		invalidate();
	}

	public class MenuAnimation extends Animation {

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			if (open) {
				progress = interpolatedTime;
			} else {
				progress = 1 - interpolatedTime;
				// Only the closing run reports its end, when interpolatedTime is exactly 1. The
				// overshoot interpolator returns 1 at the end, but mid-run it exceeds 1, so
				// progress briefly leaves 0..1.
				if (listener != null && interpolatedTime==1){
					listener.onAnimationEnd();
				}
			}
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
            // Fill-after keeps the final progress once the animation stops; these settings are
            // applied whenever the framework initializes the animation.
            setFillAfter(true);
			setDuration(DURATION);
			setInterpolator(new OvershootInterpolator(1.5f));
		}
	};

}
