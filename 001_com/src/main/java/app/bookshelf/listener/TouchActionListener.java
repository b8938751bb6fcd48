/*
 * Receives touch events on bookshelf items as a view, one of three action codes, and a state.
 */
package app.bookshelf.listener;

import android.view.View;

public interface TouchActionListener {

    int ACTION_DOWN = 0;
    int ACTION_MOVE = 1;
    int ACTION_UP = 2;

    /**
     * 触摸书架回调
     *
     * @param action ACTION_DOWN=0,ACTION_MOVE=1,ACTION_UP=2
     */
    void onItemAction(View view, int action, int state);
}
