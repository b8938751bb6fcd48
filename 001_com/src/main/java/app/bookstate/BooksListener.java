/*
 * Callback that receives the whole book-state map after BookStateManager changes it.
 */
package app.bookstate;

import java.util.HashMap;

public interface BooksListener {
    void onBooksChanged(HashMap<String, BookState> books);
}
