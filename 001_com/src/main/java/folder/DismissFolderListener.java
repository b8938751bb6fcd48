package folder;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

import shelfholder.BookHolder;

/**
 * Told when a book dragged inside an open folder is dropped above it: the book leaves the folder
 * and the drag goes on over the shelf.
 */
public interface DismissFolderListener {
    void onDismiss(BookHolder book, BookDragView dragView);
}
