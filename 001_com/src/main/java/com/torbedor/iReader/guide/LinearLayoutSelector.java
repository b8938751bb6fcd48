/*
 * Linear layout that draws a faint black overlay over its children while pressed. Down sets the
 * pressed state and up or cancel clears it. setPressed stores the flag and invalidates, so
 * dispatchDraw repaints with or without the overlay.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutSelector extends LinearLayout {
	public Paint overlayPaint;

	public boolean pressed = false;

	public LinearLayoutSelector(Context context) {
		super(context);
		init();
	}

	public LinearLayoutSelector(Context context, AttributeSet attributes) {
		super(context, attributes);
		init();
	}

	private void init() {
		overlayPaint = new Paint();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The overlay is drawn after the children so that it covers them instead of being hidden
		// under them.
		super.dispatchDraw(canvas);

		if (pressed) {
			// An alpha of 30 out of 255 gives a light shade.
			overlayPaint.setARGB(30, 0, 0, 0);
			canvas.drawRect(0, 0, (float)getWidth(), (float)getHeight(), overlayPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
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
	public void setPressed(boolean newValue) {
		super.setPressed(newValue);
		pressed = newValue;
		// The flag only affects drawing, so without invalidate the overlay would lag until some
		// other redraw.
		invalidate();
	}
}
