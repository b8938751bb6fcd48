/*
 * Drawable for a loading indicator made of two colored balls that cross back and forth around the
 * center of its bounds, growing and shrinking as they go. startBallAnimation starts a
 * BallAnimation, and each frame its applyTransformation moves the balls and invalidates. draw
 * advances the animation through onCallDraw, then paints the smaller ball first so the larger one
 * lies on top. onBoundsChange supplies the center. The radius, distance and color setters take
 * effect only while an animation object exists and is not running.
 */
package com.torbedor.iReader.ui.extension.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

public class BallProgressBarDrawable extends Drawable
{

    public final static int  DEFAULT_ANIMATOR_DURATION = 1000;
    /**
     * Sizes are converted from dp once, when the class loads, using the application context.
     */
    public static final int  DEFAULT_MAX_RADIUS        = Util.dipToPixel(APP.getAppContext(), 10);
    public static final int  DEFAULT_MIN_RADIUS        = Util.dipToPixel(APP.getAppContext(), 3);
    public static final int  DEFAULT_DISTANCE          = Util.dipToPixel(APP.getAppContext(), 15);

    public static final int  DEFAULT_ONE_BALL_COLOR    = Color.parseColor("#F4C13A");
    public static final int  DEFAULT_TWO_BALL_COLOR    = Color.parseColor("#E1716A");
    /**
     * 球间距,球最大半径,球最小半径
     */
    public int               mDistance                 = DEFAULT_DISTANCE;
    public float             maxRadius                 = DEFAULT_MAX_RADIUS;
    public float             minRadius                 = DEFAULT_MIN_RADIUS;
    public Ball              mOneBall, mTwoBall;
    public Paint             mPaint;
    public BallAnimation     mBallAnimation;
    public float             mCenterX;
    public float             mCenterY;
    // 半径中值
    public float             mCenterRadius;

    public long              mDuration                 = DEFAULT_ANIMATOR_DURATION;

    public BallProgressBarDrawable()
    {
        init();
    }

