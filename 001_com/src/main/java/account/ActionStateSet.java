/*
 * Event callback that receives an integer state, with three byte state constants.
 */
package account;

public interface ActionStateSet {
    public static final byte STATE_FIRST = 0x01;
    public static final byte STATE_SECOND = 0x02;
    public static final byte STATE_THIRD = 0x03;
    public void onStateChanged(int state);
}
