/*
 * Paints a filled bar from the left edge whose width is progress times the view width, in the
 * md_text_color colour. Once progress reaches 1.0 nothing is drawn, so a finished download leaves
 * the view blank.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.read.R;

public class DownloadProgressView extends View {
    public Paint paint;
    /**
     * Fraction of the width to fill, set through setProgress.
     */
    public double progress; // 0.00~1.0

    public DownloadProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @TargetApi(21)
    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.md_text_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (progress < 1.0) {
            // Example: progress 0.25 on a 200-pixel-wide view fills x 0 to 50.
            canvas.drawRect(0, 0, (float) (getWidth() * progress), getHeight(), paint);
        }
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }
}
