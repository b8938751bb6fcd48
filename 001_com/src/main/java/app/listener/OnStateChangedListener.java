/*
 * Callback for a change in a visible-or-hidden state, passed as a boolean.
 */
package app.listener;

public interface OnStateChangedListener {
    /**
     * 状态发生变化
     */
    void onStateChanged(boolean vis);
}
