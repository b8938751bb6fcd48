/*
 * Relative layout that shades its children with a faint black overlay while pressed, unless
 * pressing is turned off. Down sets the pressed state and up or cancel clears it. setPressed
 * stores the flag and invalidates so that dispatchDraw repaints. canPress gates only the overlay.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutSelector extends RelativeLayout {
	public Paint overlayPaint;

	public boolean pressed = false;
	public boolean canPress = true;


	public RelativeLayoutSelector(Context context) {
		super(context);
		init();
	}

	public RelativeLayoutSelector(Context context, AttributeSet attributes) {
		super(context, attributes);
		init();
	}

	private void init() {
		overlayPaint = new Paint();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With canPress false, the pressed flag is still tracked, but no overlay is drawn.
		if(canPress){
			if (pressed) {
				// An alpha of 20 out of 255 gives a very light shade.
				overlayPaint.setARGB(20, 0, 0, 0);
				canvas.drawRect(0, 0, (float)getWidth(), (float)getHeight(), overlayPaint);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only DOWN, UP and CANCEL change the pressed state.
		boolean ret = super.dispatchTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			setPressed(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
		}
		return ret;
	}

	public void setCanPress(boolean canPress){
		// Disabling the view and clearing canPress together stop both the overlay and the view's
		// enabled state.
		setEnabled(canPress);
		this.canPress = canPress;
	}
	
	@Override
	public void setPressed(boolean newValue) {
		super.setPressed(newValue);
		pressed = newValue;
		// A redraw is needed because the overlay depends only on the pressed field.
		invalidate();
	}
}
