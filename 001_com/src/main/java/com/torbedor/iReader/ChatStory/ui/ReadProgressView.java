package com.torbedor.iReader.ChatStory.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar showing how much of the chapter has been read (0 to 1). */
public class ReadProgressView extends View {
    public float progress;
    public Paint paint = new Paint();
    public ValueAnimator animator;

    public ReadProgressView(Context context) {
        this(context, null);
    }

    public ReadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4A90E2);
    }

    public void setProgress(float progress) {
        updateProgress(progress, true);
    }

    public void updateProgress(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        target = Math.max(0F, Math.min(1F, target));
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target).setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
