package com.torbedor.aac.player;

/** One decoded frame: PCM bytes and its time stamp (microseconds, as the decoder gives it). */
public class AacFrame {
    public byte[] frameData;
    public long frameTimeStamp;
}
