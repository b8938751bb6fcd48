package app.bookshelf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookshelf.data.IreaderDbHelper;
import q8.ShelfManager;
import shelfholder.BookHolder;

/** Job: the home shelf deletes its selected books, with their files (a comic's pages too), on its delete worker. */
@RunWith(RobolectricTestRunner.class)
public class DeleteBookThreadTest {

    @Test
    public void selectedBookAndItsFileAreDeletedBetweenStartAndDoneMessages() throws Exception {
        // The adapter and its helper are app singletons: reopen them on this test's database.
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "home-shelf.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Chapter 1\nOn the home shelf.\n".getBytes("UTF-8"));
        }
        BookItem book = new BookItem(file.getAbsolutePath());
        long id = DBAdapter.getInstance().insertBook(book);
        assertTrue(id > 0);
        BookHolder selected = new BookHolder();
        selected.id = id;
        selected.path = file.getAbsolutePath();
        selected.name = book.mName;
        // A comic with it (a shelf comic's type is its .zyc file's, 5; its resourceType 2), a page in its folder.
        File comicFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "comic.zyc");
        new FileOutputStream(comicFile).close();
        BookItem comicItem = new BookItem(comicFile.getAbsolutePath());
        comicItem.mType = 5;
        BookHolder comic = new BookHolder();
        comic.id = DBAdapter.getInstance().insertBook(comicItem);
        comic.path = comicFile.getAbsolutePath();
        comic.type = 5;
        comic.resourceType = 2;
        comic.bookId = 7312;
        File pages = new File(com.torbedor.iReader.app.PATH.getCartoonBookDir("7312"));
        pages.mkdirs();
        new FileOutputStream(new File(pages, "1.zyb")).close();
        ShelfManager.getInstance().clearSelection();
        ShelfManager.getInstance().addSelected(selected);
        ShelfManager.getInstance().addSelected(comic);

        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        DeleteBookThread thread = new DeleteBookThread(handler, true);
        thread.restart();
        thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DBAdapter.getInstance().queryBook(file.getAbsolutePath()));
        assertFalse(file.exists());
        assertFalse("the comic's pages are left", pages.exists());
        assertEquals(0, ShelfManager.getInstance().getSelectedCount());
        assertEquals(Integer.valueOf(201), messages.get(0));
        assertEquals(Integer.valueOf(202), messages.get(messages.size() - 1));
    }
}
