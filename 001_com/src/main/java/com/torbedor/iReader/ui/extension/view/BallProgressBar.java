/*
 * Draws a two-ball loading indicator: the balls move toward the centre, cross and return, while
 * their radii trade between a small and a large size. onSizeChanged records the view centre.
 * BallAnimator.onProgress turns each progress value into ball positions and radii and schedules a
 * redraw, and onDraw paints both balls on the centre line. The three visibility hooks and
 * detaching from the window start or stop the animator, and startBallAnimation runs only while the
 * view itself is VISIBLE. The radius, distance and colour setters take effect only while the
 * animator exists and is not running.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import animation.CodecUtil;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class BallProgressBar extends View {
    /**
     * init overwrites the radius and distance defaults set in the constructors with
     * Util.dipToPixel values for 7, 3 and 10; DEFAULT_DURATION of 1000 ms is the value that is
     * kept.
     */
    public static final int DEFAULT_DISTANCE = 30;
    public static final int DEFAULT_DURATION = 1 * 1000;
    public static final int DEFAULT_MAX_RADIUS = 20;
    public static final int DEFAULT_MIN_RADIUS = 10;
    public static final int LEFT_BALL_COLOR = Color.parseColor("#F4C13A");
    public static final int RIGHT_BALL_COLOR = Color.parseColor("#E1716A");
    public BallAnimator animator;
    public float centerX;
    public float centerY;
    /**
     * Each ball's x stays within centerX plus or minus distance, because the animation scales
     * distance by a factor between -1 and 1.
     */
    public int distance;//球心相对中心的最大偏移
    public long duration;
    public Ball leftBall;
    public float maxRadius;
    public float midRadius;//在缩变程度的中心点，即半径处于中等
    public float minRadius;
    public Paint paint;
    public Ball rightBall;

    public BallProgressBar(Context context) {
        super(context);
        this.maxRadius = DEFAULT_MAX_RADIUS;
        this.minRadius = DEFAULT_MIN_RADIUS;
        this.distance = DEFAULT_DISTANCE;
        this.duration = DEFAULT_DURATION;
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.maxRadius = DEFAULT_MAX_RADIUS;
        this.minRadius = DEFAULT_MIN_RADIUS;
        this.distance = DEFAULT_DISTANCE;
        this.duration = DEFAULT_DURATION;

        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.maxRadius = DEFAULT_MAX_RADIUS;
        this.minRadius = DEFAULT_MIN_RADIUS;
        this.distance = DEFAULT_DISTANCE;
        this.duration = DEFAULT_DURATION;

        init(context);
    }

    /**
     * Runs after each constructor sets its defaults, so these converted values win; midRadius is
     * derived last because it needs both converted radii.
     */
    public final void init(Context context) {

        this.maxRadius = Util.dipToPixel(APP.getAppContext(),7);
        this.minRadius = Util.dipToPixel(APP.getAppContext(),3);
        this.distance = Util.dipToPixel(APP.getAppContext(),10);
        this.leftBall = new Ball();
        this.rightBall = new Ball();

        this.leftBall.setColor(LEFT_BALL_COLOR);
        this.rightBall.setColor(RIGHT_BALL_COLOR);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.animator = new BallAnimator();
        this.midRadius = (this.maxRadius + this.minRadius) * 0.5f;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();//从窗口剥离时停止动画
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (animator != null) {
            animator.setTarget(this);
        }
        // 半径较大的球后画，使其显示在上层
        if (leftBall.getRadius() > rightBall.getRadius()) {
            // Example: in the first quarter the left ball grows toward maxRadius while the right
            // one shrinks, so the left ball is painted last.
            paint.setColor(rightBall.getColor());
            canvas.drawCircle(rightBall.getCenterX(), centerY, rightBall.getRadius(), paint);//画右球

            paint.setColor(leftBall.getColor());
            canvas.drawCircle(leftBall.getCenterX(), centerY, leftBall.getRadius(), paint);//画左球
        } else {
            // Equal radii, as at the start of each quarter, fall here and put the right ball on
            // top.
            paint.setColor(leftBall.getColor());
            canvas.drawCircle(leftBall.getCenterX(), centerY, leftBall.getRadius(), paint);

            paint.setColor(rightBall.getColor());
            canvas.drawCircle(rightBall.getCenterX(), centerY, rightBall.getRadius(), paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a width of 101 gives centerX 50. Until the first progress callback
        // both radii are 0, so nothing is visible.
        centerX = w / 2;//保存球心水平位置
        centerY = h / 2;
        leftBall.setCenterX(centerX);
        rightBall.setCenterX(centerX);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden states stop the animator; otherwise startBallAnimation is tried, and it still
        // requires this view itself to be VISIBLE.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Same rule for the window: hiding the window pauses the balls without changing this
        // view's own visibility.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    public void setMaxRadius(float maxRadius) {
        // Changes are ignored while isRunning() reports the animator is running, and are also ignored when
        // the animator is null.
        if (animator != null && !animator.isRunning()) {//当动画在进行时，不允许修改默认值
            this.maxRadius = maxRadius;
        }
    }

    public void setMinRadius(float minRadius) {
        if (animator != null && !animator.isRunning()) {
            this.minRadius = minRadius;
        }
    }

    public void setOneBallColor(int color) {
        if (animator != null && !animator.isRunning()) {
            this.leftBall.setColor(color);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // 必须判断，如果直接 super.setVisibility(visibility); 且 与原来状态是一样的话，则 onVisibilityChanged 不会被调用
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopBallAnimation();
            } else {
                startBallAnimation();
            }
        }
    }

    public void setmDistance(int distance) {
        if (animator != null && !animator.isRunning()) {
            this.distance = distance;
        }
    }

    /**
     * Unlike the other setters this is not blocked while running, and the stored value is what
     * startBallAnimation passes before each start.
     */
    public void setmDuration(long duration) {
        this.duration = duration;
        if (animator != null) {//只更新动画的时长
            animator.setDuration(duration);
        }
    }

    public void setmTwoBallColor(int color) {
        if (animator != null && !animator.isRunning()) {
            this.rightBall.setColor(color);
        }
    }

    public void startBallAnimation() {
        if (getVisibility() != VISIBLE) {//不可见时不需要执行动画
            return;
        }
        // A new animator is built only if animator is null; stopBallAnimation keeps the instance,
        // so later starts reuse it.
        if (animator == null) {
            animator = new BallAnimator();
        }
        // Returning early when isRunning() is true avoids restarting the cycle from zero.
        if (animator.isRunning()) {
            return;
        }
        animator.setDuration(duration);
        animator.start();
        invalidate();//请求重绘
    }

    public void stopBallAnimation() {
        if (animator != null) {
            // Calls both stop and release on the animator to halt it.
            animator.stop();
            animator.release();
        }
    }

    /**
     * Linear interpolation: fraction 0.25 from -1 to 0 gives -0.75.
     */
    public float evaluate(float fraction, float start, float end) {
        return start + (end - start) * fraction;
    }

    /**
     * Holds one ball's state; its vertical position comes from the view's centerY.
     */
    public class Ball {
        public float centerX;
        public int color;
        public float radius;

        public float getCenterX() {
            return centerX;
        }

        public int getColor() {
            return color;
        }

        public float getRadius() {
            return radius;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    /**
     * Splits each cycle's progress into four quarters, and rescales each one to 0..1 by
     * subtracting the quarter's start and multiplying by 4.
     */
    public class BallAnimator extends CodecUtil {
        @Override
        public void onProgress(float progress) {
            // 分四个阶段：两球向中心靠拢，交换位置分开，再向中心靠拢，回到原位
            float leftRadius = 0, rightRadius = 0;
            // These defaults survive only if progress falls outside 0..1; the radii would then
            // stay 0 and the balls would not show.
            float leftMoveEndScale = -1;//左球默认在左边
            float rightMoveEndScale = 1;//右球默认在右边
            if (progress < 0.25) {
                // Example: progress 0.125 gives curProgress 0.5. If maxRadius, midRadius and
                // minRadius are 7, 5 and 3, the left ball gets radius 6 and sits at centerX minus
                // half of distance, and the right ball gets radius 4.
                float curProgress = progress * 4;
                leftRadius = evaluate(curProgress, midRadius, maxRadius);
                rightRadius = evaluate(curProgress, midRadius, minRadius);
                leftMoveEndScale = evaluate(curProgress, -1, 0);
                rightMoveEndScale = evaluate(curProgress, 1, 0);
            }
            if (progress >= 0.25 && progress < 0.5) {
                float curProgress = (progress - 0.25f) * 4;
                leftRadius = evaluate(curProgress, maxRadius, midRadius);
                rightRadius = evaluate(curProgress, minRadius, midRadius);

                // The balls cross here: the left ball moves from the centre to the right edge and
                // the right ball to the left.
                leftMoveEndScale = evaluate(curProgress, 0, 1);
                rightMoveEndScale = evaluate(curProgress, 0, -1);
            }

            if (progress >= 0.5 && progress < 0.75) {
                float curProgress = (progress - 0.5f) * 4;
                // The left ball now shrinks toward minRadius while the right one grows, so the
                // right ball is drawn on top during this quarter.
                leftRadius = evaluate(curProgress, midRadius, minRadius);
                rightRadius = evaluate(curProgress, midRadius, maxRadius);

                leftMoveEndScale = evaluate(curProgress, 1, 0);
                rightMoveEndScale = evaluate(curProgress, -1, 0);
            }

            // Inclusive of 1, so the last frame ends at scales -1 and 1 with both radii at
            // midRadius. That is the state the first quarter starts from, so the repeat joins
            // without a jump.
            if (progress >= 0.75 && progress <= 1) {
                float curProgress = (progress - 0.75f) * 4;
                leftRadius = evaluate(curProgress, minRadius, midRadius);
                rightRadius = evaluate(curProgress, maxRadius, midRadius);

                leftMoveEndScale = evaluate(curProgress, 0, -1);
                rightMoveEndScale = evaluate(curProgress, 0, 1);
            }

            //通过阶段的百分比算出偏移比例乘以间距就可以算出具体移动位置了
            leftBall.setCenterX(centerX + distance * leftMoveEndScale);
            leftBall.setRadius(leftRadius);//设置渐变半径

            rightBall.setCenterX(centerX + distance * rightMoveEndScale);
            rightBall.setRadius(rightRadius);
            // Posts the redraw for the next animation frame instead of invalidating at once, which
            // also works when called off the UI thread.
            ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);//更新显示效果
        }

        @Override
        public void prepare() {
            // Passes -1 to setRepeatCount and setRepeatMode and installs a DecelerateInterpolator before super.prepare() runs.
            setRepeatCount(-1);
            setRepeatMode(-1);
            setInterpolator(new DecelerateInterpolator());
            super.prepare();
        }
    }
}
