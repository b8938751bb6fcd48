/*
 * Finishes a card's slide after CardFlipListener starts it. When the lucky card's slide ends, the
 * dialog's result area is revealed. Each other card hides itself.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.read.R;

public class CardFlipEndListener implements Animation.AnimationListener {
    public final CardFlipListener flipListener;

    public CardFlipEndListener(CardFlipListener cardFlipListener) {
        this.flipListener = cardFlipListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The dialog is fetched through ActivitySign.getDialog and null-checked, since onDestroy
        // can clear it before the animation ends.
        if (flipListener.index == flipListener.luckyIndex) {
            if (ActivitySign.getDialog(flipListener.activitySign) != null) {
                ActivitySign.getDialog(flipListener.activitySign).findViewById(R.id.sign_drew_result_content).setVisibility(View.VISIBLE);
            }
        } else {
            flipListener.cardView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
