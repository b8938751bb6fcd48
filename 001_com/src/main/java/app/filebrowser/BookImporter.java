/*
 * Turns a book file into a bookshelf record and stores it through the shared DBAdapter. Each
 * import method first checks the item's selection flag, reads the file's Book_Property from
 * LayoutCore, and branches on the item's view mode to fill in author, id, name and cover. PDF
 * files go to PDFBooksAdapter, and books whose property type is 2 go to CartoonBookUtil. Every
 * other branch gets shared fields set and is inserted into the shelf, with the insert call chosen
 * by the file's parent directory. importFileItem and importIndexItem follow the same steps and
 * differ only in their input type, view mode 29 and the resource-field check.
 */
package app.filebrowser;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.FileItem;
import app.book.model.BookFile;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import app.bitmap.TaskInfo;
import app.util5.BitmapUtils;
import app.util5.StorageUtils;
import com.torbedor.iReader.handwrite.engine.NoteEngine;
import w8.CartoonBookUtil;

/**
 * The only state is the DBAdapter instance taken at construction, which both import methods write
 * through.
 */
public final class BookImporter {
  public DBAdapter dbAdapter;

  public BookImporter() {
    dbAdapter = DBAdapter.getInstance();
  }

  /**
   * As importFileItem, for a file of the local browser (app.book.model.BookFile): its fromCache
   * flag is the selection.
   */
  public boolean importBookFile(final BookFile book, final boolean _ignoreSelect, final boolean _isLocal) {
    final FileItem item = new FileItem(book.file);
    item.mSelected = book.fromCache;
    return importFileItem(item, _ignoreSelect, _isLocal);
  }

