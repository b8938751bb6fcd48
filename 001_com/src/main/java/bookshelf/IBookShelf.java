package bookshelf;

import shelfholder.BookHolder;

/**
 * Told when a book on the shelf has changed.
 */
public interface IBookShelf {
    void onBookChanged(BookHolder book);
}
