/*
 * Runs the reload step: passes the listener's refresh flag to setPendingBlurStatic, then defers
 * with a pending-refresh flag while the owner animates, or refreshes now.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

public class ReloadRunnable implements Runnable {
    public final FragmentHttpListener listener;

    public ReloadRunnable(FragmentHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BookListDetailFragment.setPendingBlurStatic(listener.owner, listener.refresh);

        if (listener.owner.isAnimating()) {
            BookListDetailFragment.setPendingRefreshStatic(listener.owner, true);
        } else {
            // The flag is cleared before refreshPageStatic, which receives getPendingRefresh's
            // value.
            BookListDetailFragment.setPendingRefreshStatic(listener.owner, false);
            BookListDetailFragment.refreshPageStatic(listener.owner, BookListDetailFragment.getPendingRefresh(listener.owner));
        }
    }
}
