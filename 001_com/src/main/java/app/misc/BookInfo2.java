package app.misc;

import com.torbedor.iReader.app.PATH;

import java.io.Serializable;

/**
 * One book named by a start-shelf push (see PushJumpHandler.parsePushStartShelfInfo): the book to
 * add or download, or, for a book-update push, the book and its newest chapter.
 */
public class BookInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bookId;
    public String name;
    public String url;
    public String fileName;
    /** Update text; for a book-update push the newest chapter name. */
    public String updateInfo;
    public int resourceType;
    public String genreName;
    public int genreId;
    public int orderId;

    /** A book can be fetched when it has an id, an address and a file name. */
    public boolean isValid() {
        return bookId > 0 && !android.text.TextUtils.isEmpty(url) && !android.text.TextUtils.isEmpty(fileName);
    }

    /** Where the book's file lies in the books folder. */
    public String getBookPath() {
        return PATH.getBookPath(fileName);
    }
}
