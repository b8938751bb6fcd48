/*
 * Wraps a native handle that is created when the object is constructed and released at
 * finalization. decode fills the handle's state from bytes, and encode turns that state back into
 * bytes. JNITuyaSingleTrackEditor.decode passes this handle to its own native decode.
 */
package com.torbedor.iReader.JNI.tuya;

public class JNITuyaRWHead {
    private long mHandle = nativeCreateHandle();

    static {
        // Static initialization runs before the mHandle field initializer, so the library is
        // loaded before nativeCreateHandle is called.
        System.loadLibrary("UiControl");
    }

    private static native long nativeCreateHandle();

    private static native int nativeDecode(long handle, byte[] data, int length);

    private static native byte[] nativeEncode(long handle);

    private static native void nativeReleaseHandle(long handle);

    public int decode(byte[] data, int length) {
        return nativeDecode(this.mHandle, data, length);
    }

    public byte[] encode() {
        return nativeEncode(this.mHandle);
    }

    @Override
    public void finalize() throws Throwable {
        nativeReleaseHandle(this.mHandle);
        super.finalize();
    }

    public long getHandle() {
        return this.mHandle;
    }
}
