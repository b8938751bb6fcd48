package com.torbedor.iReader.JNI.engine;

/** A piece of book text with the positions where it starts and ends (read aloud, extracts). */
public class JNIPositionContent {
    public String content;
    public String posStart;
    public String posEnd;

    public JNIPositionContent() {
    }

    public JNIPositionContent(String content, String posStart, String posEnd) {
        this.content = content;
        this.posStart = posStart;
        this.posEnd = posEnd;
    }
}
