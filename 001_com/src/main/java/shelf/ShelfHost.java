package shelf;

/**
 * A shelf page that opens the current book, from the shelf or from an open folder.
 */
public interface ShelfHost {
    void openBook(boolean fromFolder);
}
