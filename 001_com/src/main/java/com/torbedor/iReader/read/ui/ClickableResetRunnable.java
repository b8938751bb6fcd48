/*
 * Main-thread task posted by LikeHttpCallback for event 0; it re-enables clicks on the like icon,
 * reached through the callback's click listener.
 */
package com.torbedor.iReader.read.ui;

public class ClickableResetRunnable implements Runnable {
    public final LikeHttpCallback callback;

    public ClickableResetRunnable(LikeHttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.likeIcon.setClickable(true);
    }
}
