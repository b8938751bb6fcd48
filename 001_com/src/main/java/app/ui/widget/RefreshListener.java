/*
 * Callback with no arguments, run when a refresh is requested.
 */
package app.ui.widget;

public interface RefreshListener {
    void onRefresh();
}
