/*
 * Callback that receives a drag item together with a book drag view.
 */
package r8;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

import drag.DragItem;

public interface DragCallback {
    void onDrag(DragItem dragItem, BookDragView bookDragView);
}
