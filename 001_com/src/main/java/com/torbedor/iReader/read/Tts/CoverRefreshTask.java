/*
 * Runnable that re-renders the TTS notification with the message, title and status its listener
 * captured.
 */
package com.torbedor.iReader.read.Tts;

public class CoverRefreshTask implements Runnable {

    public final CoverLoadListener listener;

    public CoverRefreshTask(CoverLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.service.updateNotification(listener.message, listener.title, listener.status);
    }
}
