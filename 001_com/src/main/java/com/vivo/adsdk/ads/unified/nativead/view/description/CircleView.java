/*
 * Draws two concentric filled circles whose radii are driven by a chain of ValueAnimators. The
 * chain runs enlarge, narrow, increase, then an endless reverse cycle. Each phase object starts or
 * prepares its animators in its constructor, and the end listener of its big-circle animator
 * creates the next phase. The update listeners write the shared radius fields and call invalidate.
 * onDraw then paints those radii. startAnimator begins the first phase, and stopAnimator cancels
 * every phase and clears both radii.
 */
package com.vivo.adsdk.ads.unified.nativead.view.description;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.vivo.adsdk.common.util.DensityUtils;

public class CircleView extends View {

    private Paint bigCirclePaint;
    private Paint smallCirclePaint;
    /**
     * Radii in pixels, written by the update listeners and read by drawState; stopAnimator sets
     * both back to 0.
     */
    private float bigCircleRadius;
    private float smallCircleRadius;
    //半径变化过程动画
    private ValueAnimator bigAnimator;
    private ValueAnimator smallAnimator;
    //半径缩小过程动画
    private ValueAnimator bigAnimator_zoomOut;
    private ValueAnimator smallAnimator_zoomOut;
    //半径扩大动画
    private ValueAnimator bigAnimator_zoomIn;
    //半径循环动画
    private ValueAnimator bigAnimatorRepeat;
    /**
     * Created on first draw and replaced as each phase ends. Which subclass it holds does not
     * change drawing, since all of them use the base drawState.
     */
    private CircleState circleState;
    private float centerX;
    private float centerY;
    /**
     * Set before stopAnimator cancels anything. cancel also fires onAnimationEnd, and each end
     * listener checks this flag so a cancelled phase does not build the next one.
     */
    private boolean isStop=false;

    /**
     * Phase durations in milliseconds, as passed to setDuration.
     */
    private static final long ANIMATOR_DURATION_240 = 240;
    private static final long ANIMATOR_DURATION_280 = 280;
    private static final long ANIMATOR_DURATION_560 = 560;
    private static final long ANIMATOR_DURATION_640 = 640;
    private static final long ANIMATOR_DURATION_680 = 680;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bigCirclePaint = new Paint();
        bigCirclePaint.setStyle(Paint.Style.FILL);
        bigCirclePaint.setAntiAlias(true);
        bigCirclePaint.setColor(Color.parseColor("#66000000"));
        smallCirclePaint = new Paint();
        smallCirclePaint.setStyle(Paint.Style.FILL);
        smallCirclePaint.setAntiAlias(true);
        smallCirclePaint.setColor(Color.parseColor("#ffffffff"));
        // Circle centre in pixels. With the largest radius of 6.5dp, the big circle just reaches
        // the left edge at x = 0.
        centerX = DensityUtils.dp2px(context, 6.5f);
        centerY = DensityUtils.dp2px(context, 12f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw creates the enlarge state, which only prepares its two animators; they do
        // not run until startAnimator.
        if (circleState == null) {
            circleState = new EnlargeCircleState();
        }
        circleState.drawState(canvas);
    }

    /**
     * Base of the phase states. The phases differ only in the animators their constructors set up,
     * and each one draws the same two circles.
     */
    public abstract class CircleState {
        private CircleState() {
        }

        public void drawState(Canvas canvas) {
            // The big circle is drawn first, so the small one paints over its centre.
            canvas.drawCircle(centerX, centerY, bigCircleRadius, bigCirclePaint);
            canvas.drawCircle(centerX, centerY, smallCircleRadius, smallCirclePaint);
        }

    }

    /**
     * 扩大动画
     */
    public class EnlargeCircleState extends CircleState {

