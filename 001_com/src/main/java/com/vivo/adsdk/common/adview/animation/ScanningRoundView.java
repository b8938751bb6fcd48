/*
 * Draws a light image that sweeps across the view again and again. The constructor loads and
 * scales the image. scheduleAnimation posts work to the view's thread that builds the animator on
 * first use and starts it. Each animation frame stores the sweep position in offsetX and asks for
 * a redraw, which onDraw paints. When a sweep ends on its own, the end listener schedules the next
 * one after a pause. Cancelling through resetAnimation or detaching the view stops the repeat.
 */
package com.vivo.adsdk.common.adview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.util.DensityUtils;

public class ScanningRoundView extends View {

    /**
     * 动画完整周期执行一次时间
     */
    private static final int CYCLE_DURATION = 1600;

    /**
     * 转接点延迟时间
     */
    private static final int FRAME_TWO_TIME = 4000;

    /**
     * 扫光图资源
     */
    private int lightImageRes;

    /**
     * Sweep start in view pixels. It is the negative scaled image width, so the image begins fully
     * left of the view.
     */
    private float startX;

    /**
     * Sweep end in view pixels. onSizeChanged sets it to the view width, and it stays 0 until the
     * first size change.
     */
    private float endX;

    /**
     * 移动的 x 偏移
     */
    private float offsetX;


    private Bitmap lightBitmap;

    /**
     * 图片缩放
     */
    private float scale = 1.0f;

    private PorterDuffXfermode xfermode;

    private ValueAnimator animator;

    private Paint paint;

    public ScanningRoundView(Context context) {
        this(context, null);
    }

    public ScanningRoundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanningRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScanningRoundView);
        // 默认的图
        lightImageRes = ta.getResourceId(R.styleable.ScanningRoundView_roundLightImage, R.drawable.vivo_ad_bottom_button_wipes);
        ta.recycle();
        initPaint();
    }

    private void initPaint() {
        lightBitmap = BitmapFactory.decodeResource(getResources(), lightImageRes);
        // 按 42dp 高度计算缩放比例，再放大 1.3 倍
        scale = (float) (DensityUtils.dp2px(getContext(), 42.0f) * 1.0 / lightBitmap.getHeight()) * 1.3f;
        startX = -lightBitmap.getWidth() * scale;
        offsetX = startX;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    /**
     * 开始扫光动画
     *
     * @param delay 延迟开始时间
     */
    public void scheduleAnimation(long delay) {
        post(new Runnable() {
            @Override
            public void run() {
                // The animator is built once and then reused. A running sweep is cancelled first,
                // and the cancel flag in its listener keeps that cancel from scheduling another
                // cycle.
                if (animator == null) {
                    createAnimator();
                } else if (animator.isRunning()) {
                    animator.cancel();
                }
                // A delay of zero or less leaves any earlier start delay in place, such as the
                // 4000 ms set when the cycle repeats.
                if (delay > 0) {
                    animator.setStartDelay(delay);
                }
                animator.start();
            }
        });
    }

    public void createAnimator() {
        // The animator has no target, so TRANSLATION_X is never applied to the view; the holder
        // only interpolates from startX to endX. Those values are copied at this point, so a later
        // size change does not move the end point.
        animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, startX),
                        Keyframe.ofFloat(1f, endX)));
        TimeInterpolator timeInterpolator = new PathInterpolator(0.33f, 0.f, 0.67f, 1.0f);
        animator.setInterpolator(timeInterpolator);
        animator.setDuration(CYCLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                offsetX = value;
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancel sets this flag so that the end callback which follows does not restart the
            // sweep. The end callback clears it again, so the next natural end repeats.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // Each 1600 ms sweep is followed by a 4000 ms pause before the next one starts.
                scheduleAnimation(FRAME_TWO_TIME);
            }
        });
    }

    /**
     * 重置动画
     */
    public void resetAnimation() {
        // Moves the sweep back off the left edge and redraws, without starting a new cycle.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        offsetX = startX;
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sc = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        // offsetX is in view pixels, like startX and endX, so it is divided by scale once the
        // canvas is scaled.
        canvas.scale(scale, scale);
        canvas.drawBitmap(lightBitmap, offsetX / scale, 0, paint);
        // 设置Xfermode
        paint.setXfermode(xfermode);
        // 最后将画笔去除Xfermode
        paint.setXfermode(null);

        canvas.restoreToCount(sc);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        endX = w;
    }
}
