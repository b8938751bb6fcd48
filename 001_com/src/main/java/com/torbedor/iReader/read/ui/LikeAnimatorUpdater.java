/*
 * Drives each frame of the like animation. The animated fraction runs from 0 to 1, and the +1
 * label rises by up to translationDistance pixels while it fades out.
 */
package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;

public class LikeAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener{

    public final LikeClickListener clickListener;
    public final int translationDistance;

    public LikeAnimatorUpdater(LikeClickListener clickListener, int translationDistance) {
        this.clickListener = clickListener;
        this.translationDistance = translationDistance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A negative Y moves the label up; at fraction 0.5 with a 40 px distance, the label sits
        // 20 px above its start with alpha 0.5.
        clickListener.plusOneView.setTranslationY(-translationDistance * (Float) animation.getAnimatedValue());
        clickListener.plusOneView.setAlpha(1 - (Float) animation.getAnimatedValue());
    }
}
