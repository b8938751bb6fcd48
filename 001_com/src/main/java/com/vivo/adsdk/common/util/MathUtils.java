/*
 * Tolerance comparisons for floating-point values: two numbers count as equal when their absolute
 * difference is at most the precision, which is 1e-6 by default.
 */
package com.vivo.adsdk.common.util;

public final class MathUtils {
    private static final double MIN_DIFF_DOUBLE = 1e-6;
    private static final double MIN_DIFF_FLOAT = 1e-6;

    private MathUtils() {
    }

    public static boolean doubleEquals(double d1, double d2) {
        return doubleEquals(d1, d2, MIN_DIFF_DOUBLE);
    }

    public static boolean floatEquals(float f1, float f2) {
        return floatEquals(f1, f2, MIN_DIFF_FLOAT);
    }

    public static boolean doubleEquals(double d1, double d2, double precision) {
        return Math.abs(d1 - d2) <= precision;
    }

    public static boolean floatEquals(float f1, float f2, double precision) {
        // The float difference is widened to double, so 1.0f and 1.0000005f, which differ by about
        // 5e-7, compare equal.
        return Math.abs(f1 - f2) <= precision;
    }
}
