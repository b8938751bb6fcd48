/*
 * Holds progress, max and segment values and consumes every touch, drawing nothing beyond the
 * default View drawing.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarStatus extends View {

    public enum Mode {

        Seek,
        Progress
    }

    public int progress, max, segment;

    /**
     * Stores the values without calling invalidate, so this call redraws nothing.
     */
    public void update(int max, int progress) {
        this.progress = progress;
        this.max = max;
    }

    public SeekBarStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SeekBarStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarStatus(Context context) {
        super(context);
    }

    /**
     * Returning true claims every touch, so touches that start on this view are not passed on to
     * the parent's onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }

}
