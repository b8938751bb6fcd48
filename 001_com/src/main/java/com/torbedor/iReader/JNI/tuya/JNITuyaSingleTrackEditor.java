/*
 * Edits one stroke held in native memory. Points are added with position, pressure and size, and
 * the stroke's color, type and width can be set and read back. The stroke can be scaled, listed as
 * JNITuyaTrackPoint values, or split by erasing inside a Region, which returns new editors. decode
 * fills the stroke from bytes and takes a JNITuyaRWHead whose handle goes to native code with the
 * data. encode writes the stroke with an explicit width and height, or with zeros in its
 * no-argument form. The public constructor creates the handle, and finalize releases it before
 * calling super.finalize.
 */
package com.torbedor.iReader.JNI.tuya;

import android.graphics.Region;

public class JNITuyaSingleTrackEditor {
    private long mHandle;

    static {
        System.loadLibrary("UiControl");
    }

    private static native void nativeAddPoint(long handle, float x, float y, int pressure, float size);

    private static native long nativeCreateHandle();

    private static native int nativeDecode(long handle, byte[] data, int length, long headHandle);

    private static native byte[] nativeEncode(long handle, float width, float height);

    /**
     * Returns whole editor objects rather than handles, so each piece left after erasing is
     * already wrapped in Java.
     */
    private static native JNITuyaSingleTrackEditor[] nativeErasePoints(long handle, Region region);

    private static native float nativeGetHeight(long handle);

    private static native int nativeGetStrokeColor(long handle);

    private static native int nativeGetStrokeType(long handle);

    private static native int nativeGetStrokeWidth(long handle);

    private static native float nativeGetWidth(long handle);

    private static native JNITuyaTrackPoint[] nativeListPoints(long handle);

    private static native void nativeReleaseHandle(long handle);

    private static native void nativeScale(long handle, float sx, float sy);

    private static native void nativeSetStrokeAttr(long handle, int color, int type, int width);

    public JNITuyaSingleTrackEditor() {
        this.mHandle = nativeCreateHandle();
    }

    /**
     * Wraps a handle that already exists without allocating a new one; because it is private, only
     * this class can call it from Java.
     */
    private JNITuyaSingleTrackEditor(long handle) {
        this.mHandle = handle;
    }

    public void addPoint(float x, float y, int pressure, float size) {
        nativeAddPoint(this.mHandle, x, y, pressure, size);
    }

    /**
     * Only rwHead's raw handle crosses to native code; a null rwHead fails in getHandle before the
     * native call.
     */
    public int decode(byte[] data, int length, JNITuyaRWHead rwHead) {
        return nativeDecode(this.mHandle, data, length, rwHead.getHandle());
    }

    public byte[] encode() {
        // Passes 0 for both width and height; use encode(float, float) to supply real dimensions.
        return nativeEncode(this.mHandle, 0.0f, 0.0f);
    }

    @Override
    public void finalize() throws Throwable {
        nativeReleaseHandle(this.mHandle);
        super.finalize();
    }

    public JNITuyaSingleTrackEditor[] erasePoints(Region region) {
        return nativeErasePoints(this.mHandle, region);
    }

    public float getHeight() {
        return nativeGetHeight(this.mHandle);
    }

    public int getStrokeColor() {
        return nativeGetStrokeColor(this.mHandle);
    }

    public int getStrokeType() {
        return nativeGetStrokeType(this.mHandle);
    }

    public int getStrokeWidth() {
        return nativeGetStrokeWidth(this.mHandle);
    }

    public float getWidth() {
        return nativeGetWidth(this.mHandle);
    }

    public JNITuyaTrackPoint[] listPoints() {
        return nativeListPoints(this.mHandle);
    }

    public byte[] encode(float width, float height) {
        return nativeEncode(this.mHandle, width, height);
    }

    public void scale(float sx, float sy) {
        nativeScale(this.mHandle, sx, sy);
    }

    public void setStrokeAttr(int color, int type, int width) {
        nativeSetStrokeAttr(this.mHandle, color, type, width);
    }
}
