/*
 * Draws a translucent black overlay on top of this LinearLayout and its children while it is
 * touched. dispatchTouchEvent turns down, up and cancel into setPressed calls. setPressed stores
 * the flag and invalidates, and dispatchDraw then paints the overlay after the children whenever
 * the flag is set.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 按下时绘制半透明遮罩的布局
 */
public class UIFooterLoadLayout extends LinearLayout {

    public Paint paint;
    /**
     * Mirrors the state passed to setPressed, because the overlay is drawn later than the touch
     * that sets it.
     */
    public boolean isPressed = false;

	public UIFooterLoadLayout(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);       
        initPaint();
    }
    
    public UIFooterLoadLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
        initPaint();
    }
    
    public UIFooterLoadLayout(Context context) {
        super(context);
        initPaint();
    }
        
    private void initPaint(){
    	paint = new Paint();
    }
    
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The overlay spans the clip bounds but stops short by the right and bottom padding, while
		// the left and top edges are not inset.
		Rect bounds = canvas.getClipBounds();
		if (isPressed) {
			paint.setARGB(30, 0, 0, 0);
			canvas.drawRect(bounds.left, bounds.top, bounds.right
					- getPaddingRight(), bounds.bottom - getPaddingBottom(),
					paint);
		}

	}

	/**
	 * The children handle the event first, and their result is returned unchanged. This layout
	 * only follows down, up and cancel to toggle the overlay.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean value = super.dispatchTouchEvent(ev);

		// Move and any other action leave the overlay as it is.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}

		return value;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		isPressed = pressed;
		invalidate();
	}
}
