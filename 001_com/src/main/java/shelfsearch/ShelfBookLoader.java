package shelfsearch;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the shelf's online books (those with a book id) on a worker thread;
 * searchBooks keeps those whose name or author holds the keyword.
 */
public class ShelfBookLoader {
    public interface Callback {
        void onBooksLoaded(List<BookItem> books);
    }

    public static void loadBooks(Callback callback) {
        searchBooks(callback, null);
    }

    public static void searchBooks(final Callback callback, final String keyword) {
        new Thread(() -> {
            List<BookItem> books = new ArrayList<>();
            for (BookItem book : DBAdapter.queryALLBook()) {
                if (book.mBookID <= 0) {
                    continue;
                }
                if (keyword == null || contains(book.mName, keyword) || contains(book.mAuthor, keyword)) {
                    books.add(book);
                }
            }
            callback.onBooksLoaded(books);
        }).start();
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }
}
