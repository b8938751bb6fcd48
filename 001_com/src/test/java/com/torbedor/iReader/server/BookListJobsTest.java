package com.torbedor.iReader.server;

import static com.torbedor.iReader.server.StoreScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.read.R;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Book lists from the program's start: the store's book-list channel, a list's detail, my lists and a new list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookListJobsTest {

    /** From the home screen, the book-list channel as a store page's script opens it. */
    static Activity channel(ActivityBookShelf shelf) throws Exception {
        PluginRely.invokeJavascriptActionDoCommend("{\"Action\":\"Enable\",\"Data\":{\"Enable\":\"booklist\",\"Action\":\"BookListChannel\"}}");
        return StoreJobsTest.next(shelf);
    }

    /** The channel row that draws the given list name, if shown. */
    static View named(View v, String name) {
        if (v instanceof com.torbedor.iReader.online.ui.booklist.BookListItemTextView) {
            return name.equals(((com.torbedor.iReader.online.ui.booklist.BookListItemTextView) v).title) ? v : null;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = named(((android.view.ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aListOfTheChannelOpensWithItsBooks() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = StoreJobsTest.home();
        Activity channel = channel(shelf);
        String[] list = catalogue.subjects.get("2");
        View root = channel.getWindow().getDecorView();
        // A row draws its list's name itself (BookListItemTextView.title).
        View[] row = new View[1];
        FromLauncher.until(() -> (row[0] = named(root, list[0])) != null, 10000);
        assertNotNull(StoreScreensTest.shown(root), row[0]);
        while (row[0].getId() != R.id.booklist_bottom_ll) {
            row[0] = (View) row[0].getParent();
        }
        row[0].performClick();
        View detail = StoreJobsTest.next(channel).getWindow().getDecorView();
        String[] ids = list[3].split(",");
        waitFor(detail, catalogue.books.get(Integer.parseInt(ids[0])).name);
        // Its list holds the list's books (the later rows lie below the screen).
        android.widget.ListAdapter books = ((android.widget.ListView) detail.findViewById(R.id.listView_lv)).getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < books.getCount(); i++) {
            if (books.getItem(i) instanceof yb.BookInfo2) {
                names.add(((yb.BookInfo2) books.getItem(i)).bookName);
            }
        }
        java.util.List<String> expected = new java.util.ArrayList<>();
        for (String id : ids) {
            expected.add(catalogue.books.get(Integer.parseInt(id)).name);
        }
        assertEquals(expected, names);
    }

    @Test
    public void aListMadeFromMyListsIsKeptAndShownThere() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = StoreJobsTest.home();
        Activity channel = channel(shelf);
        waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)).performClick();
        Activity mine = StoreJobsTest.next(channel);
        ((com.torbedor.iReader.app.ui.ActivityBase) mine).mToolbar.getMenu().performIdentifierAction(R.id.menu_booklist_create_item, 0);
        Activity creater = StoreJobsTest.next(mine);
        ((android.widget.EditText) creater.findViewById(R.id.book_list__create_manipulative__input_view)).setText("Rainy days");
        creater.findViewById(R.id.book_list__create_manipulative__submit_view).performClick();
        Activity addBooks = StoreJobsTest.next(creater);
        String id = String.valueOf(addBooks.getIntent().getIntExtra("BOOK_LIST_ID", 0));
        assertEquals("Rainy days", catalogue.subjects.get(id)[0]);
        // My lists, opened again, show it.
        waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)).performClick();
        waitFor(StoreJobsTest.next(channel).getWindow().getDecorView(), "Rainy days");
    }
}
