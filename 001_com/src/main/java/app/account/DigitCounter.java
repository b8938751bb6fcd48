/*
 * Holds one int that can be set, read, multiplied by ten or divided by ten, alongside a set of
 * named int constants.
 */
package app.account;

public class DigitCounter {
    public int value;

    public void shiftRight() {
        // Integer division drops the last decimal digit and truncates toward zero, so 123 becomes
        // 12 and -15 becomes -1.
        value /= 10;
    }

    public int getValue() {
        return value;
    }

    public void shiftLeft() {
        // Multiplying by ten is not range-checked, so values above 214748364 wrap around in int
        // arithmetic.
        value *= 10;
    }

    public void setValue(int n) {
        value = n;
    }

    public final static int VALUE_100 = 100;
    public final static int VALUE_12 = 12;
    /**
     * Derived from the two constants above: 100 * 12 = 1200.
     */
    public final static int VALUE_1200 = VALUE_100 * VALUE_12;
    public final static int VALUE_1000 = 1000;
    public final static int VALUE_1 = 1;
    public final static int VALUE_101 = 101;
    public final static int VALUE_120 = 120;
    public final static int VALUE_1010 = 1010;
    public final static int VALUE_1001 = 1001;
    public final static int VALUE_1201 = 1201;
    public final static int VALUE_10010 = 10010;
    public final static int VALUE_10100 = 10100;
    public final static int VALUE_10011 = 10011;
    public final static int VALUE_10101 = 10101;
    public final static int VALUE_10000 = 10000;
    public final static int VALUE_100001 = 100001;
    public final static int VALUE_100000 = 100000;
    public final static int VALUE_100110 = 100110;
    public final static int VALUE_100111 = 100111;
    public final static int VALUE_10 = 10;

}
