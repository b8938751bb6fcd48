package callback;

import java.util.ArrayList;

import app.book.model.BookFile;

/**
 * Told of the books a search finds: each book as it is found, then the whole list when the search
 * ends. The type names the search (1: local files).
 */
public interface SearchListener {
    void onBookFound(int type, BookFile book);

    void onSearchFinish(int type, ArrayList<BookFile> books);
}
