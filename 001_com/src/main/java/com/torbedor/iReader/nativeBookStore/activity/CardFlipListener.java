/*
 * Reacts to the end of a card's flip by sliding that card toward the dialog's card view. The
 * offset is the difference of the two window positions, e.g. a card at (100, 400) with the target
 * at (300, 200) moves by (200, -200). The slide takes SignCardView's animation duration, and its
 * end is handled by a CardFlipEndListener.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

public class CardFlipListener implements IreaderAnimation.IreaderAnimationListener {
    public final SignCardView cardView;
    public final View dialogView;
    public final int index;
    public final int luckyIndex;
    public final ActivitySign activitySign;

    public CardFlipListener(ActivitySign activitySign, SignCardView cardView, View dialogView, int i, int luckyIndex) {
        this.activitySign = activitySign;
        this.cardView = cardView;
        this.dialogView = dialogView;
        this.index = i;
        this.luckyIndex = luckyIndex;
    }

    @Override
    public void onAnimationStart(IreaderAnimation animation) {

    }

    @Override
    public void onAnimationEnd(IreaderAnimation animation) {
        int[] myLocation = new int[2];
        int[] endLocation = new int[2];
        cardView.getLocationInWindow(myLocation);
        dialogView.getLocationInWindow(endLocation);
        TranslateAnimation translate = new TranslateAnimation(0, endLocation[0] - myLocation[0], 0, endLocation[1] - myLocation[1]);
        translate.setDuration(SignCardView.ANIMATION_DURATION);
        if (index == luckyIndex) {
            // Only the lucky card keeps its final position. The others snap back when the slide
            // ends, and CardFlipEndListener then hides them.
            translate.setFillAfter(true);
        }
        translate.setAnimationListener(new CardFlipEndListener(this));
        cardView.startAnimation(translate);
    }

    @Override
    public void onAnimationRepeat(IreaderAnimation animation) {

    }
}
