package com.torbedor.iReader.Plug.Tts;

/** A piece of text handed to the engine, with its place in the book (a TTSPosition). */
public class TTSContent {
    public Object mPos;
    public String mContent;

    public TTSContent(Object pos, String content) {
        mPos = pos;
        mContent = content;
    }
}
