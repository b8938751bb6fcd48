package com.torbedor.iReader.tools;

import android.util.Base64;

/** Standard Base64 (RFC 4648, with padding, no line breaks). */
public class BASE64 {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The bytes of the text; line breaks and spaces are skipped. Null for null or bad input. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
