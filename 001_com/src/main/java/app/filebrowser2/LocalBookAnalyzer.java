/*
 * Imports a local file into the bookshelf database. Two overloads follow the same steps, one for a
 * BookFile list entry and one for a ScannedFile scan result. Each records file statistics, then,
 * if the entry is selected or the call is forced, builds a BookItem by numeric file type,
 * preparing a cover where needed, and inserts it through dbAdapter. PDFs go to PDFBooksAdapter
 * instead, and EPUBs whose property type is 2 go to CartoonBookUtil; both skip the insert. The
 * boolean result says whether the file was registered or handled.
 */
package app.filebrowser2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;

import app.book.model.BookFile;
import w8.CartoonBookUtil;
import scanner.ScannedFile;
import app.util2.BitmapUtil;

public final class LocalBookAnalyzer {

    /**
     * DBAdapter instance taken once in the constructor; every insert in both overloads goes
     * through it.
     */
    public DBAdapter dbAdapter;

    public LocalBookAnalyzer() {
        this.dbAdapter = DBAdapter.getInstance();
    }

    /**
     * mForce imports even when entry.fromCache is false. islocal picks folder-based categories and
     * is passed on to the PDF store. Returns true when a book row was inserted, a PDF was
     * processed or a cartoon book was created. Returns false when the entry is not selected, the
     * book is named "help", or an exception occurs; exceptions are logged, not thrown.
     */
    public boolean tryAnalyBook(BookFile entry, boolean mForce, boolean islocal) {

        // Statistics are recorded before the selection check and inside their own catch, so any
        // existing file is counted and a statistics error does not stop the import.
        try{
            if(entry.file != null && entry.file.exists()){
                stat.FileStatistics.record(entry.getType(),entry.file.length());
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        boolean succ = false;

        if (entry == null) {
            return false;
        }
        try {
            if (entry.fromCache || mForce) {
                BookItem mBookItem = null;
                boolean pdfHandled = false;
                String mBookPath = entry.getPath();
                // The cover path is derived from the book path up front; several branches write to
                // it or check whether it already exists.
                String mBookCover = PATH.getCoverPath(mBookPath);
                int fileT = entry.getFileType();

                switch (fileT) {
                    // The PDF is added only when its identity is not already stored. mBookItem
                    // stays null, so pdfHandled alone makes the result true, including for a PDF
                    // that was already known.
                    case 12: // PDF
                        if (!PDFBooksAdapter.getInstance().isFileIdentityExist(mBookPath)) {
                            Book_PDF pdfBook = PDFBooksAdapter.getInstance().addBookToLocalBookStore(mBookPath, islocal);
                            pdfBook.toBookItem().mCoverPath = pdfBook.getCoverPath();
                        }
                        pdfHandled = true;
                        break;


                    // For types 8 to 10, an existing legacy cover file is renamed to the current
                    // cover path so it carries over.
                    case 8:
                    case 9:
                    case 10:
                        mBookItem = new BookItem(mBookPath);
                        File src = new File(PATH.getLegacyCoverPath(mBookPath));
                        File dst = new File(mBookCover);
                        if (src.exists()) {
                            src.renameTo(dst);
                        }
                        mBookItem.mCoverPath = mBookCover;
                        break;

                    case 2:
                        mBookItem = new BookItem(mBookPath);
                        // The cover is extracted only when none exists yet. The core writes into a
                        // cache file named after the path's hash code, which is converted into the
                        // cover location and then deleted. If extraction returns false, nothing is
                        // written, but mCoverPath is still set below.
                        if (!new File(mBookCover).exists()) {

                            String tmpCover = PATH.getCacheDir() + mBookItem.mFile.hashCode();

                            if (core.extractCover(mBookItem.mFile, tmpCover)) {
                                try {
                                    BitmapUtil.convertImage(tmpCover, mBookCover);
                                    FILE.delete(tmpCover);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        mBookItem.mCoverPath = mBookCover;
                        break;

                    case 5: // EPUB
                        mBookItem = new BookItem(mBookPath);
                        // EPUB properties fill author, id and name, and the property type t picks
                        // a branch. Type 1 copies the magazine resource fields. Type 2 creates a
                        // cartoon book and returns true at once, skipping the cover and the
                        // database insert.
                        Book_Property bp = LayoutCore.getFileBookProperty(mBookPath);
                        int t = -1;
                        if (bp != null) {
                            mBookItem.mAuthor = bp.getBookAuthor();
                            mBookItem.mBookID = bp.getBookId();
                            mBookItem.mName = bp.getBookName();
                            t = bp.getZYBookType();
                            switch (t) {
                                case 1:
                                    mBookItem.mResourceType = t;
                                    mBookItem.mResourceId = bp.getBookMagazineId();
                                    mBookItem.mResourceName = bp.getBookMagazineName();
                                    break;
                                case 2:
                                    int paintId = bp.getCartoonPaintId();
                                    CartoonBookUtil.createCartoonBook(mBookPath, String.valueOf(mBookItem.mBookID), paintId, 1);
                                    return true;
                            }
                        }

                        if (!new File(mBookCover).exists() && t != 2) {

                            String tmpCover = PATH.getCacheDir() + mBookItem.mFile.hashCode();

                            if (core.extractCover(mBookItem.mFile, tmpCover)) {
                                try {
                                    BitmapUtil.convertImage(tmpCover, mBookCover);
                                    FILE.delete(tmpCover);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        mBookItem.mCoverPath = mBookCover;
                        break;

                    default:
                        // Other types get a bare BookItem with no cover path set.
                        mBookItem = new BookItem(mBookPath);

                        break;
                }


                // A book named "help" is never inserted. mBookItem is null only in the PDF branch,
                // where the result falls back to pdfHandled.
                if (mBookItem != null && !mBookItem.mName.equals("help")) {


                    mBookItem.mType = fileT;
                    // Read time is stamped with the current time, and mClass gets a default
                    // category string that the local branch below may replace.
                    mBookItem.mReadTime = System.currentTimeMillis();
                    mBookItem.mClass = "\u4e66\u67b6";

                    // For an EPUB with properties, the magazine fields are read again here, so
                    // mResourceType ends up as the property type even when it is not 1.
                    if (entry.isEpub()) {
                        Book_Property bp = LayoutCore.getFileBookProperty(entry.getPath());
                        if (bp != null) {
                            mBookItem.mResourceId = bp.getBookMagazineId();
                            mBookItem.mResourceName = bp.getBookMagazineName();
                            mBookItem.mResourceType = bp.getZYBookType();
                        }
                    }
                    // Local imports use the parent folder name as the category. If the storage
                    // directory is /storage/emulated/0, then /storage/emulated/0/Novels/a.txt
                    // gives Novels, which differs from the root name 0, so the book goes through
                    // localInsertBook. A file directly in the storage root keeps the default
                    // category and uses insertBook.
                    if (islocal) {

                        String ssx[] = mBookItem.mFile.split("/");

                        String ssy[] = SDCARD.getStorageDir().split("/");
                        String sdrootname = "0";
                        if (ssy.length > 0) {
                            sdrootname = ssy[ssy.length - 1];
                        }

                        if (ssx.length >= 2 && !sdrootname.equals(ssx[ssx.length - 2])) {
                            mBookItem.mClass = ssx[ssx.length - 2];

                            dbAdapter.localInsertBook(mBookItem, 3);

                        } else {
                            dbAdapter.insertBook(mBookItem);
                        }
                    } else {
                        dbAdapter.insertBook(mBookItem);
                    }
                    // Queues feature task 28 after each insert, local or not.
                    TaskMgr.getInstance().addFeatureTask(28);

                    succ = true;
                } else {
                    succ = pdfHandled;
                }
            }
        } catch (Exception e) {
            // Every throwing call comes before succ is set, so a logged exception always leads to
            // false.
            LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
        }

        return succ;
    }


    /**
     * Same import flow for a scan result. selected plays the role of fromCache, the switch keys on
     * getSortOrder using the same codes as the BookFile overload, and the EPUB check compares
     * BookFile.getTypeFromPath with 5.
     */
    public boolean tryAnalyBook(ScannedFile entry, boolean mForce, boolean islocal) {

        try{
            File file = new File(entry.path);
            if (file.exists()) {
                // Statistics use the scanner's fileType field, while the import switch below uses
                // getSortOrder.
                stat.FileStatistics.record(entry.fileType,file.length());
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        boolean succ = false;

        if (entry == null) {
            return false;
        }
        try {
            if (entry.selected || mForce) {
                BookItem mBookItem = null;
                boolean pdfHandled = false;
                String mBookPath = entry.path;
                String mBookCover = PATH.getCoverPath(mBookPath);
                int fileT = entry.getSortOrder();

                switch (fileT) {
                    case 12: // PDF
                        if (!PDFBooksAdapter.getInstance().isFileIdentityExist(mBookPath)) {
                            // As in the BookFile overload, the PDF is added only when new, and the
                            // result relies on pdfHandled.
                            Book_PDF pdfBook = PDFBooksAdapter.getInstance().addBookToLocalBookStore(mBookPath, islocal);
                            pdfBook.toBookItem().mCoverPath = pdfBook.getCoverPath();
                        }
                        pdfHandled = true;
                        break;


                    case 8:
                    case 9:
                    case 10:
                        mBookItem = new BookItem(mBookPath);
                        File src = new File(PATH.getLegacyCoverPath(mBookPath));
                        File dst = new File(mBookCover);
                        if (src.exists()) {
                            src.renameTo(dst);
                        }
                        mBookItem.mCoverPath = mBookCover;
                        break;

                    case 2:
                        mBookItem = new BookItem(mBookPath);
                        // Extraction into a hashed cache file and conversion to the cover, done
                        // only when no cover exists yet.
                        if (!new File(mBookCover).exists()) {

                            String tmpCover = PATH.getCacheDir() + mBookItem.mFile.hashCode();

                            if (core.extractCover(mBookItem.mFile, tmpCover)) {
                                try {
                                    BitmapUtil.convertImage(tmpCover, mBookCover);
                                    FILE.delete(tmpCover);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        mBookItem.mCoverPath = mBookCover;
                        break;

                    case 5: // EPUB
                        mBookItem = new BookItem(mBookPath);
                        // EPUB property type 2 returns true after creating the cartoon book,
                        // before any cover work or insert.
                        Book_Property bp = LayoutCore.getFileBookProperty(mBookPath);
                        int t = -1;
                        if (bp != null) {
                            mBookItem.mAuthor = bp.getBookAuthor();
                            mBookItem.mBookID = bp.getBookId();
                            mBookItem.mName = bp.getBookName();
                            t = bp.getZYBookType();
                            switch (t) {
                                case 1:
                                    mBookItem.mResourceType = t;
                                    mBookItem.mResourceId = bp.getBookMagazineId();
                                    mBookItem.mResourceName = bp.getBookMagazineName();
                                    break;
                                case 2:
                                    int paintId = bp.getCartoonPaintId();
                                    CartoonBookUtil.createCartoonBook(mBookPath, String.valueOf(mBookItem.mBookID), paintId, 1);
                                    return true;
                            }
                        }

                        if (!new File(mBookCover).exists() && t != 2) {

                            String tmpCover = PATH.getCacheDir() + mBookItem.mFile.hashCode();

                            if (core.extractCover(mBookItem.mFile, tmpCover)) {
                                try {
                                    BitmapUtil.convertImage(tmpCover, mBookCover);
                                    FILE.delete(tmpCover);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        mBookItem.mCoverPath = mBookCover;
                        break;

                    default:
                        mBookItem = new BookItem(mBookPath);

                        break;
                }


                // Book items named "help" are skipped; the PDF branch falls back to pdfHandled.
                if (mBookItem != null && !mBookItem.mName.equals("help")) {


                    mBookItem.mType = fileT;
                    mBookItem.mReadTime = System.currentTimeMillis();
                    mBookItem.mClass = "\u4e66\u67b6";

                    if (BookFile.getTypeFromPath(entry.path) == 5) {
                        Book_Property bp = LayoutCore.getFileBookProperty(entry.path);
                        if (bp != null) {
                            mBookItem.mResourceId = bp.getBookMagazineId();
                            mBookItem.mResourceName = bp.getBookMagazineName();
                            mBookItem.mResourceType = bp.getZYBookType();
                        }
                    }
                    if (islocal) {

                        String ssx[] = mBookItem.mFile.split("/");

                        String ssy[] = SDCARD.getStorageDir().split("/");
                        String sdrootname = "0";
                        if (ssy.length > 0) {
                            sdrootname = ssy[ssy.length - 1];
                        }

                        // Uses the parent folder as the category unless it matches the last
                        // segment of the storage directory.
                        if (ssx.length >= 2 && !sdrootname.equals(ssx[ssx.length - 2])) {
                            mBookItem.mClass = ssx[ssx.length - 2];

                            dbAdapter.localInsertBook(mBookItem, 3);

                        } else {
                            dbAdapter.insertBook(mBookItem);
                        }
                    } else {
                        dbAdapter.insertBook(mBookItem);
                    }
                    TaskMgr.getInstance().addFeatureTask(28);

                    succ = true;
                } else {
                    succ = pdfHandled;
                }
            }
        } catch (Exception e) {
            LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
        }

        return succ;
    }

}
