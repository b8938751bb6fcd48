package com.torbedor.iReader.JNI.tuya;

/** A point of a handwriting stroke as the stroke engine lists it. */
public class JNITuyaTrackPoint {
    public float x;
    public float y;
}
