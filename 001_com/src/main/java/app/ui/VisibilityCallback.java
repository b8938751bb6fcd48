/*
 * Callback pair told when something is hidden and when it is shown.
 */
package app.ui;

public interface VisibilityCallback {
    void onHide();
    void onShow();
}
