/*
 * Draws a translucent black overlay over this FrameLayout and its children while it is pressed,
 * unless pressing has been turned off. dispatchTouchEvent maps down, up and cancel to setPressed.
 * setPressed stores the flag and invalidates, so dispatchDraw repaints the overlay after the
 * children.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutSelector extends FrameLayout {
    public Paint paint;
    public boolean pressed = false;
    /**
     * When false, the pressed state is still tracked but no overlay is drawn. setCanPress does not
     * invalidate, so a change shows only on the next redraw.
     */
    public boolean canPress = true;


    public FrameLayoutSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public FrameLayoutSelector(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (canPress && pressed) {
            // Alpha 38 of 255, about 15% black, over the full width and height.
            paint.setARGB(38, 0, 0, 0);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    /**
     * The children see the event first, and their result is returned as is. Down, up and cancel
     * only toggle the overlay here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean value = super.dispatchTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }

        return value;
    }

    public void setCanPress(boolean canPress) {
        this.canPress = canPress;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        invalidate();
    }
}
