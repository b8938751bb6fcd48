/*
 * A guide-hint text view that slides in sideways and draws a red touch dot with up to three fading
 * rings at one end. RippleAnimation feeds its interpolated time into progress and invalidates, and
 * onDraw turns progress into the slide offset and the ring sizes. start resets the state and runs
 * the animation in one-second cycles, and when it ends the animation clears itself from the view.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.tools.Util;

public class GuiTextView extends AppCompatTextView {

    public RippleAnimation animation = new RippleAnimation();
    public Context context;
    public Paint paint;

    public float progress = 0.0f;

    public class RippleAnimation extends Animation {
        public RippleAnimation() {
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
            // Eight repeats after the first run give nine cycles in all.
            setRepeatCount(8);
            setInterpolator(new DecelerateInterpolator());
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                }
            });
        }
    }

    public boolean toggle = true;
    public boolean mirrored = false;
    public int frameCount = 0;

    @Override
    public void onDraw(Canvas canvas) {
        // Counts only the frames drawn at full progress, and toggle is true on every third such
        // frame, which turns the slide offset back on.
        if (progress == 1.0f) {
            frameCount++;
            if (frameCount % 3 == 0) {
                toggle = true;
            } else {
                toggle = false;
            }
        }
        float dx = 0.0f;
        // Slides in from the right: with width 300 and progress 0.4, dx is 180, and when mirrored
        // it is -180, so the text comes from the left.
        dx = toggle ? ((this.getWidth() - progress * this.getWidth())) : 0.0f;
        // The dot's center x is half the height in from the left edge, or half the height in from
        // the right edge when mirrored.
        int adjust = mirrored ? this.getWidth() - this.getHeight() / 2 : this.getHeight() / 2;
        if (mirrored && toggle) {
            dx = progress * this.getWidth() - this.getWidth();
        }
        canvas.translate(dx, 0);
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // Forces full-size rings on those frames, whatever the animation's value.
        if (frameCount % 3 == 2) {
            progress = 1.0f;
        }
        // Each ring clamps the running value further, and its radius is value/5 + 12 dip: at
        // progress 0.6 the rings are 24, 22 and 17dp around the 12dp solid dot.
        float value = progress * 100.0f;
        if (progress > 0.5f) {
            value = value > 75.0f ? 75.0f : value;
            paint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(adjust, this.getHeight() / 2,
                    Util.dipToPixel(context, (int) value / 5 + 12), paint);
        }
        if (progress > 0.25f) {
            value = value > 50.0f ? 50.0f : value;
            paint.setARGB(76, 232, 85, 77);
            canvas.drawCircle(adjust, this.getHeight() / 2,
                    Util.dipToPixel(context, (int) value / 5 + 12), paint);
        }
        if (progress > 0.0f) {
            value = value > 25.0f ? 25.0f : value;
            paint.setARGB(127, 232, 85, 77);
            canvas.drawCircle(adjust, this.getHeight() / 2,
                    Util.dipToPixel(context, (int) value / 5 + 12), paint);
        }
        paint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(adjust, this.getHeight() / 2, Util.dipToPixel(context, 12), paint);
        paint.setTextSize(Util.dipToPixel(context, 18));

    }

    public GuiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuiTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
    }

    public void start(boolean mirrored) {
        this.mirrored = mirrored;
        frameCount = 0;
        toggle = true;
        animation.setDuration(1000);
        this.startAnimation(animation);
    }

}
