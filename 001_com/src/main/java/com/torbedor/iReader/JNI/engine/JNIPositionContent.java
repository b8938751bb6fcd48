package com.torbedor.iReader.JNI.engine;

/** A piece of book text with the positions where it starts and ends (read aloud, extracts). */
public class JNIPositionContent {
    public String content;
    public String posStart;
    public String posEnd;

    public JNIPositionContent() {
    }

    public JNIPositionContent(String posStart, String posEnd, String content) {
        this.content = content;
        this.posStart = posStart;
        this.posEnd = posEnd;
    }
}
