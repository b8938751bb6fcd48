/*
 * Reacts only to the end of an animation, posting a HideAnimationEnd that carries this listener's
 * fragment and hide flag to the app's main handler. Start and repeat do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

public class HideAnimationListener implements Animation.AnimationListener {
    public final boolean hide;
    public final BookShelfFragment fragment;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting instead of acting inline queues the view changes to run after this animation
        // callback returns.
        IreaderApplication.getInstance().getMainHandler().post(
                new HideAnimationEnd(HideAnimationListener.this));
    }

    public HideAnimationListener(BookShelfFragment fragment, boolean hide) {
        this.fragment = fragment;
        this.hide = hide;
    }
}
