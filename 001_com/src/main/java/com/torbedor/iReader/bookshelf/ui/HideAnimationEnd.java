/*
 * Posted by HideAnimationListener when its animation ends. With hide set it only makes the play
 * trends view invisible. Without it, it detaches that view and nulls the fragment's header slide
 * listener, more helper and read time layout.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

public class HideAnimationEnd implements Runnable {
    public final HideAnimationListener listener;

    @Override
    public void run() {
        if (listener.hide) {
            BookShelfFragment.getPlayTrendsView(listener.fragment).setVisibility(View.INVISIBLE);
        } else {
            BookSHUtil.removeFromParent(BookShelfFragment.getPlayTrendsView(listener.fragment));
            BookShelfFragment.setHeaderSlideListener(listener.fragment, null);
            BookShelfFragment.setMoreHelper(listener.fragment, null);
            BookShelfFragment.setReadTimeLayout(listener.fragment, null);
        }
    }

    public HideAnimationEnd(HideAnimationListener listener) {
        this.listener = listener;
    }
}
