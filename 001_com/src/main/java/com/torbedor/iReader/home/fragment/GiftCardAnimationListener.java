/*
 * Runs the second stage of a gift card's animation. When the card's IreaderAnimation ends,
 * onAnimationEnd measures the card and the dialog's result card in window coordinates. It then
 * slides the card by the difference between them over SignCardView.FLIP_DURATION. The nested
 * TranslateEndListener keeps a reference to the outer listener and acts when the slide ends. If
 * this card's index equals the lucky index, it reveals the dialog's result content. Otherwise it
 * hides the card. All state lives in five final fields set once in the constructor.
 */
package com.torbedor.iReader.home.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.ui.animation.IreaderAnimation;
import com.torbedor.read.R;

public class GiftCardAnimationListener implements IreaderAnimation.IreaderAnimationListener {
    public final HomeSignFragment fragment;
    public final SignCardView card;
    public final View signDialogCardView;
    public final int index;
    public final int luckyIndex;

    public GiftCardAnimationListener(HomeSignFragment fragment, SignCardView cardView, View signDialogCardView, int index, int luckyIndex) {
        this.fragment = fragment;
        this.card = cardView;
        this.signDialogCardView = signDialogCardView;
        this.index = index;
        this.luckyIndex = luckyIndex;
    }

    @Override
    public void onAnimationStart(IreaderAnimation animation) {

    }

    @Override
    public void onAnimationRepeat(IreaderAnimation animation) {

    }

    @Override
    public void onAnimationEnd(IreaderAnimation animation) {
        // Both arrays receive x and y in window coordinates, so the two views can be compared even
        // though they have different parents.
        int[] c = new int[2];
        int[] v = new int[2];
        card.getLocationInWindow(c);
        signDialogCardView.getLocationInWindow(v);
        // The deltas are target minus card, measured from the card's own origin. A card at (100,
        // 400) and a target at (300, 250) move by (200, -150).
        TranslateAnimation translateAnimation = new TranslateAnimation(0, v[0] - c[0], 0, v[1] - c[1]);
        translateAnimation.setDuration(SignCardView.FLIP_DURATION);
        // Without fillAfter the view snaps back when the translation ends. Only the lucky card
        // keeps its moved position; the other cards are made invisible instead.
        if (index == luckyIndex) {
            translateAnimation.setFillAfter(true);
        }
        translateAnimation.setAnimationListener(new TranslateEndListener(this));
        card.startAnimation(translateAnimation);
    }

    public static class TranslateEndListener implements Animation.AnimationListener {
        public final GiftCardAnimationListener listener;

        public TranslateEndListener(GiftCardAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            GiftCardAnimationListener outer = listener;
            if (outer.index == outer.luckyIndex) {
                // onDestroy can clear the dialog before the slide finishes, so it is read through
                // the host and checked before the result view is looked up.
                if (null != HomeSignFragment.getSignDialog(outer.fragment)) {
                    View resultView = HomeSignFragment.getSignDialog(listener.fragment).findViewById(R.id.sign_drew_result_content);
                    resultView.setVisibility(View.VISIBLE);
                }
            } else {
                outer.card.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }
}
