package bookshelf;

/**
 * Asked by the folder pager whether a book is being (or may be) dragged, so that a swipe does not
 * turn the page under a drag.
 */
public interface FolderListener {
    boolean isDraggable();

    boolean isDragging();
}
