package com.torbedor.iReader.Plug.Tts;

/** How far the engine has spoken into a piece, 0..1. */
public interface ITtsPlayProgressListener {
    void onSpeakProgress(TTSContent content, float progress);
}
