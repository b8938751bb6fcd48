/*
 * Image view that darkens itself while pressed: touch events set and clear a pressed flag, and
 * dispatchDraw paints a translucent black rectangle over the drawn content while that flag is set.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class UIDownloadIconImageView extends AppCompatImageView {

    public boolean pressed;
    public Paint paint;

    public UIDownloadIconImageView(Context context) {
        super(context);
        initPaint();
    }

    public UIDownloadIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UIDownloadIconImageView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Alpha 30 out of 255 gives a light black tint across the clip bounds.
        if (pressed) {
            paint.setARGB(30, 0, 0, 0);
            canvas.drawRect(canvas.getClipBounds(), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base view handles the event first; the pressed flag is then updated whatever it
        // returned.
        boolean consume = super.dispatchTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return consume;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        // postInvalidate schedules a redraw so the overlay appears or disappears.
        postInvalidate();
    }
}
