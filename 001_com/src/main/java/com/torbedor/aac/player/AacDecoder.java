/*
 * Wraps a native AAC decoding library. Each instance owns an opaque handle that the native side
 * creates at construction. Every public method passes that handle to a static native method of the
 * same name, so all decoding state lives in native code and is keyed by the handle.
 */
package com.torbedor.aac.player;

import com.torbedor.aac.datasource.IAacDataSource;

public class AacDecoder {

    static {
        // This runs once, when the class is initialised. If the library cannot be loaded, the
        // class fails to initialise before any handle exists.
        System.loadLibrary("ZYAccDecoder");
    }

    /**
     * Holds the native handle from createHandle. It is passed unchanged to every native call and
     * stays the same for the object's lifetime.
     */
    private long mHandle;

    public AacDecoder() {
        mHandle = createHandle();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Native resources are released only when the garbage collector finalizes this object. No
        // public method frees them earlier.
        releaseHandle(mHandle);
    }

    public boolean setDataSource(String url) {
        return setDataSource(mHandle, url);
    }

    public boolean setDataSource(IAacDataSource dataSource) {
        return setDataSource(mHandle, dataSource);
    }

    private static native long createHandle();

    private static native boolean setDataSource(long handle, String url);

    private static native boolean setDataSource(long handle, IAacDataSource dataSource);

    private static native boolean prepareDataSource(long handle);

    private static native long getDuration(long handle);

    private static native boolean decodeFrame(long handle);

    private static native byte[] frameData(long handle);

    private static native long frameTimeStamp(long handle);

    private static native boolean frameReachEnd(long handle);

    public boolean decodeFrame() {
        return decodeFrame(mHandle);
    }

    public byte[] frameData() {
        return frameData(mHandle);
    }

    public long frameTimeStamp() {
        return frameTimeStamp(mHandle);
    }

    public boolean frameReachEnd() {
        return frameReachEnd(mHandle);
    }

    public boolean prepareDataSource() {
        return prepareDataSource(mHandle);
    }

    public void seekTo(long seekPos)
    {
        seekTo(mHandle, seekPos);
    }

    private static native void seekTo(long handle, long seekPos);

    public long getDuration() {
        return getDuration(mHandle);
    }

    private static native void releaseHandle(long handle);
}
