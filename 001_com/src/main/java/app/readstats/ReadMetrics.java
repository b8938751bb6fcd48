/*
 * Holds a flat set of public numeric constants, plus two float helpers: one divides and one parses
 * text leniently. The class keeps no state, and every member is static.
 */
package app.readstats;

import com.torbedor.iReader.tools.LOG;

public class ReadMetrics {
    /**
     * These three large values are stored as float, which keeps about seven significant digits.
     * The first is below 2^24 and is exact. The next two exceed it and round to the nearest
     * representable value, where float spacing is 16 and 128, so they are not exact integers.
     */
    public static final float FLOAT_9478440 = 9478440.0f;
    public static final float FLOAT_202800420 = 2.0280042E8f;
    public static final float FLOAT_2099009900 = 2.0990099E9f;
    public static final int INT_1 = 1;
    public static final float FLOAT_3600 = 3600.0f;
    public static final float FLOAT_0_3 = 0.3f;
    public static final float FLOAT_0_6 = 0.6f;
    public static final float FLOAT_0_75 = 0.75f;
    public static final float FLOAT_0_9 = 0.9f;
    public static final float FLOAT_0_95 = 0.95f;
    /**
     * Many values recur under _FIRST, _SECOND, _THIRD or _FOURTH suffixes: 10 and 30 three times,
     * 6 four times, and 1, 13, 16, 20, 25, 40, 4, 7, 1.5, 1.2 and 2 twice. Each is its own field,
     * so editing one leaves the others unchanged.
     */
    public static final float FLOAT_1_FIRST = 1.0f;
    public static final float FLOAT_16_FIRST = 16.0f;
    public static final float FLOAT_10_FIRST = 10.0f;
    public static final float FLOAT_32 = 32.0f;
    public static final float FLOAT_25_FIRST = 25.0f;
    public static final float FLOAT_17 = 17.0f;
    public static final float FLOAT_13_FIRST = 13.0f;
    public static final float FLOAT_20_FIRST = 20.0f;
    public static final float FLOAT_10_SECOND = 10.0f;
    public static final float FLOAT_36 = 36.0f;

    public static final float FLOAT_0 = 0.0f;
    public static final float FLOAT_2 = 2.0f;
    public static final float FLOAT_7_FIRST = 7.0f;
    public static final float FLOAT_13_SECOND = 13.0f;
    public static final float FLOAT_19 = 19.0f;
    public static final float FLOAT_22 = 22.0f;

    public static final int INT_7 = 7;
    public static final float FLOAT_35 = 35.0f;
    public static final float FLOAT_45 = 45.0f;
    public static final float FLOAT_25_SECOND = 25.0f;


    public static final float FLOAT_60 = 60.0f;
    public static final float FLOAT_30_FIRST = 30.0f;
    public static final float FLOAT_15 = 15.0f;
    public static final float FLOAT_30_SECOND = 30.0f;
    public static final float FLOAT_30_THIRD = 30.0f;
    public static final float FLOAT_10_THIRD = 10.0f;
    public static final float FLOAT_20_SECOND = 20.0f;
    public static final float FLOAT_27 = 27.0f;
    public static final float FLOAT_79 = 79.0f;
    public static final float FLOAT_227 = 227.0f;
    public static final float FLOAT_508 = 508.0f;
    public static final float FLOAT_959 = 959.0f;
    public static final float FLOAT_100000 = 100000.0f;
    public static final float FLOAT_83 = 83.0f;
    public static final float FLOAT_166 = 166.0f;
    public static final float FLOAT_287 = 287.0f;
    public static final float FLOAT_398 = 398.0f;
    public static final float FLOAT_460 = 460.0f;
    public static final float FLOAT_5000 = 5000.0f;
    public static final float FLOAT_499140 = 499140.0f;
    public static final float FLOAT_1488060 = 1488060.0f;
    public static final float FLOAT_4161960 = 4161960.0f;


    public static final int INT_2_FIRST = 2;
    public static final int INT_2_SECOND = 2;
    public static final int INT_6_FIRST = 6;
    public static final int INT_6_SECOND = 6;
    public static final int INT_6_THIRD = 6;
    public static final float FLOAT_1_5_FIRST = 1.5f;
    public static final float FLOAT_1_2_FIRST = 1.2f;
    public static final float FLOAT_1_5_SECOND = 1.5f;
    public static final float FLOAT_1_2_SECOND = 1.2f;
    public static final int INT_5 = 5;
    public static final float FLOAT_3 = 3.0f;
    public static final float FLOAT_4_FIRST = 4.0f;
    public static final int INT_6_FOURTH = 6;
    public static final float FLOAT_1_SECOND = 1.0f;
    public static final float FLOAT_16_SECOND = 16.0f;
    public static final float FLOAT_40_FIRST = 40.0f;
    public static final float FLOAT_50 = 50.0f;
    public static final float FLOAT_85 = 85.0f;
    public static final float FLOAT_40_SECOND = 40.0f;
    public static final float FLOAT_4_SECOND = 4.0f;
    public static final float FLOAT_7_SECOND = 7.0f;

    /**
     * Plain float division never throws. A zero divisor yields positive or negative Infinity, or
     * NaN when the dividend is also zero, so callers must screen the result if they need a finite
     * number.
     */
    public static float divide(float dividend, float divisor) {
        return dividend / divisor;
    }

    /**
     * Any parse failure is logged and turned into 0.0f, so a result of zero cannot tell bad input
     * from a real "0". That includes null, which Float.parseFloat rejects with a
     * NullPointerException, and text such as "abc". Float.parseFloat trims surrounding whitespace
     * first.
     */
    public static float parseFloatSafe(String text) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            LOG.e(e);
            return 0.0f;
        }
    }
}
