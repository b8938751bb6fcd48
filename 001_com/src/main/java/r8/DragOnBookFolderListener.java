package r8;

import android.view.MotionEvent;

/**
 * Gets the touch events of a book dragged inside an open folder: type 1 move, 2 up.
 */
public interface DragOnBookFolderListener {
    void onDragOnBookFolder(int type, MotionEvent event);
}
