/*
 * Removes a fragment's floating view through the dialog manager once its dismiss animation ends.
 * Start and repeat events are ignored.
 */
package com.torbedor.iReader.globalDialog;

import android.view.animation.Animation;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class DismissAnimationListener implements Animation.AnimationListener {

    private final GlobalDialogMgr mgr;
    private final BaseFragment fragment;

    public DismissAnimationListener(GlobalDialogMgr mgr, BaseFragment fragment) {
        this.mgr = mgr;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removal waits for the end so the view is still present while the animation plays.
        mgr.removeFloatView(fragment);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
