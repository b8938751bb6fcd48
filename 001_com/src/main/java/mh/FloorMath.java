/*
 * Floored division and remainder for every mix of byte, short, int and long operands, plus
 * remainders for float and double pairs. Each floorDiv takes Java's truncating quotient and steps
 * it down by one when the operand signs differ and the division is inexact, so the result rounds
 * toward negative infinity. Each integer floorMod takes the truncating remainder and adds the
 * divisor back through a branch-free mask when the remainder is nonzero and its sign differs from
 * the divisor's, so the result takes the divisor's sign. The methods share no state.
 */
package mh;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public class FloorMath {
    /**
     * 取之前的整数负无穷大的值
     */
    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(byte $this$floorDiv, byte other) {
        // Byte operands are widened to int, so the quotient cannot overflow: -128 / -1 gives 128,
        // which is why the return type is int rather than byte. A zero divisor throws
        // ArithmeticException here.
        int result = $this$floorDiv / other;
        // The XOR is negative exactly when the signs differ, and the product check detects an
        // inexact division. Example: -7 and 2 give result -3; the signs differ and -3 * 2 = -6 is
        // not -7, so adjust is true.
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        // Continuing the example, -3 - 1 = -4, the floor of -3.5; for 7 and 2 the signs match and
        // 3 is returned unchanged.
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final byte floorMod(byte $this$floorMod, byte other) {
        // r carries the dividend's sign; a zero divisor throws ArithmeticException.
        int r = $this$floorMod % other;
        // Shift binds tighter than &, so other is masked by ((r ^ other) & (-r | r)) >> 31. That
        // value is all ones only when r is nonzero (making r | -r negative) and r and other differ
        // in sign; otherwise it is zero. Example: -7 and 3 give r = -1, an all-ones mask, and -1 +
        // 3 = 2. The result lies between 0 and other, so the byte cast loses nothing.
        return (byte) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(byte $this$floorDiv, short other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final short floorMod(byte $this$floorMod, short other) {
        int r = $this$floorMod % other;
        // The narrowing cast is lossless because the floored remainder has the divisor's sign and
        // a smaller magnitude, so it always fits a short.
        int m = other & ((r ^ other) & (-r | r)) >> 31;
        return (short) (r + m);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(byte $this$floorDiv, int other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorMod(byte $this$floorMod, int other) {
        int r = $this$floorMod % other;
        int m = other & ((r ^ other) & (-r | r)) >> 31;
        return r + m;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(byte $this$floorDiv, long other) {
        // The byte is widened to long, so the division, XOR test and product check all run in
        // 64-bit arithmetic.
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorMod(byte $this$floorMod, long other) {
        long r = $this$floorMod % other;
        // With long operands the sign bit is bit 63, so the shift is 63 instead of 31 to spread it
        // across the mask.
        long m = other & ((r ^ other) & (-r | r)) >> 63;
        return r + m;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(short $this$floorDiv, byte other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final byte floorMod(short $this$floorMod, byte other) {
        int r = $this$floorMod % other;
        return (byte) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(short $this$floorDiv, short other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final short floorMod(short $this$floorMod, short other) {
        int r = $this$floorMod % other;
        int m = other & ((r ^ other) & (-r | r)) >> 31;
        return (short) (r + m);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(short $this$floorDiv, int other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorMod(short $this$floorMod, int other) {
        int r = $this$floorMod % other;
        int m = other & ((r ^ other) & (-r | r)) >> 31;
        return r + m;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(short $this$floorDiv, long other) {
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorMod(short $this$floorMod, long other) {
        long r = $this$floorMod % other;
        long m = other & ((r ^ other) & (-r | r)) >> 63;
        return r + m;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(int $this$floorDiv, byte other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final byte floorMod(int $this$floorMod, byte other) {
        int r = $this$floorMod % other;
        return (byte) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(int $this$floorDiv, short other) {
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final short floorMod(int $this$floorMod, short other) {
        int r = $this$floorMod % other;
        int m = other & ((r ^ other) & (-r | r)) >> 31;
        return (short) (r + m);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorDiv(int $this$floorDiv, int other) {
        // Integer.MIN_VALUE / -1 wraps back to MIN_VALUE; the operand XOR is then nonnegative, so
        // no adjustment is made and MIN_VALUE is returned.
        int result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorMod(int $this$floorMod, int other) {
        // For Integer.MIN_VALUE and -1 the remainder is 0, so the mask is zero and 0 is returned.
        int r = $this$floorMod % other;
        return r + (other & ((r ^ other) & (-r | r)) >> 31);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(int $this$floorDiv, long other) {
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorMod(int $this$floorMod, long other) {
        long r = $this$floorMod % other;
        long m = other & ((r ^ other) & (-r | r)) >> 63;
        return r + m;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(long $this$floorDiv, byte other) {
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final byte floorMod(long $this$floorMod, byte other) {
        // The remainder is computed in long, but its magnitude is below the byte divisor's, so the
        // final byte cast keeps the value.
        long r = $this$floorMod % other;
        long m = other & ((r ^ other) & (-r | r)) >> 63;
        return (byte) (r + m);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(long $this$floorDiv, short other) {
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final short floorMod(long $this$floorMod, short other) {
        long r = $this$floorMod % other;
        long m = other & ((r ^ other) & (-r | r)) >> 63;
        return (short) (r + m);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(long $this$floorDiv, int other) {
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final int floorMod(long $this$floorMod, int other) {
        // A 64-bit remainder and mask, then an int cast that fits because the result is bounded by
        // the int divisor.
        long r = $this$floorMod % other;
        long m = other & ((r ^ other) & (-r | r)) >> 63;
        return (int) (r + m);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorDiv(long $this$floorDiv, long other) {
        // Long.MIN_VALUE / -1 likewise wraps to MIN_VALUE and is returned without adjustment.
        long result = $this$floorDiv / other;
        boolean adjust = ($this$floorDiv ^ other) < 0 && result * other != $this$floorDiv;
        return adjust ? result - 1 : result;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final long floorMod(long $this$floorMod, long other) {
        long r = $this$floorMod % other;
        return r + (other & ((r ^ other) & (-r | r)) >> 63);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final float floorMod(float $this$floorMod, float other) {
        // Floating-point % truncates like the integer operator. A zero remainder is left alone, so
        // exact multiples stay 0 instead of becoming other. Example: -7.5 and 2 give r = -1.5; the
        // signs differ, and -1.5 + 2 = 0.5.
        float r = $this$floorMod % other;
        boolean adjust = r != 0.0F && Math.signum(r) != Math.signum(other);
        return adjust ? r + other : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final double floorMod(float $this$floorMod, double other) {
        // The float dividend is widened to double, so the remainder and result are double.
        double r = $this$floorMod % other;
        // A zero divisor makes r NaN; NaN differs from both 0 and signum(other), so r + other is
        // taken and NaN is returned. A negative finite value with a positive infinite divisor
        // keeps r unchanged, then adding infinity returns infinity.
        boolean adjust = r != 0.0D && Math.signum(r) != Math.signum(other);
        return adjust ? r + other : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final double floorMod(double $this$floorMod, float other) {
        // The divisor is widened once, and that double is used for the remainder, the sign test
        // and the addition, so all three agree.
        double otherDouble = (double) other;
        double r = $this$floorMod % otherDouble;
        boolean adjust = r != 0.0D && Math.signum(r) != Math.signum(otherDouble);
        return adjust ? r + otherDouble : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    public static final double floorMod(double $this$floorMod, double other) {
        double r = $this$floorMod % other;
        boolean adjust = r != 0.0D && Math.signum(r) != Math.signum(other);
        return adjust ? r + other : r;
    }
}
