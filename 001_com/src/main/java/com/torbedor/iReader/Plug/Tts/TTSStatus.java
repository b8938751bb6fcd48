package com.torbedor.iReader.Plug.Tts;

/** State of a read-aloud engine. */
public enum TTSStatus {
    Uninit, Stop, Play, Pause
}
