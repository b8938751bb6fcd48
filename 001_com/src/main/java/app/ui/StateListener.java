/*
 * Callback pair: one reports a new int state, the other answers a yes-or-no check on two ints.
 */
package app.ui;

public interface StateListener {
    void onStateChanged(int state);
    boolean onCheck(int self, int target);
}
