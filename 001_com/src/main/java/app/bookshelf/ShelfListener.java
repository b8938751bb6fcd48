package app.bookshelf;

/**
 * A shelf page that follows the lifecycle of its host.
 */
public interface ShelfListener {
}
