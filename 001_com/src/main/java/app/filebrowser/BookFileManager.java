package app.filebrowser;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

public final class BookFileManager {
  public DBAdapter dbAdapter;

  private static BookFileManager instance;

  public BookFileManager() {
    dbAdapter = DBAdapter.getInstance();
  }

  public static synchronized BookFileManager getInstance() {
    if (instance == null) {
      instance = new BookFileManager();
    }
    return instance;
  }

  /**
   * Called for a book's download path when the shelf has no record of it: a file left there is
   * removed with its cover and cache, so adding the book fetches it afresh.
   */
  public void handleBookPath(final String path) {
    if (FILE.isExist(path)) {
      deleteBookFiles(path);
    }
  }

  /**
   * Removes the database record, then the book file, cover and cache. Only the database result is
   * returned; file deletion failures are ignored.
   */
  public boolean deleteBookFiles(final String path) {
    final String puzzlePath = PATH.getBookCachePathName(path) + ".cache";
    final String coverPath = PATH.getCoverPathName(path);

    // Delete the book record from the database
    final boolean result = dbAdapter.deleteBook(path);

    // Delete book file, cover and cache from disk
    FILE.delete(path);
    FILE.delete(coverPath);
    FILE.delete(puzzlePath);

    return result;
  }

  /**
   * Renames the book and its cache and then repoints the record. Returns false if the rename
   * fails, or if a record exists and its update changes no rows. The cover is not renamed.
   */
  public boolean renameBookFiles(final String src, final String dst) {
    boolean ret = false;
  
    final String puzzleSrc = PATH.getBookCachePathName(src) + ".cache";
    final String puzzleDst = PATH.getBookCachePathName(dst) + ".cache";
    PATH.getCoverPathName(src);

    final BookItem book = dbAdapter.queryBook(src);

    ret = FILE.rename(src, dst);
    if (ret) {
      FILE.rename(puzzleSrc, puzzleDst);
    }

    if (book != null) {
      if (ret) {
        book.setFileName(dst);
        if (dbAdapter.updateBook(book) > 0) ret = true; else ret = false;
      }
    }
    return ret;
  }
}
