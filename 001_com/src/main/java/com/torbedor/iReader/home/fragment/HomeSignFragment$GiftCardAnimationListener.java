package com.torbedor.iReader.home.fragment;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

/**
 * Runs when a card's flip ends and slides the card onto the dialog's result card position.
 */
public class HomeSignFragment$GiftCardAnimationListener implements IreaderAnimation.IreaderAnimationListener {
    public final HomeSignFragment fragment;
    public final SignCardView card;
    public final View signDialogCardView;
    public final int index;
    public final int luckyIndex;

    public HomeSignFragment$GiftCardAnimationListener(HomeSignFragment fragment, SignCardView cardView, View signDialogCardView, int index, int luckyIndex) {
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
        int[] c = new int[2];
        int[] v = new int[2];
        card.getLocationInWindow(c);
        signDialogCardView.getLocationInWindow(v);
        // The offset is the difference of window coordinates, so the card lands on the result view
        // whatever its parent.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, v[0] - c[0], 0, v[1] - c[1]);
        translateAnimation.setDuration(SignCardView.FLIP_DURATION);
        // Only the winning card keeps its translated position. The others snap back and are hidden
        // by the end listener.
        if (index == luckyIndex) {
            translateAnimation.setFillAfter(true);
        }
        translateAnimation.setAnimationListener(new HomeSignFragment$GiftCardAnimationListener$TranslateEndListener(this));
        card.startAnimation(translateAnimation);
    }

}
