/*
 * Runs a vertical text ticker over three stacked rows. startAnimation posts mRunnable, which
 * slides every row up one row over 320 ms while fading the second row. needResetView then moves
 * the top row to the bottom with the next string from data and re-posts the step after 2600 ms,
 * until cancelAnimation sets isStop. onMeasure limits the height to two rows.
 */
package com.vivo.adsdk.ads.unified.nativead.view.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VBarrageView extends LinearLayout {

    private TextView mView;

    private AnimatorSet animatorSet;

    /**
     * Strings shown in turn; currIndex is the next one to place and wraps to 0 once it reaches the
     * size.
     */
    private List<String> data = new ArrayList<>();
    private int currIndex = 0;

    private boolean isStop = false;

    /**
     * One scroll step; a new AnimatorSet is built on each run, so animatorSet is always the latest
     * step for cancelAnimation to cancel.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(320);
            PathInterpolator animInterpolator = new PathInterpolator(0.82f, 0.0f, 0.67f, 1.0f);
            animatorSet.setInterpolator(animInterpolator);
            ValueAnimator translateAnimation = ValueAnimator.ofFloat(0, 1);
            translateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    for (int i = 0; i < getChildCount(); i++) {
                        // The offset is the fraction times one row pitch, which is the first
                        // child's height plus the 8dp top margin; e.g. a 40 px row with 8dp = 24
                        // px ends 64 px higher.
                        getChildAt(i).setTranslationY(-(getChildAt(0).getHeight() + DensityUtils.dp2px(getContext(), 8f)) * ((Float) animation.getAnimatedValue()));
                    }
                }
            });
            ValueAnimator alphaAnimation = ValueAnimator.ofInt(0, 100);
            alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mView == null) {
                        return;
                    }
                    int value = (Integer) animation.getAnimatedValue();
                    GradientDrawable gradientDrawable = ((GradientDrawable) mView.getBackground());
                    // Background alpha falls from 128 at value 0 to 51 at value 100 (128 - 77).
                    gradientDrawable.setAlpha((int) (128.0 - value * 0.77));
                    // Text alpha falls from 255 ("ff") to 127 ("7f"), so it is always two hex
                    // digits and the colour string stays in #AARRGGBB form.
                    String hex = Integer.toHexString((int) (255 - value * 1.28));
                    mView.setTextColor(Color.parseColor("#" + hex + "ffffff"));
                }
            });
            translateAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The reset comes before the post, so the next run starts from zero
                    // translation with the recycled row already at the bottom.
                    needResetView();
                    if (!isStop) {
                        postDelayed(mRunnable, 2600);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The row to fade is picked when the step starts, because needResetView
                    // reorders the children between steps.
                    mView = (TextView) getChildAt(1);
                }
            });
            animatorSet.play(translateAnimation).with(alphaAnimation);
            animatorSet.start();
        }
    };

    public VBarrageView(Context context) {
        super(context);
        initView();
    }

    public VBarrageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBarrageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void getItemView(int i) {
        TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_barrage_item_vnormal_layout, this, false);
        // Only the third row starts visible; the others stay hidden until needResetView recycles
        // and shows them.
        if (i != 2) {
            itemView.setVisibility(View.INVISIBLE);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 8f);
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 8f);
        addView(itemView, layoutParams);
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Three rows: two fit the measured height, and one more is kept to rotate in.
        for (int i = 0; i < 3; i++) {
            getItemView(i);
        }
    }

    // 移动View时确认position，并添加新数据到View中
    private void needResetView() {
        if (getChildCount() <= 0) {
            return;
        }
        // Recycles the top row instead of inflating a new one; its translation, background alpha
        // and text colour are restored before it is appended at the bottom.
        TextView removeView = (TextView) getChildAt(0);
        removeViewAt(0);
        removeView.setTranslationY(0);
        GradientDrawable gradientDrawable = ((GradientDrawable) removeView.getBackground());
        gradientDrawable.setAlpha(255);
        removeView.setTextColor(Color.parseColor("#ffffffff"));
        // The remaining rows drop their translation too, since removing the top child already
        // moves them up one layout slot.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
        }
        addView(removeView);
        // With three strings, currIndex 3 becomes 0, so the fourth step shows the first string
        // again.
        if (currIndex >= data.size()) {
            currIndex = 0;
        }
        removeView.setText(data.get(currIndex));
        currIndex++;
        if (removeView.getVisibility() != View.VISIBLE) {
            removeView.setVisibility(View.VISIBLE);
        }
    }

    public void cancelAnimation() {
        // Set before cancelling, so an end callback reached during the cancel does not post
        // another step.
        isStop = true;
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
        removeCallbacks(mRunnable);
        currIndex = 0;
        // Restores the starting look: only the last row is visible and holds the first string, and
        // currIndex is left at 1.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == getChildCount() - 1) {
                TextView view = (TextView) getChildAt(i);
                view.setVisibility(View.VISIBLE);
                view.setText(data.get(currIndex));
                currIndex++;
            } else {
                getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
        setVisibility(GONE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = 0;
        if (getChildCount() > 0) {
            int itemHeight = getChildAt(0).getMeasuredHeight();
            // Two row heights plus 16dp cover two rows with their 8dp top margins; e.g. 40 px rows
            // at 24 px per 8dp give 128 px.
            measuredHeight = itemHeight * 2 + DensityUtils.dp2px(getContext(), 16f);
            setMeasuredDimension(getMeasuredWidth(), measuredHeight);
        }
    }

    public void setData(List<String> tipsList) {
        data.clear();
        data.addAll(tipsList);

        // Fills the bottom row only while currIndex is still 0; once any string has been shown,
        // currIndex stays at 1 or more, so later calls only replace the list.
        if (currIndex == 0 && !data.isEmpty()) {
            TextView view = (TextView) getChildAt(2);
            if (view == null) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            view.setText(data.get(currIndex));
            currIndex++;
        }
    }

    public void startAnimation() {

        isStop = false;
        setVisibility(VISIBLE);
        postDelayed(mRunnable, 500);
    }
}
