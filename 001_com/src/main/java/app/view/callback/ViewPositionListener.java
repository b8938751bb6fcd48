/*
 * Callback reporting a view with coordinates when movement starts and as it moves.
 */
package app.view.callback;

import android.view.View;

public interface ViewPositionListener {
    void onMoveStart(View view, int startX, int startY);
    void onMove(View view, int startX, int startY);
}
