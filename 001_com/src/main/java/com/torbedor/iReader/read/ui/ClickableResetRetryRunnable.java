/*
 * Main-thread task posted by LikeHttpCallback that makes the like icon clickable again once the
 * like request has produced an event.
 */
package com.torbedor.iReader.read.ui;

public class ClickableResetRetryRunnable implements Runnable {
    public final LikeHttpCallback callback;

    public ClickableResetRetryRunnable(LikeHttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.likeIcon.setClickable(true);
    }
}
