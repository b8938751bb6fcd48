/*
 * Pins a single child to the bottom-right corner of this FrameLayout and, while the host reports
 * scrolling, shrinks it and slides it partly past the right edge, then eases it back once
 * scrolling stops. setScrolling(true) animates mProgress toward 1, and setScrolling(false) posts
 * mGoIdleStateRunnable 700 ms later to animate it back toward 0. Both directions reuse mAnim and
 * mProgress, so a reversal starts wherever the last run stopped and gets a proportionally shorter
 * duration. fixOffset, called from onLayout, places the child and copies mOutsideOffset into
 * mCurrentOffset, which setTranslationY subtracts from every requested translation.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class FloatViewGroup extends FrameLayout {
    /**
     * Child scale at full progress: at progress 1 the child is drawn at 80% of its size.
     */
    private static final float SCROLL_FLOAT = 0.8f;
    /**
     * Duration in ms of a full 0-to-1 or 1-to-0 run; partial runs get a proportional share.
     */
    private static final int ANIMATION_TIME = 250;

    private int mOffsetBottom = IreaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.float_view_bottome_offset);
    private int mPicWidth;
    private int mOutsideOffset;
    private int mCurrentOffset;
    private boolean mIsScrollingState;
    private float mProgress;
    private ValueAnimator mAnim;
    private BaseFragment mFragment;

    public FloatViewGroup(@NonNull Context context) {
        super(context);
        mPicWidth = 0;
        mIsScrollingState = false;
        mProgress = 0;
        mOutsideOffset = 0;
        mCurrentOffset = 0;
        mAnim = null;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    public long getLeftTime() {
        return (long) ((1.0f - mProgress) * ANIMATION_TIME);
    }

    public void setFragment(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Measures how far this view's bottom edge reaches below the bottom of the activity's content
     * area, as screen top plus own height minus content bottom. With this view at y 0 and 2000 px
     * tall and the content ending at y 1900, the result is 100. The activity comes from the
     * context when it is one, otherwise from APP; with no activity only the translation correction
     * remains.
     */
    private int getOffsetByContentView() {
        float bottomOffset = 0;
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        if (activity != null) {
            View contentView = activity.findViewById(android.R.id.content);
            int[] location = new int[2];
            getLocationOnScreen(location);
            bottomOffset = location[1];
            if (contentView != null) {
                contentView.getLocationOnScreen(location);
                bottomOffset += (getHeight() - location[1] - contentView.getHeight());
            }
        }
        // getLocationOnScreen includes the view's translation, so the current translationY is
        // taken back out to get the untranslated position.
        return (int) (bottomOffset - getTranslationY());
    }

    public void setOutsideOffset(int offset) {
        mOutsideOffset = offset;
    }

    public void fixOffset() {
        if (getChildCount() != 1) {
            return;
        }
        int bottomOffset = mOffsetBottom + getOffsetByContentView();
        View child = getChildAt(0);
        mPicWidth = child.getMeasuredWidth();
        // Right-aligns the child at its measured size and lifts it by bottomOffset; the measured
        // width is kept for the scroll transform.
        child.layout(getWidth() - mPicWidth, getHeight() - child.getMeasuredHeight() - bottomOffset,
                     getWidth(), getHeight() - bottomOffset);
        // From here on setTranslationY shifts every translation by this snapshot of the outside
        // offset.
        mCurrentOffset = mOutsideOffset;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 1) {
            fixOffset();
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    public void setScrolling(boolean isScrolling) {
        if (getChildCount() != 1) {
            return;
        }
        // Acts only when the flag changes, so repeated calls with the same value do nothing.
        if (false == isScrolling && mIsScrollingState) {
            mIsScrollingState = false;
            removeCallbacks(mGoIdleStateRunnable);
            postDelayed(mGoIdleStateRunnable, 700);
        } else if (true == isScrolling && false == mIsScrollingState) {
            mIsScrollingState = true;
            removeCallbacks(mGoIdleStateRunnable);
            if (null != mAnim && mAnim.isRunning()) {
                mAnim.cancel();
            }
            if (null == mAnim) {
                mAnim = ValueAnimator.ofFloat(0f, 1.0f);
            } else {
                // Already fully shrunk, so there is nothing to animate.
                if (mProgress == 1) {
                    return;
                }
                mAnim.setFloatValues(mProgress, 1.0f);
            }
            // Shorter when resuming partway, e.g. starting from 0.5 the run takes 125 ms.
            mAnim.setDuration((long) ((1.0f - mProgress) * ANIMATION_TIME));
            mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = ((Float) animation.getAnimatedValue()).floatValue();
                    if (getChildCount() == 1) {
                        // At progress 1 with a 100 px wide child, scale becomes 0.8 and the shift
                        // is 10 + 40 = 50 px right and 10 px down; scaled about the default center
                        // pivot, the child then spans from 40 px inside to 40 px past the right
                        // edge, so half of it is hidden.
                        getChildAt(0).setTranslationX(mPicWidth * mProgress * (1 - SCROLL_FLOAT) / 2 + mProgress * (mPicWidth * SCROLL_FLOAT / 2));
                        getChildAt(0).setScaleX(1 - mProgress * (1 - SCROLL_FLOAT));
                        getChildAt(0).setScaleY(1 - mProgress * (1 - SCROLL_FLOAT));
                        getChildAt(0).setTranslationY(mPicWidth * mProgress * (1 - SCROLL_FLOAT) / 2);
                    }
                }
            });
            mAnim.start();
        }
    }

    private Runnable mGoIdleStateRunnable = new Runnable() {

        @Override
        public void run() {
            if (null != mAnim && mAnim.isRunning()) {
                mAnim.cancel();
            }
            if (null == mAnim) {
                mAnim = ValueAnimator.ofFloat(1.0f, 0.f);
            } else {
                mAnim.setFloatValues(mProgress, 0f);
            }
            // Proportional to the distance back to rest, e.g. from 0.6 the run takes 150 ms.
            mAnim.setDuration((long) (mProgress * ANIMATION_TIME));
            mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = ((Float) animation.getAnimatedValue()).floatValue();
                    if (getChildCount() == 1) {
                        getChildAt(0).setTranslationX(mPicWidth * mProgress * (1 - SCROLL_FLOAT) / 2 + mProgress * (mPicWidth * SCROLL_FLOAT / 2));
                        getChildAt(0).setScaleX(1 - mProgress * (1 - SCROLL_FLOAT));
                        getChildAt(0).setScaleY(1 - mProgress * (1 - SCROLL_FLOAT));
                        getChildAt(0).setTranslationY(mPicWidth * mProgress * (1 - SCROLL_FLOAT) / 2);
                    }
                }
            });
            mAnim.start();
        }
    };

    public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTranslationY(float translationY) {
        // Every translation set on this view is reduced by the offset captured at the last
        // fixOffset.
        super.setTranslationY(translationY - mCurrentOffset);
    }
}
