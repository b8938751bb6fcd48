/*
 * Opens a book through the layoutCore engine in mode 1. isSupportVirtualPage copies the engine's
 * book property into bookItem and saves it, applies the read config, sets up recommendations,
 * inserts covers and loads highlights. It then opens the saved read position. getRecommendTexts
 * creates a DocFeature service on first use and samples catalog text through collectDocStrings and
 * readDocString.
 */
package app.book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Plug.Service.DocFeature;
import com.torbedor.iReader.Plug.Service.IPlugDFService;
import com.torbedor.iReader.app.PATH;

import java.util.ArrayList;

public class BookOpener extends ChapterFooterBase {

    /**
     * Shared by all instances and created lazily by getRecommendTexts, so readDocString returns
     * null until that has run.
     */
    public static IPlugDFService docService;

    @Override
    public final ArrayList<String> getRecommendTexts() {
        if (docService == null) {
            docService = new DocFeature();
        }
        return docService == null ? null : collectDocStrings();
    }

    public final String readDocString(int index) {
        if (docService == null) {
            return null;
        }
        // Reads a string of the service's length at the given catalog index; the direction flag is
        // the negation of getDocDirction, since true ^ x equals !x.
        String str = layoutCore.readStringFromTxt(index, docService.getDocStrLen(), true ^ docService.getDocDirction());
        if (str == null) {
            return null;
        }
        return str;
    }

    public final ArrayList<String> collectDocStrings() {
        ArrayList<String> result = new ArrayList<>();
        // With more than five catalog entries, reads entries 1, 2, 3 and the last two, skipping
        // entry 0; for example, 10 entries give 1, 2, 3, 8, 9. With one to five entries, every
        // index is read. With none, the list is empty. Null strings are added as they come.
        int total = layoutCore.getCatalogCount();
        if (total > 5) {
            result.add(readDocString(1));
            result.add(readDocString(2));
            result.add(readDocString(3));
            int last = layoutCore.getCatalogCount() - 1;
            result.add(readDocString(last - 1));
            result.add(readDocString(last));
        } else if (total > 0) {
            int last = layoutCore.getCatalogCount() - 1;
            for (int index = 0; index <= last; index++) {
                result.add(readDocString(index));
            }
        }
        return result;
    }

    @Override
    public boolean isSupportVirtualPage() {
        LayoutCore layoutCore = this.layoutCore;
        // Without a layout engine, no book data is touched and false is returned.
        if (layoutCore == null) {
            return false;
        }
        Book_Property property = layoutCore.getBookProperty();
        if (property != null) {
            bookItem.mAuthor = property.getBookAuthor();
            bookItem.mName = property.getBookName();
            bookItem.mBookID = property.getBookId();
            bookItem.mType = property.getBookType();
            DBAdapter.getInstance().updateBook(bookItem);
        }
        applyReadConfig();
        initRecommend();
        // Sets the copyright page as both the horizontal (1) and the vertical (2) cover, before the
        // saved reading position is opened.
        this.layoutCore.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
        this.layoutCore.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
        loadHighLights();
        // The result is whatever openPosition reports for the stored read position and the flag
        // field.
        return this.layoutCore.openPosition(bookItem.mReadPosition, flag);
    }

    @Override
    public int getOpenMode() {
        return 1;
    }

    public BookOpener(String filePath) {
        super(filePath);
    }
}
