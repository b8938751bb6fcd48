/*
 * Tracks a folder animation on the fragment. The animating flag is set at start and cleared at
 * end, and then FolderAnimationEnd is posted to the app's main handler.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

public class FolderAnimationListener implements Animation.AnimationListener {
    public final BookShelfFragment.AnimationCallback callback;
    public final boolean hide;
    public final BookShelfFragment fragment;

    @Override
    public void onAnimationStart(Animation animation) {
        BookShelfFragment.setAnimating(fragment, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared before the post, so the follow-up step already sees the fragment as
        // not animating.
        BookShelfFragment.setAnimating(fragment, false);
        IreaderApplication.getInstance().getMainHandler().post(
                new FolderAnimationEnd(FolderAnimationListener.this));
    }

    public FolderAnimationListener(BookShelfFragment fragment, boolean hide, BookShelfFragment.AnimationCallback callback) {
        this.fragment = fragment;
        this.hide = hide;
        this.callback = callback;
    }
}
