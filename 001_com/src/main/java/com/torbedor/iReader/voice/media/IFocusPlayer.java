package com.torbedor.iReader.voice.media;

/**
 * The player AudioFocusManager pauses and resumes when audio focus, a call or the headset changes.
 */
public interface IFocusPlayer {
    boolean isPlaying();

    void start();

    void pause();

    void stop();
}
