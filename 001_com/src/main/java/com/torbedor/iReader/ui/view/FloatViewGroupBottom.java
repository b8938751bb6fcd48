/*
 * Shows a single child as a horizontally centered banner that fades in above the bottom edge when
 * scrolling starts and fades out later, after which this view detaches itself from its parent.
 * setScrolling(true) fades the child in over 350 ms and schedules goIdleRunnable after idleDelay;
 * setScrolling(false) reschedules it 200 ms later instead. goIdleRunnable fades to 0, resets
 * ReadContinueManager and clears RecommendFloatManager's float view, and its end listener removes
 * the view. Fragment and theme callbacks live in this class's own public fields rather than the
 * superclass's.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.promo.ReadContinueManager;
import app.promo.RecommendFloatManager;

public class FloatViewGroupBottom extends FloatViewGroup implements OnThemeChangedListener {
    /**
     * Gap kept between the shown child's bottom and this view's bottom edge.
     */
    public int bottomOffset = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.read_continue_bottom_offset);
    public BaseFragment fragment;
    public boolean scrolling = false;

    public FloatViewGroupBottom(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Milliseconds from scroll start until the fade-out runs; 0 unless the caller sets it.
     */
    public int idleDelay;

    @Override
    public void fixOffset() {
        if (getChildCount() != 1) {
            return;
        }
        View child = getChildAt(0);
        int left = (getWidth() - child.getMeasuredWidth()) / 2;
        // Places the child just below the visible bottom edge, centered horizontally; it only
        // comes into view through the negative translation the animations apply.
        child.layout(left, getHeight(),
                getWidth() - left, getHeight() + child.getMeasuredHeight());
        // Lift that shows the child bottomOffset above the edge, e.g. a 120 px child with a 40 px
        // offset gives 160.
        offsetHeight = child.getMeasuredHeight() + bottomOffset;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 1) {
            // Posted so fixOffset runs on a later message, after the current layout pass has
            // finished.
            post(new Runnable() {
                @Override
                public void run() {
                    fixOffset();
                }
            });
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    public FloatViewGroupBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatViewGroupBottom(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Current alpha of the child, 0 hidden to 1 fully shown, shared by both directions.
     */
    public float progress = 0f;
    public int offsetHeight = 0;

    public ValueAnimator anim = null;

    public Runnable goIdleRunnable = new Runnable() {
        @Override

        public void run() {
            // Clearing the flag lets a later setScrolling(true) start a new fade-in.
            scrolling = false;
            if (null != anim && anim.isRunning()) {
                anim.cancel();
            }
            if (null == anim) {
                anim = ValueAnimator.ofFloat(1.0f, 0f);
            } else {
                anim.setFloatValues(progress, 0.f);
            }
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(350L);
            // Clears listeners left from earlier runs so only this run's update listener drives
            // the child.
            anim.removeAllUpdateListeners();
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = ((Float) animation.getAnimatedValue()).floatValue();
                    if (getChildCount() == 1) {
                        getChildAt(0).setTranslationY(-offsetHeight);
                        getChildAt(0).setAlpha(progress);
                    }
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // When the animation ends the view is detached; if there is no ViewGroup
                        // parent the cast or removal throws and the exception is ignored.
                        anim.removeAllUpdateListeners();
                        anim.removeAllListeners();
                        ViewGroup parent = (ViewGroup)getParent();
                        parent.removeView(FloatViewGroupBottom.this);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
            // Runs when the fade starts, not when the view is removed.
            ReadContinueManager.getInstance().reset();

            RecommendFloatManager.getInstance().clearFloatView();
        }
    };

    @Override
    public void setScrolling(boolean isScrolling) {
        if (getChildCount() != 1) {
            return;
        }
        if (false == isScrolling && scrolling) {
            scrolling = false;
            removeCallbacks(goIdleRunnable);
            postDelayed(goIdleRunnable, 200);
        } else if (true == isScrolling && false == scrolling) {
            scrolling = true;
            if (null != anim && anim.isRunning()) {
                // Listeners are removed before cancel because cancel also delivers onAnimationEnd,
                // whose listener would detach this view during the fade-in.
                anim.removeAllListeners();
                anim.cancel();
            }

            if (null == anim) {
                anim = ValueAnimator.ofFloat(0f, 1f);
                anim.setInterpolator(new LinearInterpolator());
            } else {
                // Already fully visible: returns before restarting the animation or scheduling the
                // fade-out.
                if (progress == 1) {
                    return;
                }
                anim.setFloatValues(progress, 1f);
            }
            anim.setDuration(350L);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = ((Float) animation.getAnimatedValue()).floatValue();
                    if (getChildCount() == 1) {
                        // The lift is applied on every frame while opacity follows progress
                        // linearly over 350 ms.
                        getChildAt(0).setTranslationY(-offsetHeight);
                        getChildAt(0).setAlpha(progress);
                    }
                }
            });
            anim.start();
            // Scheduled from scroll start, so the fade-out runs idleDelay ms later even while
            // scrolling continues; a scroll stop replaces it with the 200 ms delay.
            postDelayed(goIdleRunnable, idleDelay);
        }
    }

    @Override
    public void onThemeChanged(boolean isDark) {
        // Theme changes are forwarded only once a listener has been set.
        if (themeListener != null) {
            themeListener.onThemeChanged(isDark);
        }
    }

    public OnThemeChangedListener themeListener;

    public void setThemeListener(OnThemeChangedListener themeListener) {
        this.themeListener = themeListener;
    }
}
