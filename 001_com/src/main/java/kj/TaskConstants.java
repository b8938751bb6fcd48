/*
 * Shared constants: two negative time markers, and a capacity of 128 with its 7-bit mask (128 − 1
 * = 127).
 */
package kj;

public final class TaskConstants {
    public static final long TIME_UNSET = -1L;
    public static final long TIME_SENTINEL = -2L;
    public static final int CAPACITY_BITS = 7;
    public static final int CAPACITY_MASK = 127;
    public static final int CAPACITY = 128;
}
