package catalog;

import com.torbedor.iReader.app.PATH;

import android.text.TextUtils;

/**
 * One book of a pushed book catalog (JSON "catalog" items): downloaded to the shelf by
 * PushJumpHandler.downloadCatalogBooks.
 */
public class BookCatalogItem {
    public int bookId;
    public String name;
    public String url;
    public String fileName;
    public int resourceType;
    public int genreId;
    public String genreName;
    public int orderId;

    /** An item can be downloaded only with an id, a name, a file name and a download url. */
    public boolean isValid() {
        return bookId > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url);
    }

    /** Where the book file is stored: the books folder plus the item's file name. */
    public String getBookPath() {
        return PATH.getBookDir() + fileName;
    }
}
