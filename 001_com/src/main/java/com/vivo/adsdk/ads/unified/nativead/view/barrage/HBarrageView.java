package com.vivo.adsdk.ads.unified.nativead.view.barrage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.vivo.adsdk.ads.unified.nativead.view.barrage.adapter.SingleBarrageAdapter;
import com.vivo.adsdk.ads.unified.nativead.view.barrage.model.BarrageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal barrage: the texts are dealt in turn to the lines and scroll from the right edge of
 * the screen to the left, over and over, until cancelAnimation.
 */
public class HBarrageView extends FrameLayout {
    private static final long PIXELS_PER_SECOND = 120;

    private int lines = 1;
    private int screenWidth;
    private int topMargin;
    private int leftMargin;
    private final SingleBarrageAdapter adapter;
    private final List<ValueAnimator> animators = new ArrayList<>();

    public HBarrageView(Context context) {
        super(context);
        adapter = new SingleBarrageAdapter(null, context);
    }

    public void setLines(int lines) {
        this.lines = Math.max(1, lines);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setData(List<String> texts) {
        cancelAnimation();
        removeAllViews();
        int width = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
        int[] lineOffset = new int[lines];
        for (int i = 0; i < texts.size(); i++) {
            int line = i % lines;
            View item = adapter.createView(this, new BarrageData(texts.get(i)));
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = topMargin + line * (item.getMeasuredHeight() + topMargin);
            addView(item, params);
            startScroll(item, width + lineOffset[line], width + lineOffset[line] + item.getMeasuredWidth());
            lineOffset[line] += item.getMeasuredWidth() + leftMargin;
        }
    }

    private void startScroll(final View item, final int start, int distance) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, start - distance);
        animator.setDuration(Math.max(1, distance) * 1000L / PIXELS_PER_SECOND);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animators.add(animator);
        animator.start();
    }

    public void cancelAnimation() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }
}
