package com.torbedor.iReader.JNI.tuya;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws the strokes the handwriting engine hands it onto a canvas. */
public class JNITuyaPainter {
    private final Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JNITuyaPainter(Canvas canvas) {
        mCanvas = canvas;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void drawLine(float x1, float y1, float x2, float y2, int color, float width) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mCanvas.drawLine(x1, y1, x2, y2, mPaint);
    }
}
