package com.torbedor.iReader.home.fragment;

import android.view.animation.Animation;

import bookshelf.EditMode;

import com.torbedor.iReader.app.IreaderApplication;

import floatball.FloatBallFlags;

/**
 * Animation listener whose end either hides the edit bar or leaves edit mode and refreshes the
 * floating ball.
 */
public class HomeBookShelfFragment$AnimationEndListener implements Animation.AnimationListener {
    public final HomeBookShelfFragment fragment;
    public final boolean hideEditBar;
    public final EditMode.ExitListener exitListener;

    public HomeBookShelfFragment$AnimationEndListener(HomeBookShelfFragment fragment, boolean hideEditBar, EditMode.ExitListener exitListener) {
        this.fragment = fragment;
        this.hideEditBar = hideEditBar;
        this.exitListener = exitListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The work is posted to the application handler, so it runs after this animation callback
        // has returned.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (hideEditBar) {
                    // 4 is View.INVISIBLE, so the edit bar keeps its space in the layout.
                    fragment.editBar.getView().setVisibility(4);
                    return;
                }
                HomeBookShelfFragment.exitEditMode(fragment, exitListener);
                fragment.refreshFloatingBall(FloatBallFlags.computeFlags(HomeBookShelfFragment.getShelfState(fragment)));
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
