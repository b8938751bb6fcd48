/*
 * Draws a circular progress ring with a faint full-circle track, a progress arc starting at 12
 * o'clock and a centered whole-number percentage label. setProgress and setProgressAnimated record
 * a start value, a target and a duration, then request a redraw. Each onDraw call works out how
 * far the animation has run from the uptime clock, eases that fraction, moves currentProgress
 * toward the target and reports the value to the optional listener. The view keeps invalidating
 * itself until the eased fraction reaches 1.0.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

public class SmoothProgressArc extends View {

    /**
     * Id of the thread that built the view; invalidateView compares against it to decide between
     * invalidate and postInvalidate.
     */
    public int threadId;

    /**
     * Canvas angles run clockwise from 3 o'clock, so -90 puts the arc start at the top.
     */
    public static final int START_ANGLE = -90;
    public static final float FULL_ANGLE = 360.0f;
    public static final int NO_COLOR = -1;

    public Paint progressPaint;
    public Paint textPaint;
    public Paint trackPaint;

    public RectF arcRect;
    /**
     * Reused every frame so the label text does not need a new builder per draw.
     */
    public StringBuilder textBuilder = new StringBuilder(4);
    public Interpolator interpolator;
    public boolean useCenter = false;

    public int color;
    public int strokeWidth;

    /**
     * Progress values are fractions where 1.0 is a full circle (100%); nothing clamps them, so
     * values above 1 draw past a full turn and show more than 100%.
     */
    public float startProgress;
    public float targetProgress;
    public float currentProgress;

    public float startAngle;
    public float sweepAngle;

    /**
     * -1 means the animation has not started yet; the first drawProgress after a setProgress call
     * stamps the real start.
     */
    public long startTime;
    public long duration;

    public SmoothProgressArc(Context context) {
        super(context);
        initPaints(context);
    }

    public SmoothProgressArc(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SmoothProgressArc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /*
     * 根据此时的进度位置，确定动画播放的时间
     */
    public final int getAnimDuration() {
        // Shorter durations near the end make late updates snap quickly. From zero, a target below
        // 1.0 (for example 0.3) crawls for 12000 ms, while a target of 1.0 or more finishes in 50
        // ms. At 0.5 it takes 100 ms, at 0.85 it takes 80 ms and at 0.97 it takes 20 ms.
        if (currentProgress == 0.0f) {
            return targetProgress < 1.0f ? 12000 : 50;
        } else if (currentProgress >= 0.95) {
            return 20;
        } else if (currentProgress >= 0.8) {
            return 80;
        }
        return 100;
    }

    /*
     * 画不动的灰色底，和渐变的主色进度
     */
    public void drawProgress(Canvas canvas) {
        float interpolation;
        // Uptime does not jump when the wall clock changes, so the elapsed time stays monotonic.
        long currentTimeMillis = SystemClock.uptimeMillis();
        if (duration != 0) {
            if (startTime == -1) {
                startTime = currentTimeMillis;
            }
            // Zero or negative elapsed time maps to fraction 0. Otherwise the fraction is linear
            // in time and is capped at 1 once the duration has passed. For example, 50 ms into a
            // 100 ms run gives 0.5.
            if (currentTimeMillis - startTime <= 0) {
                interpolation = 0.0F;
            } else if (currentTimeMillis - startTime < duration) {
                interpolation = (float) (currentTimeMillis - startTime) / duration;
            } else {
                interpolation = 1.0F;
            }
        } else {
            interpolation = 1.0F;
        }

        // This local shadows the interpolator field. A duration of zero feeds 1.0 in, so the arc
        // jumps straight to the target.
        final float interpolator = this.interpolator.getInterpolation(interpolation);
        // The track is always drawn as a full 360-degree circle under the progress arc.
        canvas.drawArc(arcRect, startAngle, FULL_ANGLE, useCenter, trackPaint);
        currentProgress = startProgress + interpolator * (targetProgress - startProgress);
        sweepAngle = currentProgress * FULL_ANGLE;
        canvas.drawArc(arcRect, startAngle, sweepAngle, useCenter, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        // Centers the text vertically. With height 100, top -30 and bottom 8, fontHeight is 38 and
        // the baseline is 100 - 31 - 8 = 61.
        float textBaseLine = getHeight() - (getHeight() - fontHeight) / 2 - fm.bottom;
        textBuilder.delete(0, textBuilder.length());
        // The int cast truncates, so 0.456 shows as "45%".
        textBuilder.append((int) (currentProgress * 100)).append("%");
        canvas.drawText(textBuilder.toString(), getWidth() / 2, textBaseLine, textPaint);
        notifyProgress(currentProgress);
        // The redraw loop ends only when the eased value equals exactly 1.0, so a supplied
        // interpolator has to return 1.0 for input 1.
        if (interpolator != 1.0f) {
            invalidate();
        }
    }

    public final void initPaints(Context context) {
        threadId = android.os.Process.myTid();
        // One stroke width shared by the track and progress paints; onSizeChanged also insets the
        // arc by half of it.
        strokeWidth = Util.dipToPixel2(context, 3);
        trackPaint = new Paint();
        trackPaint.setColor(ThemeColors.withAlpha(context.getResources().getColor(R.color.color_common_text_primary), 0.1f));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        textPaint.setTextSize(Util.dipToPixel2(APP.getAppContext(), 13));
        textPaint.setTextAlign(Paint.Align.CENTER);

        useCenter = false;
        startAngle = START_ANGLE;
        arcRect = new RectF();
        // Default easing, which starts fast and slows toward the target; setInterpolator can
        // replace it.
        interpolator = new DecelerateInterpolator(2);
    }

    public final void invalidateView() {
        // postInvalidate is used when the caller is on a thread other than the one that built the
        // view.
        if (threadId != android.os.Process.myTid()) {
            postInvalidate();
        } else {
            invalidate();
        }
    }

    public ProgressListener progressListener;

    public void setProgress(float newValue) {
        setProgressAnimated(newValue, true);
    }

    public float getTargetProgress() {
        return targetProgress;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public final void notifyProgress(float percentVal) {
        if (progressListener != null) {
            progressListener.onProgress(percentVal);
        }
    }

    public void setProgressAnimated(float newValue, boolean isAnimated) {
        targetProgress = newValue;
        // A zero target also resets the drawn value, so the next run starts from an empty ring
        // instead of animating backwards.
        if (newValue == 0.0f) {
            currentProgress = 0.0f;
        }
        // Starting from the currently drawn value lets a new target continue smoothly from where
        // an unfinished animation is.
        startProgress = currentProgress;
        startTime = -1;
        if (isAnimated) {
            // The duration is chosen from currentProgress before any redraw, so it reflects the
            // position already on screen.
            duration = getAnimDuration();
        } else {
            duration = 0;
        }
        invalidateView();
    }

    public void setArcColor(int arcColor) {
        this.color = arcColor;
        progressPaint.setColor(arcColor);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centered on the oval, so an inset of half the width keeps it inside the
        // view. For example, a 6 px stroke gives a 3 px inset on each side.
        arcRect.inset(strokeWidth / 2.0f, strokeWidth / 2.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawProgress(canvas);
    }


    /**
     * Called once per frame from drawProgress with the eased fraction, not the target.
     */
    public interface ProgressListener {
        void onProgress(float percent);
    }

}
