/*
 * Darkens a FrameLayout by painting a translucent black rectangle over its children after they
 * draw. The alpha comes from a running 200 ms fade, or from the night flag in ConfigMgr's general
 * config when no fade runs. startNightAnim moves mInterpolatedTime between 0 and 1 and invalidates
 * on each frame, and dispatchDraw reads it while mIsWithAnim is set. onAnimating blocks child
 * invalidations from reaching ancestors while it is true, and requests a redraw when it turns
 * false.
 */
package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;

import night.NightAnimatable;

import view.NightModeAnimator;

public class NightShadowFrameLayout extends FrameLayout implements NightAnimatable, NightModeAnimator {

    /** 阴影效果绘制 */
    public Paint shadowPaint;

    /** 控制阴影效果的渐变值 */
    public float mInterpolatedTime;

    /** 当前实时的动画的渐变方向 */
    public boolean mIsNight = true;

    /** 如果正处于早晚模式切换动画期间，值为true */
    public boolean mIsWithAnim = false;

    /**
     * Generation counter: each startNightAnim takes the next value, and listeners of older
     * animators compare against it, so they stop updating mInterpolatedTime and stop clearing
     * mIsWithAnim once a newer fade starts.
     */
    public int mCurrAnimIndex;

    /**
     * Null until the first dispatchDraw, so that first draw always calls the navigation-bar
     * adjustment, because null never equals a Boolean.
     */
    public Boolean isNightModeAfterLastAdjustNavigationBar = null;

    public boolean mIsAnimating = false;

    /**
     * When false, no shadow is painted, but the navigation-bar check in dispatchDraw still runs.
     */
    public boolean mSwitch;

    public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is still drawn during a fade when night mode is already off, so a fade to day
        // can show its falling alpha.
        if (mSwitch && (mIsWithAnim || ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            // 如果没有动画，所以这里我们手动修改下mInterpolatedTime
            float tmp = mIsWithAnim ? mInterpolatedTime : ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? 1f : 0f;

            // Maximum alpha is 60% of 255, i.e. 153 at tmp 1; halfway through a fade, tmp 0.5
            // gives round(76.5) = 77.
            int a = Math.round(255 * tmp * 0.6f);
            shadowPaint.setColor(
                    Color.argb(a, 0, 0, 0));

            canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        }
        // Reference comparison works because Boolean.valueOf and autoboxing both yield the shared
        // TRUE/FALSE instances, so the adjustment runs once per change of the flag.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight)) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

    public final void init() {
        isNightModeAfterLastAdjustNavigationBar = null;
        mSwitch = true;
        shadowPaint = new Paint();
        shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
        mInterpolatedTime = 1f;
        mIsNight = true;
        mIsWithAnim = false;
    }

    public void setSwitch(boolean isEnable) {
        mSwitch = isEnable;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null ends the upward invalidation walk, so child redraws requested while
        // animating reach no ancestor; onAnimating(false) makes up for them.
        if (mIsAnimating) {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onAnimating(boolean isAnimating) {
        mIsAnimating = isAnimating;
        if (!isAnimating) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void startNightAnim(boolean isNight) {
        final int index = ++mCurrAnimIndex;
        mIsWithAnim = true;
        mIsNight = isNight;
        // clearAnimation only clears a view Animation; an earlier ValueAnimator keeps running, but
        // its listeners no longer match mCurrAnimIndex.
        clearAnimation();
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1);
        animation.setDuration(200);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (index == mCurrAnimIndex) {
                    mIsWithAnim = false;
                }
            }
        });
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (index != mCurrAnimIndex) {
                    return;
                }
                // Toward night the value runs 0→1, so the shadow grows; toward day an animated
                // value of 0.25 gives mInterpolatedTime 0.75.
                if (mIsNight) {
                    mInterpolatedTime = (float) animation.getAnimatedValue();
                } else {
                    mInterpolatedTime = 1 - (float) animation.getAnimatedValue();
                }
                postInvalidate();
            }
        });
        animation.start();
    }
}
