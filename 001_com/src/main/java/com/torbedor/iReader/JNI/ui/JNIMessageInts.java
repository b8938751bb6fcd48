package com.torbedor.iReader.JNI.ui;

/** A second point (x, y) carried in Message.obj by engine messages. */
public class JNIMessageInts {
    public int x;
    public int y;
}
