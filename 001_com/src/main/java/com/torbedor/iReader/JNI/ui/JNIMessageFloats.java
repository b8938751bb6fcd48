package com.torbedor.iReader.JNI.ui;

/** Two points carried in Message.obj by engine messages. */
public class JNIMessageFloats {
    public float x;
    public float y;
    public float xx;
    public float yy;

    public JNIMessageFloats(float x, float y, float xx, float yy) {
        this.x = x;
        this.y = y;
        this.xx = xx;
        this.yy = yy;
    }
}
