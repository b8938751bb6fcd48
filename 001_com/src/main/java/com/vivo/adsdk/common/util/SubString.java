package com.vivo.adsdk.common.util;

/**
 * Shortens display texts to a number of characters (code points, so emoji stay whole).
 */
public class SubString {

    public static String getSubString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.codePointCount(0, text.length()) <= maxLength) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, maxLength));
    }
}
