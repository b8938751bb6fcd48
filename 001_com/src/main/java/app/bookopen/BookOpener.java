package app.bookopen;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.read.kt.model.OpenBookModel;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import app.bookshelf.SchemeUtil;

/**
 * Opens a store book (id, name, type, chapter) for reading, from the shelf when it is there and
 * through the server's open command when not, and puts store books on the shelf.
 */
public class BookOpener {

    private static final BookOpener INSTANCE = new BookOpener();

    public static BookOpener getInstance() {
        return INSTANCE;
    }

    public void openBook(String bookId, String bookName, int bookType, int chapterId, String source) {
        openBook(bookId, bookName, bookType, chapterId, source, null);
    }

    public void openBook(String bookId, String bookName, int bookType, int chapterId, FromPageParam from) {
        openBook(bookId, bookName, bookType, chapterId, from == null ? "" : from.getFromPageType(), from);
    }

    /** The source names the screen the book was opened from, for the landing-page statistics. */
    public void openBook(String bookId, String bookName, int bookType, int chapterId, String source, FromPageParam from) {
        int id = Integer.parseInt(bookId);
        String url = SchemeUtil.buildBookInfo("", "", "", URL.URL_BUTTONINFO + "?bid=" + id);
        app.bookshelf.BookOpener.openBookResolvingType(id, bookType, url, false, source);
    }

    /** Gift books of a popup (giftType 1 or 4); the flag and the gift type carry nothing for the open itself. */
    public void openBook(String bookId, String bookName, int bookType, int chapterId, boolean flag, int giftType, String source) {
        openBook(bookId, bookName, bookType, chapterId, source, null);
    }

    public void openBookByModel(OpenBookModel model) {
        openBook(model.getBookId(), model.getFullName(), model.getBookType(), model.getChapId(), "", null);
    }

    public void addToBookshelf(String bookId, String bookName, int bookType, int chapterId, String source) {
        PluginRely.addToBookShelf(Integer.parseInt(bookId));
    }
}
