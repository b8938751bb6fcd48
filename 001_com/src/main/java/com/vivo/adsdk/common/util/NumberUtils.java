/*
 * Lenient number parsing: null or malformed text is logged and yields 0, so a result of 0 cannot
 * tell "0" apart from bad input.
 */
package com.vivo.adsdk.common.util;

public class NumberUtils {
    public static final String TAG = "NumberUtils";

    public static float floatValue(String data) {
        try {
            return Float.parseFloat(data);
        } catch (Exception e) {
            VADLog.w(TAG, "NumberUtils.floatValue: " + e.getMessage());
        }
        return 0;
    }

    public static int intValue(String data) {
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            VADLog.w(TAG, "NumberUtils.intValue: " + e.getMessage());
        }
        return 0;
    }
}
