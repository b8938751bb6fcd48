/*
 * Callbacks for a component being shown or hidden.
 */
package app.bookshelf.listener;

public interface ShowHideListener {
    void onShow();
    void onHide();
}
