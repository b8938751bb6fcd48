package r8;

import android.view.MotionEvent;

/**
 * Gets the touch events of a book dragged over the shelf: type 1 move, 2 up.
 */
public interface DragOnBookShelfListener {
    void onDragOnBookShelf(int type, MotionEvent event);
}
