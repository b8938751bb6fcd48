package views;

import java.util.List;

import courtyard.BookItem;

/** The list of a user's books as its presenter sees it. */
public interface CourtyardPersonalBooksView {
    void onBooksLoaded(List<BookItem> data);

    void onLoadComplete();
}
