package com.vivo.adsdk.common.util;

/**
 * Facts about the security box's native library sent with reports; without the library the hash
 * is empty and the size 0.
 */
public class SecBoxCipherHelper {

    public static String getSoHash() {
        return "";
    }

    public static long getSoLength() {
        return 0;
    }
}
