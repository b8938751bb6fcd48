/*
 * Text view that tints its text while pressed by setting a colour filter on its own text paint.
 * Down sets the pressed state and up or cancel clears it. setPressed swaps the filter and
 * invalidates so that the next draw uses it.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSelector extends AppCompatTextView {
	
	public ColorMatrixColorFilter pressFilter;
	
	public TextViewSelector(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}
	
	public TextViewSelector(Context context) {
		super(context);
		init();
	}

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

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The pressed state is updated after the superclass has handled the event, whatever that
		// handling returned.
		boolean ret = super.dispatchTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
		}
		return ret;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			// The filter sits on the text paint, so it tints the drawn text but not the view's
			// background.
			getPaint().setColorFilter(pressFilter);
		} else {
			getPaint().setColorFilter(null);
		}
		// Changing the paint alone does not trigger a redraw, so the view is invalidated.
		invalidate();
	}
}
