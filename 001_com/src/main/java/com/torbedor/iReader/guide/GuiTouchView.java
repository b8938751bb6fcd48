/*
 * A guide overlay text view that shows a dark rounded tooltip with an upward pointer behind its
 * text, and a red touch dot whose rings pulse without end. start sets the horizontal alignment and
 * offset, then runs PulseAnimation, which writes its interpolated time into progress and
 * invalidates on each frame. Until start is called, align stays -1 and onDraw returns at once, so
 * neither the tooltip, the dot nor the text is drawn.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatTextView;

public class GuiTouchView extends AppCompatTextView {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;


    public Context context;

    public PulseAnimation animation = new PulseAnimation();
    public Paint paint;

    public float progress = 0.0f;
    /**
     * -1 means not started, and the ALIGN constants choose where the dot and pointer go.
     */
    public int align = -1;
    public int offset;
    public Path path;
    public boolean isShowRect = true;


    public class PulseAnimation extends Animation {

        public PulseAnimation() {
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            progress = interpolatedTime;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            // -1 is Animation.INFINITE, so the pulse runs until the animation is cleared.
            setRepeatCount(-1);
        }
    }

    /**
     * Adds one pixel after converting, then truncates: at density 2.0, 27dp gives 55.
     */
    public final int dipToPixel(Context context, int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics()) + 1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (align == -1) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setARGB(0xC8, 0, 0, 0);
        // Any align value other than the three constants keeps the dot centered.
        int adjust = this.getWidth() / 2;
        switch (align) {
            case ALIGN_CENTER:
                adjust = this.getWidth() / 2;
                break;
            case ALIGN_LEFT:
                // Placed 27dp in from the left or the right edge, shifted by offset in either
                // case.
                adjust = dipToPixel(context, 27) + offset;
                break;
            case ALIGN_RIGHT:
                adjust = this.getWidth() - dipToPixel(context, 27) + offset;
                break;

        }

        if (isShowRect) {
            path.reset();
            // The pointer tip is 20dp above the top padding line and its base 10dp above it. The
            // rounded box starts at that base and reaches 13dp plus one text line height below the
            // padding line.
            path.moveTo(adjust, getPaddingTop() - dipToPixel(context, 20));
            path.lineTo(adjust - dipToPixel(context, 10), getPaddingTop() - dipToPixel(context, 10));
            path.lineTo(adjust + dipToPixel(context, 10), getPaddingTop() - dipToPixel(context, 10));
            path.close();
            canvas.drawPath(path, paint);
            // Read from the same text paint that super.onDraw uses, so the box height follows the
            // text size.
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            canvas.drawRoundRect(new RectF(0, getPaddingTop() - dipToPixel(context, 10), getWidth(), getPaddingTop() + dipToPixel(context, 13) + fm.bottom - fm.top),
                    20, 20, paint);
        }

        super.onDraw(canvas);
        // The rings grow with progress at radius value/5 + 12 dip, clamped to 27, 22 and 17dp,
        // around a 12dp solid dot centered 27dp from the top.
        float value = progress * 100.0f;
        if (progress > 0.5f) {
            value = value > 75.0f ? 75.0f : value;
            paint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(adjust, dipToPixel(context, 27),
                    dipToPixel(context, (int) value / 5 + 12), paint);
        }
        if (progress > 0.25f) {
            value = value > 50.0f ? 50.0f : value;
            paint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(adjust, dipToPixel(context, 27),
                    dipToPixel(context, (int) value / 5 + 12), paint);
        }
        if (progress > 0.0f) {
            value = value > 25.0f ? 25.0f : value;
            paint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(adjust, dipToPixel(context, 27),
                    dipToPixel(context, (int) value / 5 + 12), paint);
        }
        paint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(adjust, dipToPixel(context, 27), dipToPixel(context, 12), paint);
    }

    public void setIsShowRect(boolean isShowRect) {
        this.isShowRect = isShowRect;
    }

    public void start(int align, int offset) {
        this.offset = offset;
        this.align = align;
        animation.setDuration(1000);
        this.startAnimation(animation);
    }

    public GuiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuiTouchView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = getPaint();
        path = new Path();
    }

}
