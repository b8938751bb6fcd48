package navigation;

import com.torbedor.iReader.app.URL;

/**
 * The page of a book that shares point to; its bid parameter carries the book id.
 */
public class BookLink {

    public static String getBookUrl(int bookId) {
        return getBookUrl(String.valueOf(bookId));
    }

    public static String getBookUrl(String bookId) {
        return URL.URL_BOOK_DETAIL + "?bid=" + bookId;
    }
}
