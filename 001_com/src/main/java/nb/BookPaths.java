/*
 * Builds a book file path from the book directory and the id, choosing the .ebk3 extension when
 * the type is "0" (case ignored) and .epub otherwise, null included.
 */
package nb;

import com.torbedor.iReader.app.PATH;

public class BookPaths {
    /**
     * book_type 为 "0" 时扩展名为 .ebk3, 否则为 .epub
     */
    public static String buildBookPath(String bookType, String bookId){
        return PATH.getBookDir() + bookId + ("0".equalsIgnoreCase
                (bookType) ? ".ebk3"
                : ".epub");
    }

    public static String buildBookPath(int bookType, String bookId){
        // The int is turned into text, so 0 selects .ebk3 and any other number selects .epub.
        return buildBookPath(bookType+"", bookId);
    }
}
