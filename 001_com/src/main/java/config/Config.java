/*
 * Holds fixed float and int constants for use elsewhere, plus two static float helpers. The
 * constants carry no mutable state, so reading them needs no ordering or locking. parseFloatOrZero
 * turns text into a float and maps any parse failure to zero, while divide performs plain float
 * division.
 */
package config;

public class Config{
    /**
     * Static final primitives set from literals are compile-time constants that callers inline, so
     * after changing one, every class that reads it must be recompiled.
     */
    public static final float CONSTANT_A = 50.0F;
    public static final float CONSTANT_B = 85.0F;
    public static final float CONSTANT_C = 40.0F;
    public static final float CONSTANT_D = 4.0F;
    public static final float CONSTANT_E = 7.0F;
    public static final float CONSTANT_A_1 = 4.16196E6F;
    public static final float CONSTANT_B_4 = 30.0F;
    public static final int CONSTANT_C_4 = 1;
    public static final int CONSTANT_D_1 = 7;
    public static final float CONSTANT_E_1 = 13.0F;
    public static final float CONSTANT_F = 508.0F;
    public static final int CONSTANT_G = 2;
    public static final int CONSTANT_H = 6;
    public static final int CONSTANT_J = 6;
    public static final float CONSTANT_K = 30.0F;
    public static final float CONSTANT_L = 60.0F;
    public static final float CONSTANT_M = 13.0F;
    public static final float CONSTANT_N = 0.9F;
    public static final float CONSTANT_O = 1.2F;
    public static final float CONSTANT_P = 22.0F;
    public static final int CONSTANT_Q = 2;
    public static final int CONSTANT_S = 6;
    public static final float CONSTANT_T = 30.0F;
    public static final float CONSTANT_U = 20.0F;
    public static final float CONSTANT_V = 17.0F;
    public static final int CONSTANT_W = 5;
    public static final int CONSTANT_X = 6;
    public static final float CONSTANT_Y = 227.0F;
    public static final float CONSTANT_Z = 10.0F;
    public static final float CONSTANT_A_2 = 40.0F;
    public static final float CONSTANT_B_3 = 10.0F;
    public static final float CONSTANT_D_2 = 19.0F;
    public static final float CONSTANT_E_2 = 460.0F;
    public static final float CONSTANT_G_3 = 15.0F;
    public static final float CONSTANT_H_2 = 32.0F;
    public static final float CONSTANT_I_2 = 36.0F;
    public static final float CONSTANT_J_2 = 398.0F;
    public static final float CONSTANT_K_2 = 45.0F;
    public static final float CONSTANT_L_2 = 20.0F;
    public static final float CONSTANT_M_1 = 959.0F;
    public static final float CONSTANT_N_1 = 166.0F;
    public static final float CONSTANT_O_1 = 79.0F;
    public static final float CONSTANT_Q_1 = 100000.0F;
    public static final float CONSTANT_R = 0.6F;
    public static final float CONSTANT_S_1 = 0.75F;
    public static final float CONSTANT_T_1 = 0.3F;
    public static final float CONSTANT_U_1 = 16.0F;
    public static final float CONSTANT_V_1 = 5000.0F;
    public static final float CONSTANT_W_1 = 3.0F;
    /**
     * Above 2^24 (16777216), floats are spaced more than 1 apart; here the spacing is 256, so
     * integer arithmetic on this value and on 2.0280042E8F loses precision.
     */
    public static final float CONSTANT_A_3 = 2.0990099E9F;
    public static final float CONSTANT_B_2 = 4.0F;
    public static final float CONSTANT_C_2 = 287.0F;
    public static final float CONSTANT_E_3 = 25.0F;
    public static final float CONSTANT_F_1 = 9.47844E6F;
    public static final float CONSTANT_G_1 = 2.0280042E8F;
    public static final float CONSTANT_H_1 = 1.48806E6F;
    public static final float CONSTANT_I_1 = 83.0F;
    public static final float CONSTANT_K_1 = 16.0F;
    public static final float CONSTANT_L_1 = 35.0F;
    public static final float CONSTANT_M_2 = 1.5F;
    public static final float CONSTANT_O_2 = 7.0F;
    public static final float CONSTANT_P_1 = 27.0F;
    public static final float CONSTANT_Q_2 = 25.0F;
    public static final float CONSTANT_T_2 = 1.0F;
    public static final float CONSTANT_W_2 = 1.2F;
    public static final float CONSTANT_Z_1 = 3600.0F;
    public static final float CONSTANT_I_3 = 10.0F;
    public static final float CONSTANT_J_3 = 0.95F;
    public static final float CONSTANT_M_3 = 0.0F;
    public static final float CONSTANT_O_3 = 499140.0F;
    public static final float CONSTANT_T_3 = 1.5F;
    public static final float CONSTANT_W_3 = 1.0F;
    public static final float CONSTANT_Y_2 = 2.0F;

    /**
     * Parses a float, returning 0 when the text is not a valid number.
     */
    public static float parseFloatOrZero(String str) {
        float value;
        // Any Exception is caught, so a null argument (NullPointerException) also yields 0, not
        // only malformed text (NumberFormatException).
        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as NaN,
            // Infinity and a trailing f, so " 2.5 " gives 2.5 and "NaN" returns NaN rather than 0.
            value = Float.parseFloat(str);
        } catch (Exception e) {
            // Each failure prints a stack trace to standard error before the fallback, so many bad
            // inputs flood the error stream.
            e.printStackTrace();
            value = 0;
        }
        return value;
    }


    /**
     * IEEE float division never throws, so divide(1, 0) returns Infinity, divide(0, 0) returns
     * NaN, and every result is rounded to float precision.
     */
    public static float divide(float i, float other) {
        return i / other;
    }
}