    private void init()
    {
        mOneBall = new Ball();
        mTwoBall = new Ball();
        mOneBall.setColor(DEFAULT_ONE_BALL_COLOR);
        mTwoBall.setColor(DEFAULT_TWO_BALL_COLOR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBallAnimation = new BallAnimation();

        // Both balls pass through this radius at the swap points; with the defaults it is (10 + 3)
        // / 2 = 6.5 dp in pixels. It is computed again when the animation starts, so later radius
        // setters are taken into account.
        mCenterRadius = (maxRadius + minRadius) * 0.5f;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (mBallAnimation != null)
        {
            mBallAnimation.onCallDraw(this);
        }

        // Drawing the bigger ball last puts it in front where the two overlap; on equal radii,
        // ball two is drawn on top.
        if (mOneBall.getRadius() > mTwoBall.getRadius())
        {
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
        }
        else
        {
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        // Positions are taken from the center of the bounds, so the balls stay centered whatever
        // the offset.
        mCenterX = bounds.centerX();
        mCenterY = bounds.centerY();
        // Ball radii stay 0 until the animation's first frame, so nothing visible is drawn before
        // it starts.
        mOneBall.setCenterX(mCenterX);
        mTwoBall.setCenterX(mCenterX);
    }

    @Override
    public void setAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    public void setMaxRadius(float mMaxRadius)
    {
        // After stopBallAnimation the animation is null, so this setter and the ones below do
        // nothing until startBallAnimation creates a new one.
        if (mBallAnimation != null && !mBallAnimation.isRunning())
        {
            this.maxRadius = mMaxRadius;
        }
    }

    public void setMinRadius(float mMinRadius)
    {
        if (mBallAnimation != null && !mBallAnimation.isRunning())
        {
            this.minRadius = mMinRadius;
        }
    }

    public void setOneBallColor(int mOneBallColor)
    {
        if (mBallAnimation != null && !mBallAnimation.isRunning())
        {
            mOneBall.setColor(mOneBallColor);
        }
    }

    public void setmDistance(int mDistance)
    {
        if (mBallAnimation != null && !mBallAnimation.isRunning())
        {
            this.mDistance = mDistance;
        }
    }

    public void setmTwoBallColor(int mTwoBallColor)
    {
        if (mBallAnimation != null && !mBallAnimation.isRunning())
        {
            mTwoBall.setColor(mTwoBallColor);
        }
    }

    public void startBallAnimation()
    {
        if (mBallAnimation == null)
        {
            mBallAnimation = new BallAnimation();
        }
        // A second start while running is ignored, so the duration and center radius are not reset
        // mid-cycle.
        if (mBallAnimation.isRunning())
        {
            return;
        }

        mCenterRadius = (maxRadius + minRadius) * 0.5f;
        mBallAnimation.setDuration(mDuration);
        mBallAnimation.start();
        invalidateSelf();
    }

    public void stopBallAnimation()
    {
        // No invalidate follows, so the last frame stays on screen until something else redraws
        // the drawable.
        if (mBallAnimation != null)
        {
            mBallAnimation.cancel();
            mBallAnimation = null;
        }
    }

    public void setmDuration(long mDuration)
    {
        this.mDuration = mDuration;

        // The duration is kept in mDuration for later starts and is also applied to an animation
        // that already exists.
        if (mBallAnimation != null)
        {
            mBallAnimation.setDuration(mDuration);
        }
    }

    public class BallAnimation extends IreaderAnimation
    {

        @Override
        public void applyTransformation(float f)
        {
            // The fraction is split into four quarters, each rescaled to 0..1 as newF. Offsets are
            // multiples of mDistance from the center: ball one goes -1, 0, 1, 0, -1 while ball two
            // mirrors it. At f = 0, 0.5 and 1 both radii equal mCenterRadius; where they meet at
            // the center (f = 0.25 and 0.75), one is at maxRadius and the other at minRadius.
            float rA = 0;// 左球半径
            float rB = 0;// 右球半径
            float cAX = -1;// 左球实时向左向右的偏移系数
            float cBX = 1;// 右球实时向左向右的偏移系数
            if (f < 0.25)
            {

                // Example with the defaults in dp and f = 0.125: newF = 0.5. Ball one's radius is
                // 6.5 + 0.5 × (10 − 6.5) = 8.25 and ball two's is 4.75. The offsets are −0.5 and
                // +0.5, so ball one sits 7.5 dp left of center.
                float newF = f * 4;// 控制跳动
                rA = evaluate(newF, mCenterRadius, maxRadius);
                rB = evaluate(newF, mCenterRadius, minRadius);
                cAX = evaluate(newF, -1, 0);
                cBX = evaluate(newF, 1, 0);
            }
            if (f >= 0.25 && f < 0.5)
            {
                float newF = (f - 0.25f) * 4;
                rA = evaluate(newF, maxRadius, mCenterRadius);
                rB = evaluate(newF, minRadius, mCenterRadius);
                cAX = evaluate(newF, 0, 1);
                cBX = evaluate(newF, 0, -1);
            }
            if (f >= 0.5 && f < 0.75)
            {
                float newF = (f - 0.5f) * 4;
                rA = evaluate(newF, mCenterRadius, minRadius);
                rB = evaluate(newF, mCenterRadius, maxRadius);
                cAX = evaluate(newF, 1, 0);
                cBX = evaluate(newF, -1, 0);
            }
            // If f falls outside 0..1, no branch matches and the starting values apply: both radii
            // are 0, so the balls vanish for that frame.
            if (f >= 0.75 && f <= 1.0)
            {
                float newF = (f - 0.75f) * 4;
                rA = evaluate(newF, minRadius, mCenterRadius);
                rB = evaluate(newF, maxRadius, mCenterRadius);
                cAX = evaluate(newF, 0, -1);
                cBX = evaluate(newF, 0, 1);
            }

            float oneBallX = mCenterX + mDistance * cAX;
            float twoBallX = mCenterX + mDistance * cBX;
            mOneBall.setCenterX(oneBallX);
            mOneBall.setRadius(rA);
            mTwoBall.setCenterX(twoBallX);
            mTwoBall.setRadius(rB);

            invalidateSelf();
        }

        @Override
        public void initialize()
        {
            // These settings are applied each time initialize runs, before the base class's own
            // initialization.
            setRepeatMode(-1);
            setRepeatCount(Animation.INFINITE);
            setInterpolator(new DecelerateInterpolator());
            super.initialize();
        }

    }

    /**
     * 小球
     *
     */
    public class Ball
    {
        public int   color;
        public float radius;
        public float centerX;

        public float getCenterX()
        {
            return centerX;
        }

        public float getRadius()
        {
            return radius;
        }

        public void setRadius(float radius)
        {
            this.radius = radius;
        }

        public void setCenterX(float centerX)
        {
            this.centerX = centerX;
        }

        public int getColor()
        {
            return color;
        }

        public void setColor(int color)
        {
            this.color = color;
        }

    }

    /**
     * Linear interpolation: fraction 0 gives startValue and 1 gives endValue, so evaluate(0.5, -1,
     * 0) = -0.5.
     */
    public float evaluate(float fraction, float startValue, float endValue)
    {
        return startValue + fraction * (endValue - startValue);
    }

}
