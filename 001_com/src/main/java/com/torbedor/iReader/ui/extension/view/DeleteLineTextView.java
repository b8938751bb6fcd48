/*
 * A TextView that draws a horizontal line across its full width at half its measured height. The
 * line is drawn after the text so it sits on top. The line colour starts as the current text
 * colour and follows later setTextColor calls.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class DeleteLineTextView extends AppCompatTextView {
    public Paint strikePaint;

    public DeleteLineTextView(Context context) {
        super(context);
        initPaint();
    }

    public DeleteLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DeleteLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strikePaint = new Paint();
        strikePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strikePaint.setColor(getCurrentTextColor());
        // The line is 1dp thick.
        strikePaint.setStrokeWidth(Util.dipToPixel(APP.getAppContext(), 1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division, so a height of 41 puts the line at y 20.
        float measuredHeight = getMeasuredHeight() / 2;
        canvas.drawLine(0, measuredHeight, getMeasuredWidth(), measuredHeight, strikePaint);
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        // TextView's constructor can call setTextColor before initPaint has run, when strikePaint
        // is still null. initPaint then copies the current text colour instead.
        if (strikePaint != null) {
            strikePaint.setColor(color);
        }
    }
}
