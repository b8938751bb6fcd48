package app.book;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The shelf record a book gets when it is made from its file. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torbedor.iReader.JNI.core", shadows = BaseBookTest.Ebk3Header.class)
public class BaseBookTest {
    static final int BOOK_ID = 4321;

    /**
     * The engine stand-in reads no EBK3 header: this one gives an .ebk3 file the book ID its
     * header holds.
     */
    @Implements(core.class)
    public static class Ebk3Header {
        @Implementation
        public static BookInfo getFileBookInfo(String path) {
            BookInfo info = new BookInfo();
            info.mTitle = "Tide";
            info.mBookID = BOOK_ID;
            info.mBookType = 10;
            return info;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewEbk3BookIsStoredWithTheBookIdOfItsFile() throws Exception {
        DBAdapter.getInstance().init();
        File file = folder.newFile("tide.ebk3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        BaseBook book = BaseBook.createBook(file.getPath());
        assertEquals(BOOK_ID, book.bookItem.mBookID);
        BookItem stored = DBAdapter.getInstance().queryBook(file.getPath());
        assertEquals(BOOK_ID, stored.mBookID);
    }
}
