/*
 * Visibility callbacks: a shown-state change, show, hide, and a toggle with the new state.
 */
package fb;

public interface BaseListener {
    void onShowChanged(boolean isShow);

    void onShow();

    void onHide();

    void onToggle(boolean isVisible);
}
