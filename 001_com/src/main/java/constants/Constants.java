/*
 * Holds shared integer constants: counts of one and two, and delays of 500 and 1000.
 */
package constants;

public final class Constants {
    public static final int COUNT_TWO = 2;
    public static final int COUNT_ONE = 1;
    public static final int DELAY_HALF_SECOND = 500;
    public static final int DELAY_ONE_SECOND = 1000;
}
