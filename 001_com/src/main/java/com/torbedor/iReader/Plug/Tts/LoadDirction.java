package com.torbedor.iReader.Plug.Tts;

/** Where an engine wants more text from: before the current piece, or from it on. */
public enum LoadDirction {
    pre, next_here
}
