/*
 * Holds a native handle built from a byte array and a float factor. It draws through a
 * JNITuyaPainter and reports the width and height that native code measures. The handle lives
 * until finalization, which calls super.finalize first and then releases it.
 */
package com.torbedor.iReader.JNI.tuya;

public class JNITuyaRowTrack {
    private long mHandle;

    private static native long nativeCreateHandle(byte[] data, float factor);

    private static native void nativeDraw(long handle, JNITuyaPainter painter);

    private static native float nativeGetHeight(long handle);

    private static native float nativeGetWidth(long handle);

    private static native void nativeReleaseHandle(long handle);

    public JNITuyaRowTrack(byte[] data, float factor) {
        this.mHandle = nativeCreateHandle(data, factor);
    }

    /**
     * Adopts an existing handle instead of creating one; because it is private, no Java code
     * outside this class can call it.
     */
    private JNITuyaRowTrack(long handle) {
        this.mHandle = handle;
    }

    public void draw(JNITuyaPainter painter) {
        nativeDraw(this.mHandle, painter);
    }

    public float getHeight() {
        return nativeGetHeight(this.mHandle);
    }

    public float getWidth() {
        return nativeGetWidth(this.mHandle);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        nativeReleaseHandle(this.mHandle);
    }
}
