/*
 * Callback that reports a click by index, where CLICK_FIRST is 0 and CLICK_SECOND is 1.
 */
package app.account;

public interface ClickListener {
    int CLICK_FIRST = 0;
    int CLICK_SECOND = 1;
    void onClick(int index);
}
