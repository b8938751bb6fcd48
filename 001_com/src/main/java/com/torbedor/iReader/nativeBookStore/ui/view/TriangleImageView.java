/*
 * Draws its image, then a white filled triangle pointing up, centred on the bottom edge, arrowSize
 * tall with a base twice that wide. onSizeChanged rebuilds the path whenever the size changes, and
 * onDraw paints that path over the image with the shared static fill paint.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.tools.Util;

public class TriangleImageView extends androidx.appcompat.widget.AppCompatImageView {
    public Path trianglePath;
    public static Paint fillPaint;
    public int arrowSize = 0;

    static {
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public TriangleImageView(Context context) {
        super(context);
        trianglePath = new Path();
        initArrowSize();
    }

    public TriangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trianglePath = new Path();
        initArrowSize();
    }

    private void initArrowSize() {
        arrowSize = Util.dipToPixel(getContext(), 12);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lifts the triangle by the bottom padding so its base sits on the padding's top edge
        // rather than on the view's bottom.
        canvas.translate(0, -getPaddingBottom());
        canvas.drawPath(trianglePath, fillPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 100x80 with arrowSize 36 gives the apex at (50, 44) and the base from (14,
        // 80) to (86, 80).
        int centerX = getWidth() / 2;
        int y = getHeight() - arrowSize;
        int yy = getHeight();
        trianglePath.reset();
        trianglePath.moveTo(centerX, y);
        trianglePath.lineTo(centerX - arrowSize, yy);
        trianglePath.lineTo(centerX + arrowSize, yy);
        trianglePath.lineTo(centerX, y);
    }
}
