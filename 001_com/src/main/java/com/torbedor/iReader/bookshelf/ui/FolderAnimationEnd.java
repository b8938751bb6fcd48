/*
 * Posted by FolderAnimationListener when its animation ends. For a hide animation it makes the
 * fragment's title bar invisible; otherwise it hands the stored callback to runAnimationCallback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

public class FolderAnimationEnd implements Runnable {
    public final FolderAnimationListener listener;

    @Override
    public void run() {
        if (listener.hide) {
            BookShelfFragment.getTitleBar(listener.fragment).setVisibility(View.INVISIBLE);
        } else {
            BookShelfFragment.runAnimationCallback(listener.fragment, listener.callback);
        }
    }

    public FolderAnimationEnd(FolderAnimationListener listener) {
        this.listener = listener;
    }
}
