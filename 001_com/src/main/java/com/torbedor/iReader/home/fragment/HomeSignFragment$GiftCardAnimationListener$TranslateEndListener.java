package com.torbedor.iReader.home.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.read.R;

/**
 * Finishes the draw: it reveals the result panel for the winning card and hides every other card.
 */
public class HomeSignFragment$GiftCardAnimationListener$TranslateEndListener implements Animation.AnimationListener {
    public final HomeSignFragment$GiftCardAnimationListener listener;

    public HomeSignFragment$GiftCardAnimationListener$TranslateEndListener(HomeSignFragment$GiftCardAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        HomeSignFragment$GiftCardAnimationListener outer = listener;
        if (outer.index == outer.luckyIndex) {
            // The dialog may already be gone by the time the animation ends, so it is null-checked
            // before looking up the result view.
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
