/*
 * Callback reporting a start, then updates, of position, maximum and percent.
 */
package app.view.callback;

public interface IntPositionListener {
    void onStart(int position, int maxPosition, int percent);

    void onUpdate(int position, int maxPosition, int percent);
}
