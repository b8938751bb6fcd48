package com.torbedor.iReader.server;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
import com.torbedor.read.R;

import java.net.URI;

import app.util5.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** From the launcher: a store book's detail adds it to the shelf, and the shelf tab shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddToShelfJobTest {

    /** From the launcher, on a phone with its shared storage mounted and room on it; a new process reads that afresh. */
    public static ActivityBookShelf withRoom() throws Exception {
        StorageUtils.externalStorageState = -1;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        return StoreJobsTest.home();
    }

    @Test
    public void aBooksDetailAddsItToTheShelf() throws Exception {
        Catalogue.Book book = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.books.get(1);
        ActivityBookShelf home = withRoom();
        // The shelf tab is seen first; the add comes after it has loaded.
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        addedOnShelf(home, shelf, book);
    }

    @Test
    public void aBookGoneFromTheServerIsToldOutOfStockAndNotShelved() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Catalogue.Book book = catalogue.books.get(1);
        java.util.Map<Integer, Catalogue.Book> kept = new java.util.LinkedHashMap<>(catalogue.books);
        ActivityBookShelf home = withRoom();
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        View page = StoreJobsTest.detail(home, book);
        catalogue.books.remove(book.id);
        try {
            Thread.sleep(600);
            FromLauncher.tap(page.findViewById(R.id.book_detail_add_bookshelf));
            String gone = home.getString(R.string.book_out_of_stock);
            assertTrue("no out-of-stock toast", FromLauncher.until(() -> gone.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
            FromLauncher.idle(500);
            FromLauncher.backToShelf(home);
            assertTrue(book.name + " is on the shelf", cover(home, shelf.gridShelf, book.name) == null);
        } finally {
            catalogue.books.clear();
            catalogue.books.putAll(kept);
        }
    }

    @Test
    public void addingABookAgainOpensTheStoreHostsShelfWithIt() throws Exception {
        Catalogue.Book book = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.books.get(1);
        ActivityBookShelf home = withRoom();
        FromLauncher.openShelf(home);
        View page = StoreJobsTest.detail(home, book);
        TextView add = page.findViewById(R.id.book_detail_add_bookshelf);
        FromLauncher.tap(add);
        // The program tells the add: "<name> added to the shelf".
        assertTrue("no add toast", FromLauncher.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(book.name), 10000));
        // On the shelf already: a second tap opens the store host on its shelf, which lists the book.
        Thread.sleep(600);
        FromLauncher.tap(add);
        HomeActivity host = FromLauncher.opened(HomeActivity.class);
        assertTrue("the host's shelf shows " + book.name, FromLauncher.until(() -> {
            HomeBookShelfFragment shelf = (HomeBookShelfFragment) host.fragmentCache.get(HomeBookShelfFragment.class);
            return shelf != null && cover(host, shelf.gridBookShelf, book.name) != null;
        }, 10000));
    }

    @Test
    public void aStoreBookOnTheShelfGoesIntoABookListFromTheEditBar() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Catalogue.Book book = catalogue.books.get(1), other = catalogue.books.get(2);
        ActivityBookShelf home = withRoom();
        FromLauncher.signIn("13800005757", "5757");
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        addedOnShelf(home, shelf, book);
        View otherCover = addedOnShelf(home, shelf, other);
        // A long press starts editing; the edit bar's "add to book list" brings up my lists, whose
        // "create new" row makes a list of the ticked book.
        Thread.sleep(600);
        FromLauncher.press(otherCover, 800);
        FromLauncher.frames(home.getWindow().getDecorView(), 600);
        FromLauncher.tap(toBookList(shelf, home.getString(R.string.book_list_add_to_book_list_dialog__create_new)));
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no name field", FromLauncher.until(() -> name.getCurrentFocus() instanceof android.widget.EditText, 5000));
        ((android.widget.EditText) name.getCurrentFocus()).setText("Evening reads");
        Thread.sleep(600);
        FromLauncher.tap(name.findViewById(android.R.id.button1));
        assertTrue("no list made", FromLauncher.until(() -> named(catalogue, "Evening reads") != null, 10000));
        // The book ticked instead, the list picked in the dialog takes it.
        Thread.sleep(600);
        FromLauncher.tap(cover(home, shelf.gridShelf, other.name));
        Thread.sleep(600);
        FromLauncher.tap(cover(home, shelf.gridShelf, book.name));
        FromLauncher.tap(toBookList(shelf, "Evening reads"));
        String[] list = named(catalogue, "Evening reads");
        assertTrue(list[3], FromLauncher.until(() -> ("," + list[3] + ",").contains("," + book.id + ","), 10000));
        // My lists, from the book-list channel, open the list's page, which shows the book.
        Activity channel = BookListJobsTest.channel(home);
        FromLauncher.tap(StoreScreensTest.waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)));
        Thread.sleep(600);
        FromLauncher.tap(StoreScreensTest.waitFor(FromLauncher.opened(ActivityMyBookList.class).getWindow().getDecorView(), "Evening reads"));
        View page = FromLauncher.opened(ActivityDetail.class).getWindow().getDecorView();
        StoreScreensTest.waitFor(page, other.name);
        FromLauncher.seek(page.findViewById(R.id.listView_lv), book.name);
    }

    /** The kept list of that name, or null; read under the lock the server's list creation holds, as its threads add to the map. */
    static String[] named(Catalogue catalogue, String name) {
        synchronized (catalogue.subjects) {
            return catalogue.subjects.values().stream().filter(l -> l[0].equals(name)).findFirst().orElse(null);
        }
    }

    /** The edit bar's "add to book list" tapped; returns the row of the dialog that shows the text. */
    static View toBookList(BookShelfFragment shelf, String text) throws Exception {
        Thread.sleep(600);
        FromLauncher.tap(shelf.bottomLayout.addToBooklistLayout);
        View[] row = new View[1];
        assertTrue("no dialog row " + text, FromLauncher.until(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (row[0] = FromLauncher.shown(d.getWindow().getDecorView(), text)) != null;
        }, 10000));
        Thread.sleep(600);
        return row[0];
    }

    /** The book's detail's "add to shelf" tapped; back from the detail, the shelf grid shows its cover, which is returned. */
    static View addedOnShelf(ActivityBookShelf home, BookShelfFragment shelf, Catalogue.Book book) throws Exception {
        View page = StoreJobsTest.detail(home, book);
        Thread.sleep(600);
        FromLauncher.tap(page.findViewById(R.id.book_detail_add_bookshelf));
        FromLauncher.idle(500);
        // Back from the detail, the shelf comes to the front again.
        FromLauncher.backToShelf(home);
        View[] cover = new View[1];
        assertTrue("the shelf grid shows " + book.name, FromLauncher.until(() -> (cover[0] = cover(home, shelf.gridShelf, book.name)) != null, 10000));
        return cover[0];
    }

    /** The cover in the screen's shelf grid that holds the book of that name, else null. */
    static View cover(android.app.Activity home, ViewGroup grid, String name) {
        return FromLauncher.coverWhere(home, grid, v -> v.getBookItem(0) != null && name.equals(v.getBookItem(0).name));
    }
}
