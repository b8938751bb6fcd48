package app.bookshelf;

/**
 * A page that shows the shelf.
 */
public interface ShelfView {
}
