/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package app.bookshelf.listener;

public interface TouchCallback {
    void OnTouchCallBack();
}
