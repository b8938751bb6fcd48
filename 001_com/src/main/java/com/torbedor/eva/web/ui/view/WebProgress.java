package com.torbedor.eva.web.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin bar over a web page that shows how far the page has loaded (0 to 100), drawn as a
 * gradient from the start colour to the end colour.
 */
public class WebProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = Color.parseColor("#FFEB90");
    private int endColor = Color.parseColor("#FFEB90");
    private int progress;

    public WebProgress(Context context) {
        super(context);
    }

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(String start, String end) {
        startColor = Color.parseColor(start);
        endColor = Color.parseColor(end);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        progress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int right = getWidth() * progress / 100;
        if (right <= 0) {
            return;
        }
        paint.setShader(new LinearGradient(0, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
