/*
 * The same four visibility callbacks as BaseListener, declared separately, with the first named
 * onVisibleChanged.
 */
package fb;

public interface SimpleListener  {
    void onVisibleChanged(boolean isVisible);

    void onShow();

    void onHide();

    void onToggle(boolean isVisible);
}
