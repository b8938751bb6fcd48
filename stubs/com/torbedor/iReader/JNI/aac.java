// Stand-in for the native AAC DRM reader (no native library is here). It knows no DRM container,
// so getHeaderLength finds no header and every stream plays as the plain AAC it is; a stream handed
// to initStream is refused (error 405, the engine's "cannot decrypt").
package com.torbedor.iReader.JNI;

import com.torbedor.iReader.JNI.engine.ZLError;

public class aac {
    static String sMemTime;
    static long sPhoneTime;

    private ZLError mOpenError;

    public static int getHeaderLength(byte[] data, int length) {
        return 0;
    }

    /** No info header can be read without the DRM container; a negative count means none. */
    public static int getAacInfo(String path, byte[] buffer, int length) {
        return -1;
    }

    public static void setMemTime(String time) {
        sMemTime = time;
    }

    public static void setPhoneCurtTime(long seconds) {
        sPhoneTime = seconds;
    }

    public int initStream(byte[] data, int headerLength, byte[] token, int tokenLength) {
        mOpenError = new ZLError(405, "DRM audio cannot be decrypted here");
        return -1;
    }

    public ZLError getOpenError() {
        return mOpenError;
    }

    public int readStream(byte[] in, int inLength, byte[] out, int outLength, int offset) {
        return -1;
    }
}
