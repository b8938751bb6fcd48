/*
 * Runnable posted to the controller's handler that cancels playback of the chapter the
 * PlayCallback was created for.
 */
package com.torbedor.iReader.voice.media;

public class PreviewPlayTask implements Runnable {


    private final PlayCallback callback;

    public PreviewPlayTask(PlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.cancelPlayback(callback.chapter.mBookId, callback.chapter.mChapterId);
    }
}
