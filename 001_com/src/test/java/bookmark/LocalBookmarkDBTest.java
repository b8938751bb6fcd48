package bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Bookmarks of the older reader: stored in SQLite per file and page, and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalBookmarkDBTest {
    private LocalBookmarkDB db;

    @Before
    public void open() {
        db = new LocalBookmarkDB(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    private static Bookmark mark(String file, int page, long time) {
        Bookmark b = new Bookmark();
        b.setFileIdentity(file);
        b.setPageIndex(page);
        b.setAddedTime(time);
        return b;
    }

    @Test
    public void aStoredBookmarkIsFoundByItsFileAndPage() {
        db.addBookmark(mark("/books/a.txt", 12, 1700000000000L));

        Bookmark read = db.queryByFileAndPage("/books/a.txt", 12);
        assertNotNull(read);
        assertEquals("/books/a.txt", read.getFileIdentity());
        assertEquals(12, read.getPageIndex());
        assertEquals(1700000000000L, read.getAddedTime());
        assertNull(db.queryByFileAndPage("/books/a.txt", 13));
    }

    @Test
    public void removingTouchesOnlyThatPageOrThatFile() {
        db.addBookmark(mark("/books/a.txt", 1, 1L));
        db.addBookmark(mark("/books/a.txt", 2, 2L));
        db.addBookmark(mark("/books/b.txt", 1, 3L));

        db.removeBookmark(mark("/books/a.txt", 1, 0L));
        assertNull(db.queryByFileAndPage("/books/a.txt", 1));
        assertNotNull(db.queryByFileAndPage("/books/a.txt", 2));

        db.removeByFile("/books/a.txt");
        assertNull(db.queryByFileAndPage("/books/a.txt", 2));
        assertNotNull(db.queryByFileAndPage("/books/b.txt", 1));
    }
}
