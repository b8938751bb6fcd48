package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar of the network check: a sweep turns while the checks run; at the end the radar stops
 * and is drawn in the result's colour (blue when the network is fine, red when not).
 */
public class ShaderRotateView extends View {

    public static final int COLOR_CHECKING = 0xFF1D79EC;
    public static final int COLOR_OK = 0xFF1D79EC;
    public static final int COLOR_FAIL = 0xFFE8554D;
    /** Degrees turned per frame (16 ms). */
    public static final float STEP_DEGREES = 6f;

    public boolean spinning;
    public boolean paused;
    public float degrees;
    public int color = COLOR_CHECKING;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!spinning) {
                return;
            }
            if (!paused) {
                degrees = (degrees + STEP_DEGREES) % 360;
                invalidate();
            }
            postDelayed(this, 16);
        }
    };

    public ShaderRotateView(Context context) {
        super(context);
    }

    public ShaderRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSpinning() {
        color = COLOR_CHECKING;
        if (!spinning) {
            spinning = true;
            post(tick);
        }
    }

    public void stopAnimation() {
        spinning = false;
        removeCallbacks(tick);
    }

    public void showResult(boolean ok) {
        stopAnimation();
        color = ok ? COLOR_OK : COLOR_FAIL;
        invalidate();
    }

    /** Stops redrawing while the radar is out of sight; the sweep goes on from where it was. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        if (r <= 0) {
            return;
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, r - 1, paint);
        canvas.drawCircle(cx, cy, r * 0.5f, paint);
        paint.setStyle(Paint.Style.FILL);
        SweepGradient sweep = new SweepGradient(cx, cy, Color.TRANSPARENT, color);
        matrix.setRotate(degrees, cx, cy);
        sweep.setLocalMatrix(matrix);
        paint.setShader(sweep);
        canvas.drawCircle(cx, cy, r - 1, paint);
    }
}
