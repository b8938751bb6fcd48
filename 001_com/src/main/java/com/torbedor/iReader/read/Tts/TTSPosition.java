package com.torbedor.iReader.read.Tts;

/**
 * Where a read-aloud piece sits in the book. A piece running onto the next page carries the
 * spoken-progress range in which the highlight moves over to that page.
 */
public class TTSPosition {
    public String positionStart;
    public String positionEnd;
    public boolean acrossPage;
    public float acrossProgressS;
    public float acrossProgressE;
    public boolean hasAcrossPage;

    public TTSPosition(String positionStart, String positionEnd) {
        this.positionStart = positionStart;
        this.positionEnd = positionEnd;
    }
}