  /**
   * Returns true once a shelf record is inserted, a cartoon is handed off, or the PDF branch runs.
   * Returns false for a null or unselected item, a book named "help", or any exception.
   */
  public boolean importFileItem(final FileItem _fileItem, final boolean _ignoreSelect,
                                final boolean _isLocal) {
    boolean isDone = false;

    try {
      if (_fileItem == null) {
        return (false);
      }

      // With _ignoreSelect set, an unselected item is imported anyway; otherwise only selected
      // items continue.
      if (!_fileItem.mSelected && !_ignoreSelect) {
        return (false);
      }

      final String path = _fileItem.getFullPath();
      final String coverPath = PATH.getCoverPathName(path);
      // prop can be null, so every branch checks it before copying author, id or name.
      final Book_Property prop = LayoutCore.getFileBookProperty(path);

      BookItem book = null;

      int viewMode = _fileItem.getViewMode();

      switch (viewMode) {
      case 2:
        book = new BookItem(path);
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
        }
        // A cover is extracted only when no nonzero book id was read and no cover file exists yet
        // at coverPath.
        if (book.mBookID == 0) {
          if (!new File(coverPath).exists()) {
            // The temporary name is the cover directory plus the path's String.hashCode, which can
            // be negative, for example "-12345".
            final String filePath = PATH.getCoverDir() + book.mFile.hashCode();
            if (core.extractCover(book.mFile, filePath)) {

              try {
                BitmapUtils.cacheCoverImage(filePath, coverPath);
              } catch (final Exception e) {
                LOG.E("log", e.getMessage());
              } finally {
                // The temporary extract is deleted in finally whether caching succeeded or threw,
                // so only the cached cover at coverPath remains.
                FILE.delete(filePath);
              }
            }
          }
        }
        book.mCoverPath = coverPath;
        break;
      case 24: {
        book = new BookItem(path);
        int type = -1;
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
          book.mName = prop.getBookName();
          type = prop.getZYBookType();
        }
        if (book.mBookID == 0) {
          if (!new File(coverPath).exists()) {
            // For property type 2 no cover is extracted, even when the id is 0.
            if (type != 2) {
              final String filePath = PATH.getCoverDir() + book.mFile.hashCode();
              if (core.extractCover(book.mFile, filePath)) {
                try {
                  BitmapUtils.cacheCoverImage(filePath, coverPath);
                } catch (final Exception e) {
                  LOG.E("log", e.getMessage());
                } finally {
                  FILE.delete(filePath);
                }
              }
            }
          }
        }
        book.mCoverPath = coverPath;
        break;
      }
      case 8:
      case 9:
      case 10: {
        book = new BookItem(path);
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
        }
        // For view modes 8 to 10 no cover is extracted; a cover at the older location is renamed
        // to coverPath if one exists.
        final String umdPath = PATH.getCoverPathByOld(path);
        final File oldCover = new File(umdPath);
        if (oldCover.exists()) {
          final File newCover = new File(coverPath);
          oldCover.renameTo(newCover);
        }
        // coverPath is recorded whether or not a cover was moved there.
        book.mCoverPath = coverPath;
        break;
      }
      case 5: {
        book = new BookItem(path);
        int type = -1;
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
          book.mName = prop.getBookName();

          type = prop.getZYBookType();
          // Type 1 copies the magazine id and name into the resource fields; other types besides 2
          // leave them unset here.
          switch (type) {
          case 1: {
            book.mResourceType = type;
            book.mResourceId = prop.getBookMagazineId();
            book.mResourceName = prop.getBookMagazineName();
            break;
          }

          case 2: {

            final int paintid = prop.getCartoonPaintId();

            final String bookId = String.valueOf(book.mBookID);
            CartoonBookUtil.addLocalCartoon(path, bookId, paintid, 1, 4);
            // Books of this type are stored through CartoonBookUtil and return before the bookshelf
            // insert below.
            return (true);
          }

            default:
            break;
          }
        }
        if (book.mBookID == 0) {
          if (!new File(coverPath).exists()) {
            if (type != 2) {
              final String filePath = PATH.getCoverDir() + book.mFile.hashCode();
              if (core.extractCover(book.mFile, filePath)) {
                try {
                  BitmapUtils.cacheCoverImage(filePath, coverPath);
                } catch (final Exception e) {
                  LOG.E("log", e.getMessage());
                } finally {
                  FILE.delete(filePath);
                }
              }
            }
          }
        }
        book.mCoverPath = coverPath;
        break;
      }
      case 12: {
        final PDFBooksAdapter pdfBookAdapter = PDFBooksAdapter.getInstance();
        // The PDF is added only when its identity is not yet stored. book stays null, so the
        // shared insert below is skipped and isDone (true) is returned.
        if (!pdfBookAdapter.isFileIdentityExist(path)) {
          final Book_PDF pdf = pdfBookAdapter.addBookToLocalBookStore(path, _isLocal);
          pdf.toBookItem().mCoverPath = pdf.getCoverPath();
        }
        isDone = true;
        break;
      }
      case 29: {
        book = new BookItem(path);
        final TaskInfo suminfo = NoteEngine.loadSummary(path);
        if (suminfo != null) {
          // For view mode 29 the summary's path and url go into the ISBN and author fields, and
          // the id is forced to 0.
          book.mBookID = 0;
          book.mISBN = suminfo.path;
          book.mAuthor = suminfo.url;
        }
        break;
      }
        default:
        book = new BookItem(path);
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
        }
        break;
      }

      // Shared fields apply to every branch that built a book and did not return early. A book
      // whose name is "help" is not inserted.
      if ((book != null) && !book.mName.equals("help")) {
        book.mType = viewMode;
        book.mBookFromType = 4;
        book.mReadTime = System.currentTimeMillis();
        book.mClass = "书架";
        // For EPUB items the resource fields are overwritten from prop, whatever the view mode
        // branch set.
        if ((prop != null) && _fileItem.isEpub()) {
          book.mResourceId = prop.getBookMagazineId();
          book.mResourceName = prop.getBookMagazineName();
          book.mResourceType = prop.getZYBookType();
        }
        if (_isLocal) {
          final String[] nameList = book.mFile.split("/");
          final String internalDir = StorageUtils.getAppStorageDir();
          final String[] names2 = internalDir.split("/");
          String endWord = "0";
          if (names2.length > 0) {
            endWord = names2[names2.length - 1];
          }
          // Example: for "/sdcard/Books/a.txt" the parent segment is "Books". If the app storage
          // dir does not end in "Books", the class becomes "Books" and localInsertBook is used; a
          // book sitting directly in that storage dir goes through insertBook. endWord stays "0"
          // when splitting the storage dir yields no parts.
          if ((nameList.length >= 2) && !endWord.equals(nameList[nameList.length - 2])) {
            book.mClass = nameList[nameList.length - 2];
            dbAdapter.localInsertBook(book, 3);
          } else {
            dbAdapter.insertBook(book);
          }
        } else {
          dbAdapter.insertBook(book);
        }

        return (true);
      }
    } catch (final Exception e) {
      // Any exception from property reading, cover work or the inserts ends here and falls through
      // to return isDone.
      LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
    }

    return (isDone);
  }// END importFileItem

  /**
   * Same steps as importFileItem, but the input is a FileIndexItem using mSelect and mFilePath.
   * View mode 29 gets a plain record with no summary data, and the resource check uses
   * FileItem.getInitBookType.
   */
  public boolean importIndexItem(final FileIndexItem _indexItem, final boolean _ignoreSelect,
                                 final boolean _isLocal) {
    boolean isDone = false;

    try {
      if (_indexItem == null) {
        return (false);
      }

      if (!_indexItem.mSelect && !_ignoreSelect) {
        return (false);
      }

      final String path = _indexItem.mFilePath;
      final String coverPath = PATH.getCoverPathName(path);
      final Book_Property prop = LayoutCore.getFileBookProperty(path);

      BookItem book = null;

      int viewMode = _indexItem.getViewMode();

      switch (viewMode) {
      case 2:
        book = new BookItem(path);
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
        }
        if (book.mBookID == 0) {
          if (!new File(coverPath).exists()) {
            final String filePath = PATH.getCoverDir() + book.mFile.hashCode();
            if (core.extractCover(book.mFile, filePath)) {

              try {
                BitmapUtils.cacheCoverImage(filePath, coverPath);
              } catch (final Exception e) {
                LOG.E("log", e.getMessage());
              } finally {
                FILE.delete(filePath);
              }
            }
          }
        }
        book.mCoverPath = coverPath;
        break;
      case 24: {
        book = new BookItem(path);
        int type = -1;
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
          book.mName = prop.getBookName();
          type = prop.getZYBookType();
        }
        if (book.mBookID == 0) {
          if (!new File(coverPath).exists()) {
            if (type != 2) {
              final String filePath = PATH.getCoverDir() + book.mFile.hashCode();
              if (core.extractCover(book.mFile, filePath)) {
                try {
                  BitmapUtils.cacheCoverImage(filePath, coverPath);
                } catch (final Exception e) {
                  LOG.E("log", e.getMessage());
                } finally {
                  FILE.delete(filePath);
                }
              }
            }
          }
        }
        book.mCoverPath = coverPath;
        break;
      }
      case 8:
      case 9:
      case 10: {
        book = new BookItem(path);
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
        }
        final String umdPath = PATH.getCoverPathByOld(path);
        final File oldCover = new File(umdPath);
        if (oldCover.exists()) {
          final File newCover = new File(coverPath);
          oldCover.renameTo(newCover);
        }
        book.mCoverPath = coverPath;
        break;
      }
      case 5: {
        book = new BookItem(path);
        int type = -1;
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
          book.mName = prop.getBookName();

          type = prop.getZYBookType();
          switch (type) {
          case 1: {
            book.mResourceType = type;
            book.mResourceId = prop.getBookMagazineId();
            book.mResourceName = prop.getBookMagazineName();
            break;
          }

          case 2: {

            final int paintid = prop.getCartoonPaintId();

            final String bookId = String.valueOf(book.mBookID);
            // As in importFileItem, type 2 goes only to CartoonBookUtil and returns before the
            // bookshelf insert.
            CartoonBookUtil.addLocalCartoon(path, bookId, paintid, 1, 4);
            return (true);
          }

            default:
            break;
          }
        }
        if (book.mBookID == 0) {
          if (!new File(coverPath).exists()) {
            if (type != 2) {
              final String filePath = PATH.getCoverDir() + book.mFile.hashCode();
              if (core.extractCover(book.mFile, filePath)) {
                try {
                  BitmapUtils.cacheCoverImage(filePath, coverPath);
                } catch (final Exception e) {
                  LOG.E("log", e.getMessage());
                } finally {
                  FILE.delete(filePath);
                }
              }
            }
          }
        }
        book.mCoverPath = coverPath;
        break;
      }
      case 12: {
        final PDFBooksAdapter pdfBookAdapter = PDFBooksAdapter.getInstance();
        if (!pdfBookAdapter.isFileIdentityExist(path)) {
          final Book_PDF pdf = pdfBookAdapter.addBookToLocalBookStore(path, _isLocal);
          pdf.toBookItem().mCoverPath = pdf.getCoverPath();
        }
        isDone = true;
        break;
      }
      case 29:
        book = new BookItem(path);
        break;
        default:
        book = new BookItem(path);
        if (prop != null) {
          book.mAuthor = prop.getBookAuthor();
          book.mBookID = prop.getBookId();
        }
        break;
      }

      if ((book != null) && !book.mName.equals("help")) {
        book.mType = viewMode;
        book.mBookFromType = 4;
        book.mReadTime = System.currentTimeMillis();
        book.mClass = "书架";
        // The resource fields are copied when the path's initial book type is 5, instead of the
        // EPUB check used for FileItem.
        if ((prop != null) && (FileItem.getInitBookType(_indexItem.mFilePath) == 5)) {
          book.mResourceId = prop.getBookMagazineId();
          book.mResourceName = prop.getBookMagazineName();
          book.mResourceType = prop.getZYBookType();
        }
        if (_isLocal) {
          final String[] nameList = book.mFile.split("/");
          final String internalDir = StorageUtils.getAppStorageDir();
          final String[] names2 = internalDir.split("/");
          String endWord = "0";
          if (names2.length > 0) {
            endWord = names2[names2.length - 1];
          }
          if ((nameList.length >= 2) && !endWord.equals(nameList[nameList.length - 2])) {
            book.mClass = nameList[nameList.length - 2];
            dbAdapter.localInsertBook(book, 3);
          } else {
            dbAdapter.insertBook(book);
          }
        } else {
          dbAdapter.insertBook(book);
        }

        return (true);
      }
    } catch (final Exception e) {
      LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
    }

    return (isDone);
  }// END importIndexItem
}// END CLASS
