/*
 * Runnable that cancels playback of whatever book and chapter the controller holds when it runs,
 * not when posted.
 */
package com.torbedor.iReader.voice.media;

public class ReloadTask implements Runnable {


    private final TokenCallback callback;

    public ReloadTask(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.cancelPlayback(callback.controller.mBookId, callback.controller.mChapterId);
    }

}
