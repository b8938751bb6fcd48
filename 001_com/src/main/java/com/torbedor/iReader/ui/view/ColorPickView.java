/*
 * Draws a two-bar color picker: a hue bar spanning the full spectrum and, below it, a brightness
 * bar that fades from black to the currently selected pure hue, each with a black circular thumb.
 * onLayout places both bars from the view size and drops the cached gradients, so onDraw rebuilds
 * them. onMeasure reseeds hue, brightness and both thumb positions from the stored theme color
 * whenever the measured width changes. Dragging in either band moves that bar's thumb and reports
 * an HSV triple to the registered listener, with saturation fixed at 1.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;

public class ColorPickView extends View {
    public RectF hueRect = new RectF();
    public RectF brightnessRect = new RectF();
    public Paint huePaint;
    public Paint brightnessPaint;
    public Paint selectedPaint;
    public Paint thumbPaint;
    /**
     * hue holds whole degrees derived from touch x; brightness is the touch x as a fraction of the
     * view width, so 0 at the left edge.
     */
    public int hue;
    public float brightness;
    public int barTop;
    public static final int barHeight = 20;
    public static final int CORNER_RADIUS = 15;
    public static final int THUMB_RADIUS = 30;
    public static final int PANEL_HEIGHT = 100;
    /**
     * Thumb centres in view pixels. They start one thumb radius in and are replaced by
     * syncFromTheme once a width has been measured.
     */
    public float hueThumbX = THUMB_RADIUS;
    public float brightnessThumbX = THUMB_RADIUS;
    public LinearGradient hueShader; // 色调渐变
    public LinearGradient brightnessShader; // 亮度渐变

    public final int MODE_HUE = 1;
    public final int MODE_BRIGHTNESS = 2;
    /**
     * Records which bar the current drag belongs to; 0 means none and is restored on ACTION_UP or
     * ACTION_CANCEL.
     */
    public int touchMode;

    public ColorChangeListener colorListener;

    public interface ColorChangeListener {
        void onColorChanged(float[] hsv);
    }

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorListener = listener;
    }

    public final void initPaints() {
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightnessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.BLACK);
        thumbPaint.setStrokeWidth(1);
    }

    /**
     * Needs a measured width, which is why onMeasure calls it; with width 0 both thumbs land at x
     * 0. The hue thumb uses int arithmetic: hue 200 on a 720 px view gives 200 * 720 / 360 = 400.
     * Saturation from the stored color is dropped, and selectedPaint gets the hue at full
     * saturation and value.
     */
    public final void syncFromTheme() {
        int selectedColor = SPHelperTemp.getInstance().getInt("themeColor", 0);
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        hue = (int) hsv[0];
        hueThumbX = hue * getMeasuredWidth() / 360;
        brightness = hsv[2];
        brightnessThumbX = brightness * getMeasuredWidth();
        selectedPaint.setColor(Color.HSVToColor(new float[]{hue, 1, 1}));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制色调条
        if (hueShader == null) {
            hueShader = new LinearGradient(hueRect.left, hueRect.top, hueRect.right, hueRect.bottom,
                    buildHueColors(), null, Shader.TileMode.MIRROR
            );
            huePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            huePaint.setShader(hueShader);
        }
        canvas.drawRoundRect(hueRect, CORNER_RADIUS, CORNER_RADIUS, huePaint);
        // THUMB_RADIUS / 3 is integer division, so the thumb centre sits 10 px below the bar top.
        canvas.drawCircle(hueThumbX, hueRect.top + THUMB_RADIUS / 3, THUMB_RADIUS, thumbPaint);

        // 绘制亮度条
        if (brightnessShader == null) {
            brightnessShader = new LinearGradient(
                    brightnessRect.left, brightnessRect.top, brightnessRect.right, brightnessRect.bottom,
                    Color.BLACK, Color.TRANSPARENT,
                    Shader.TileMode.CLAMP
            );
            brightnessPaint.setShader(brightnessShader);
        }
        // The pure hue is painted first and the black-to-transparent gradient over it, so the bar
        // runs from black at the left to the full hue at the right, matching brightness = x /
        // width.
        canvas.drawRoundRect(brightnessRect, CORNER_RADIUS, CORNER_RADIUS, selectedPaint);
        canvas.drawRoundRect(brightnessRect, CORNER_RADIUS, CORNER_RADIUS, brightnessPaint);
        canvas.drawCircle(brightnessThumbX, brightnessRect.top + THUMB_RADIUS / 3, THUMB_RADIUS, thumbPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = getMeasuredHeight();
        int margin = 30;
        // Centres a block of two margins plus the panel height. Example: height 400 gives barTop
        // (400 - 60 - 100) / 2 = 120, so hueRect spans y 125 to 145 and brightnessRect y 255 to
        // 275, both inset 30 px from the sides.
        barTop = (height - margin * 2 - PANEL_HEIGHT) / 2;
        hueRect.set(margin, barTop + barHeight / 4, right - left - margin, barTop + barHeight + barHeight / 4);
        brightnessRect.set(margin, barTop + margin + PANEL_HEIGHT + barHeight / 4,
                right - left - margin, barTop + margin + PANEL_HEIGHT + barHeight + barHeight / 4);
        // Clearing the shaders makes onDraw rebuild them against the new rects.
        hueShader = null;
        brightnessShader = null;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read before super.onMeasure so the previous width can be compared with the newly
        // measured one.
        int width = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (width != getMeasuredWidth()) {
            syncFromTheme();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Only ACTION_MOVE moves a thumb. Every other action, ACTION_DOWN included, still returns
        // true, which keeps the following move events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Hue band: y strictly between barTop and barTop + 60.
                if (y > barTop && y < barTop + THUMB_RADIUS * 2) {
                    hueThumbX = event.getX();
                    setHueFromTouch(hueThumbX);
                    touchMode = MODE_HUE;
                    return true;
                }
                // The brightness band is computed from half the view height: for height 400 it is
                // y strictly between 250 and 310.
                if (y > getHeight() / 2 + 50 && y < getHeight() / 2 + 50 + THUMB_RADIUS * 2) {
                    brightnessThumbX = event.getX();
                    setBrightnessFromTouch(brightnessThumbX);
                    touchMode = MODE_BRIGHTNESS;
                    // If the two bands overlap, this re-check hands the move to the hue bar.
                    if (barTop < y && y < barTop + THUMB_RADIUS * 2) {
                        hueThumbX = event.getX();
                        setHueFromTouch(hueThumbX);
                        touchMode = MODE_HUE;
                        return true;
                    }
                    if (getHeight() / 2 + 50 < y && y < getHeight() / 2 + 50 + THUMB_RADIUS * 2) {
                        brightnessThumbX = event.getX();
                        setBrightnessFromTouch(brightnessThumbX);
                        touchMode = MODE_BRIGHTNESS;
                    }
                    return true;
                }
                // Outside both bands the drag stays on the bar it started on, so the thumb keeps
                // following a finger that has left the band.
                if (touchMode == MODE_HUE) {
                    hueThumbX = event.getX();
                    setHueFromTouch(hueThumbX);
                } else if (touchMode == MODE_BRIGHTNESS) {
                    brightnessThumbX = event.getX();
                    setBrightnessFromTouch(brightnessThumbX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                return true;
        }
        return true;
    }

    /**
     * Index and hue advance together, giving colors for 0 through 360 degrees; both ends are the
     * same red, so the gradient starts and ends on the same color.
     */
    public final int[] buildHueColors() {
        int[] colors = new int[361];
        int i = 0;
        for (int hue = 0; hue < colors.length; i++, hue++) {
            colors[i] = Color.HSVToColor(new float[]{hue, 1f, 1f});
        }
        return colors;
    }

    /**
     * Maps x linearly onto degrees: x 180 on a 720 px view gives hue 90. The listener receives the
     * stored brightness alongside the new hue.
     */
    public final void setHueFromTouch(float x) {
        hue = (int) (x * 360 / getWidth());
        selectedPaint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        invalidate();

        if (colorListener != null) {
            colorListener.onColorChanged(new float[]{hue, 1f, brightness});
        }
    }

    /**
     * Brightness is x as a fraction of the width: x 540 of 720 gives 0.75. selectedPaint is left
     * as the pure hue, because the dark overlay already shows the brightness on screen.
     */
    public final void setBrightnessFromTouch(float x) {
        brightness = x / getWidth();
        invalidate();

        if (colorListener != null) {
            colorListener.onColorChanged(new float[]{hue, 1f, brightness});
        }
    }
}
