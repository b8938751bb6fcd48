package com.torbedor.iReader.Plug.Tts;

import java.util.List;

/** A read-aloud engine: it speaks the pieces pushed to it, in order, and asks for more. */
public interface ITtsPlay {
    void init(ITtsPlayListener listener);

    void setPlayProgressListener(ITtsPlayProgressListener listener);

    void pushContent(List<TTSContent> contents);

    void play();

    void pause();

    void resume();

    void stop();

    void cancel(boolean clearContent);

    void nextSentence();

    void preSentence();

    TTSStatus getStatus();

    void setTTSMode(boolean online);

    void setSpeed(int speed);

    void setVoice(String voiceId);

    void setVolume(int volume);

    int getSupplier();
}
