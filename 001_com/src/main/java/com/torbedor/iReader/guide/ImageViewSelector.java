/*
 * Image view that darkens its image with a colour filter while it is pressed. dispatchTouchEvent
 * sets the pressed state on down and clears it on up or cancel, after the superclass has handled
 * the event. setPressed applies pressFilter only while canPress is true. setCanPress both stores
 * that flag and enables or disables the view.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewSelector extends AppCompatImageView {

	public ImageViewSelector(Context context) {
		this(context, null);
		init();
	}

	public ImageViewSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public ImageViewSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ColorMatrixColorFilter pressFilter;
	public boolean canPress = true;

	private void init() {
		ColorMatrix pressMatrix = new ColorMatrix();
		// The matrix scales red, green and blue by 0.8 and adds a small constant offset to each,
		// leaving alpha unchanged.
		float[] mat = new float[] 
		{ 		   0.8f,      0,      0,      0, 0.7f,
				   0,      0.8f,      0,      0, 0.7f,
				   0,      0,      0.8f,      0, 0.7f,
				   0,      0,      0,      1.0f,   0 };
		pressMatrix.set(mat);
		pressFilter = new ColorMatrixColorFilter(pressMatrix);
	}

	/** Tints the pressed state with this matrix instead of the default one. */
	public void setColorMatrix(ColorMatrix matrix) {
		// The new filter takes effect at the next setPressed(true). A filter already shown stays
		// until setPressed runs again.
		pressFilter = new ColorMatrixColorFilter(matrix);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		int action = event.getAction();
		// The pressed state follows only the action and ignores ret, so it changes even when no
		// child or listener consumed the event.
		if (action == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
		}
		return ret;
	}

	public void setCanPress(boolean canPress){
		setEnabled(canPress);
		this.canPress = canPress;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// With canPress false, the filter is cleared even while the view is pressed.
		if(canPress){
			if (pressed) {
				setColorFilter(pressFilter);
			} else {
				clearColorFilter();
			}
		}else{
			clearColorFilter();
		}
	}
}
