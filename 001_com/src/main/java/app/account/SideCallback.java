/*
 * Callback that reports a left or right side selection.
 */
package app.account;

public interface SideCallback {
    enum Side {left, right}

    void onSide(Side side);
}
