package bookshelf;

/**
 * Edit state of the home shelf: browsing, selecting books, or dragging a book.
 */
public enum EditMode {
    Normal, Edit_Normal, Edit_Drag;

    /** Told when the shelf has left edit mode. */
    public interface ExitListener {
        void onExit();
    }
}