        private EnlargeCircleState() {
            // Big radius grows from 0 to 6.5dp in 240ms. When it ends, it hands over to the narrow
            // phase unless stopped.
            bigAnimator = ValueAnimator.ofFloat(0, DensityUtils.dp2px(getContext(), 6.5f));
            bigAnimator.setDuration(ANIMATOR_DURATION_240);
            bigAnimator.setInterpolator(new PathInterpolator(0.31f, 0.00f, 0.01f, 1.00f));
            bigAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bigCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            bigAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isStop) {
                        return;
                    }
                    // Assigning the new state runs NarrowCircleState's constructor, which starts
                    // the next animators at once.
                    circleState = new NarrowCircleState();
                }
            });
            // Small radius grows from 0 to 3.5dp. It has no end listener, because the big animator
            // of equal length drives the handover.
            smallAnimator = ValueAnimator.ofFloat(0, DensityUtils.dp2px(getContext(), 3.5f));
            smallAnimator.setDuration(ANIMATOR_DURATION_240);
            smallAnimator.setInterpolator(new PathInterpolator(0.31f, 0.00f, 0.00f, 1.00f));
            smallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    smallCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * 缩小动画
     */
    public class NarrowCircleState extends CircleState {

        private NarrowCircleState() {
            // Big radius shrinks from 6.5dp to 3dp over 560ms while the small one goes from 3.5dp
            // to 2.5dp in 280ms. Both start right away, and only the big one leads on.
            bigAnimator_zoomOut = ValueAnimator.ofFloat(DensityUtils.dp2px(getContext(), 6.5f), DensityUtils.dp2px(getContext(), 3f));
            bigAnimator_zoomOut.setDuration(ANIMATOR_DURATION_560);
            bigAnimator_zoomOut.setInterpolator(new PathInterpolator(0.79f, 0.00f, 0.56f, 1.02f));
            bigAnimator_zoomOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bigCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            bigAnimator_zoomOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isStop) {
                        return;
                    }
                    circleState = new IncreaseCircleState();
                }
            });
            bigAnimator_zoomOut.start();
            smallAnimator_zoomOut = ValueAnimator.ofFloat(DensityUtils.dp2px(getContext(), 3.5f), DensityUtils.dp2px(getContext(), 2.5f));
            smallAnimator_zoomOut.setDuration(ANIMATOR_DURATION_280);
            smallAnimator_zoomOut.setInterpolator(new PathInterpolator(0.75f, 0.00f, 0.83f, 1.00f));
            smallAnimator_zoomOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    smallCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            smallAnimator_zoomOut.start();
        }
    }

    /**
     * 放大动画
     */
    public class IncreaseCircleState extends CircleState {

        private IncreaseCircleState() {
            // Big radius grows from 3dp to 5.5dp over 640ms, then the cycle phase follows. The
            // small circle stays at 2.5dp from here on.
            bigAnimator_zoomIn = ValueAnimator.ofFloat(DensityUtils.dp2px(getContext(), 3f), DensityUtils.dp2px(getContext(), 5.5f));
            bigAnimator_zoomIn.setDuration(ANIMATOR_DURATION_640);
            bigAnimator_zoomIn.setInterpolator(new PathInterpolator(0.14f, 0.00f, 0.12f, 0.94f));
            bigAnimator_zoomIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bigCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            bigAnimator_zoomIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isStop) {
                        return;
                    }
                    circleState = new CycleCircleState();
                }
            });
            bigAnimator_zoomIn.start();
        }
    }

    /**
     * 无限循环动画
     */
    public class CycleCircleState extends CircleState {

        private CycleCircleState() {
            bigAnimatorRepeat = ValueAnimator.ofFloat(DensityUtils.dp2px(getContext(), 5.5f), DensityUtils.dp2px(getContext(), 3f));
            bigAnimatorRepeat.setDuration(ANIMATOR_DURATION_680);
            bigAnimatorRepeat.setInterpolator(new PathInterpolator(0.78f, 0.00f, 0.62f, 1.03f));
            // A repeat count of -1 is ValueAnimator.INFINITE, and REVERSE runs each 680ms pass the
            // other way: 5.5dp to 3dp, back to 5.5dp, and so on until cancelled. No end listener
            // is added, so this is the last phase.
            bigAnimatorRepeat.setRepeatCount(-1);
            bigAnimatorRepeat.setRepeatMode(ValueAnimator.REVERSE);
            bigAnimatorRepeat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bigCircleRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            bigAnimatorRepeat.start();
        }
    }

    /**
     * Starts only the enlarge animators, which exist only once the first onDraw has built the
     * enlarge state; called earlier, it does nothing. The later phases follow from the end
     * listeners.
     */
    public void startAnimator() {
        isStop = false;
        if (null != bigAnimator && !bigAnimator.isStarted()) {
            bigAnimator.start();
        }
        if (null != smallAnimator && !smallAnimator.isStarted()) {
            smallAnimator.start();
        }
    }

    public void stopAnimator() {
        // Setting the flag before the cancels makes the end callbacks they trigger return early.
        // Cancelling the animators held from each phase and zeroing both radii leaves nothing
        // drawn.
        isStop = true;
        if (null != bigAnimator && bigAnimator.isStarted()) {
            bigAnimator.cancel();
        }
        if (null != smallAnimator && smallAnimator.isStarted()) {
            smallAnimator.cancel();
        }
        if (null != bigAnimator_zoomOut && bigAnimator_zoomOut.isStarted()) {
            bigAnimator_zoomOut.cancel();
        }
        if (null != smallAnimator_zoomOut && smallAnimator_zoomOut.isStarted()) {
            smallAnimator_zoomOut.cancel();
        }
        if (null != bigAnimator_zoomIn && bigAnimator_zoomIn.isStarted()) {
            bigAnimator_zoomIn.cancel();
        }
        if (null != bigAnimatorRepeat && bigAnimatorRepeat.isStarted()) {
            bigAnimatorRepeat.cancel();
        }
        bigCircleRadius=0;
        smallCircleRadius=0;
        invalidate();
    }
}
