package com.torbedor.iReader.Plug.Tts;

/** Why a read-aloud engine failed. */
public enum ErrorCode {
    InitFailed, NoVoice, SpeakFailed, NetError
}
