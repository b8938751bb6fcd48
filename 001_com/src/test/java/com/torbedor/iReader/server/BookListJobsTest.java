package com.torbedor.iReader.server;

import static com.torbedor.iReader.server.StoreScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelMore;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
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
        // A finger's touch puts the screens in touch mode (no row of a list held selected).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PluginRely.invokeJavascriptActionDoCommend("{\"Action\":\"Enable\",\"Data\":{\"Enable\":\"booklist\",\"Action\":\"BookListChannel\"}}");
        return FromLauncher.opened(ActivityBookListChannel.class);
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

    /** A tap on the channel's row of the list; returns its detail page once it shows the list's first book. */
    static View detail(Activity channel, Catalogue catalogue, String[] list) throws Exception {
        View root = channel.getWindow().getDecorView();
        // A row draws its list's name itself (BookListItemTextView.title).
        View[] row = new View[1];
        FromLauncher.until(() -> (row[0] = named(root, list[0])) != null, 10000);
        assertNotNull(StoreScreensTest.shown(root), row[0]);
        Thread.sleep(600);
        FromLauncher.tap(row[0]);
        View detail = FromLauncher.opened(ActivityDetail.class).getWindow().getDecorView();
        waitFor(detail, catalogue.books.get(Integer.parseInt(list[3].split(",")[0])).name);
        return detail;
    }

    @Test
    public void aListOfTheChannelOpensWithItsBooks() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        String[] list = catalogue.subjects.get("2");
        View detail = detail(channel(StoreJobsTest.home()), catalogue, list);
        String[] ids = list[3].split(",");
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
    public void aTagOfTheChannelListsItsLists() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Activity channel = channel(StoreJobsTest.home());
        String[] list = catalogue.subjects.get("1");
        java.util.List<String> added = moreLists(catalogue, list[1].split(",")[1]);
        try {
            // The tags lie in the search panel, which the title bar's search opens.
            search(channel);
            FromLauncher.tap(waitFor(channel.getWindow().getDecorView(), list[1].split(",")[1]));
            ActivityBookListChannelMore screen = FromLauncher.opened(ActivityBookListChannelMore.class);
            View more = screen.getWindow().getDecorView();
            assertTrue(StoreScreensTest.shown(more), FromLauncher.until(() -> named(more, list[0]) != null, 10000));
            FromLauncher.tap(screen.titleBar.getLeftIconView());
            assertTrue("the tag's lists close", screen.isFinishing());
        } finally {
            catalogue.subjects.keySet().removeAll(added);
        }
    }

    @Test
    public void aListsRowsPutTheirBooksOnTheShelfAndABookTheServerLacksShowsTheFailure() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        String[] list = catalogue.subjects.get("1");
        String kept = list[3];
        // Three own free books make the list; the third leaves the store once the list's page shows.
        String[] names = {"Ember Road", "Cinder Vault", "Ash Harbour"};
        for (int i = 0; i < 3; i++) {
            Catalogue.Book b = new Catalogue.Book();
            b.id = 8111 + i;
            b.name = names[i];
            b.author = "Eda Moss";
            b.description = "A winter walk.";
            b.free = true;
            Catalogue.Chapter ch = new Catalogue.Chapter();
            ch.id = 1;
            ch.name = "Frost";
            ch.text = names[i] + " in the frost.";
            b.chapters.add(ch);
            catalogue.books.put(b.id, b);
        }
        list[3] = "8111,8112,8113";
        try {
            ActivityBookShelf home = AddToShelfJobTest.withRoom();
            StoreJobsTest.onWifi(); // on Wi-Fi the books' files download at once
            View page = detail(channel(home), catalogue, list);
            catalogue.books.remove(8113);
            for (String name : names) {
                // The row's add-to-shelf button, below the book's name.
                View row = FromLauncher.seek(page.findViewById(R.id.listView_lv), name);
                while (row.findViewById(R.id.book_add_to_bookshelf_tv) == null) {
                    row = (View) row.getParent();
                }
                Thread.sleep(600);
                FromLauncher.tap(FromLauncher.reveal(row.findViewById(R.id.book_add_to_bookshelf_tv)));
                String path = com.torbedor.iReader.app.PATH.getBookDir() + com.torbedor.iReader.tools.Util.getLegalFileName(name + ".txt");
                if (!name.equals(names[2])) {
                    assertTrue(name + " is not on the shelf", FromLauncher.until(() -> com.torbedor.iReader.DB.DBAdapter.getInstance().queryBook(path) != null && new java.io.File(path).exists(), 20000));
                    assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8").contains(name + " in the frost."));
                } else {
                    String fail = page.getContext().getString(R.string.booklist_detail_add_shelf_fail);
                    assertTrue("no failure toast", FromLauncher.until(() -> fail.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
                    FromLauncher.idle(500);
                    assertTrue(name + " was added", com.torbedor.iReader.DB.DBAdapter.getInstance().queryBook(path) == null && !new java.io.File(path).exists());
                }
            }
        } finally {
            list[3] = kept;
            catalogue.books.keySet().removeAll(java.util.List.of(8111, 8112, 8113));
        }
    }

    /** Twelve more lists with the tag, rows enough to fill the screen; returns their ids. */
    static java.util.List<String> moreLists(Catalogue catalogue, String tag) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ids.add(String.valueOf(900 + i));
            catalogue.subjects.put(ids.get(i), new String[]{"More of " + tag + " " + i, tag, "Twelve more.", "1,5"});
        }
        return ids;
    }

    @Test
    public void theChannelsSearchFindsTheListsHoldingAWordAndOpensOne() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        String[] sea = catalogue.subjects.get("1"), list = catalogue.subjects.get("2");
        String tags = list[1];
        list[1] += ",sea"; // both lists, and twelve more, hold the word searched
        java.util.List<String> added = moreLists(catalogue, "sea");
        try {
            searchAndOpen(catalogue, sea, list);
        } finally {
            list[1] = tags;
            catalogue.subjects.keySet().removeAll(added);
        }
    }

    private void searchAndOpen(Catalogue catalogue, String[] sea, String[] list) throws Exception {
        Activity channel = channel(StoreJobsTest.home());
        View field = search(channel).findViewById(R.id.booklist_channel_search_ll);
        assertTrue("the search field shows", field.isShown());
        Thread.sleep(600);
        FromLauncher.tap(field);
        // The search screen's field, given the word, and its search button.
        Activity screen = FromLauncher.opened(com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelSearch.class);
        ((android.widget.EditText) screen.findViewById(R.id.book_list__search_book_result_view__input_view)).setText("sea");
        Thread.sleep(600);
        FromLauncher.tap(screen.findViewById(R.id.book_list__search_book_result_view__search_view));
        // Both found lists show a row; the second's opens that list with its books.
        View found = screen.getWindow().getDecorView();
        assertTrue(StoreScreensTest.shown(found), FromLauncher.until(() -> named(found, sea[0]) != null, 10000));
        View page = detail(screen, catalogue, list);
        // Back from the list's page, then the search screen's own back icon.
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        FromLauncher.tap(((com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelSearch) screen).titleBar.getLeftIconView());
        assertTrue("the search screen closes", screen.isFinishing());
    }

    /** A tap on the title bar's search slides the list down off the search panel; returns the panel, drawn. */
    static View search(Activity channel) throws Exception {
        View root = channel.getWindow().getDecorView();
        Thread.sleep(600);
        FromLauncher.tap(waitFor(root, channel.getString(R.string.booklist_channel_search)));
        FromLauncher.frames(root, 400);
        return ((android.view.ViewGroup) root.findViewById(R.id.channel_layout)).getChildAt(0);
    }

    @Test
    public void aListCollectedOnItsDetailIsAmongMyFavourites() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Activity channel = channel(StoreJobsTest.home());
        String[] list = catalogue.subjects.get("1");
        android.widget.TextView collect = detail(channel, catalogue, list).findViewById(R.id.booklist_collect_num_tv);
        Thread.sleep(900);
        FromLauncher.tap(collect);
        assertTrue(collect.getText().toString(), FromLauncher.until(() -> collect.getText().toString().endsWith(" 1"), 10000));
        // My lists, opened from the channel, hold it among the favourites.
        Thread.sleep(600);
        FromLauncher.tap(waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)));
        waitFor(FromLauncher.opened(ActivityMyBookList.class).getWindow().getDecorView(), list[0]);
    }

    @Test
    public void aListMadeFromMyListsIsKeptAndShownThere() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = StoreJobsTest.home();
        Activity channel = channel(shelf);
        Activity addBooks = newList(channel, "Rainy days");
        String id = String.valueOf(addBooks.getIntent().getIntExtra("BOOK_LIST_ID", 0));
        assertEquals("Rainy days", catalogue.subjects.get(id)[0]);
        // My lists, opened again, show it.
        FromLauncher.tap(waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)));
        waitFor(FromLauncher.opened(ActivityMyBookList.class).getWindow().getDecorView(), "Rainy days");
    }

    @Test
    public void myListsShowAListMadeFromThemOnComingBack() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Activity channel = channel(StoreJobsTest.home());
        FromLauncher.tap(waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)));
        Activity mine = FromLauncher.opened(ActivityMyBookList.class);
        String id = String.valueOf(newListFrom(mine, "Snowy days").bookListId);
        try {
            // Back on the same my-lists screen, the new list shows.
            FromLauncher.front(mine);
            waitFor(mine.getWindow().getDecorView(), "Snowy days");
        } finally {
            catalogue.subjects.remove(id);
        }
    }

    /** My lists from the channel, its menu's create row, then a list of this name made; returns the add-books screen it opens. */
    static ActivityBookListAddBook newList(Activity channel, String name) throws Exception {
        FromLauncher.tap(waitFor(channel.getWindow().getDecorView(), channel.getString(R.string.my_booklist_title)));
        return newListFrom(FromLauncher.opened(ActivityMyBookList.class), name);
    }

    /** On my lists, its menu's create row, then a list of this name made; returns the add-books screen it opens. */
    static ActivityBookListAddBook newListFrom(Activity mine, String name) throws Exception {
        // The toolbar's "more options" button, then the create row of the menu it opens.
        androidx.appcompat.widget.Toolbar bar = ((com.torbedor.iReader.app.ui.ActivityBase) mine).mToolbar;
        java.util.ArrayList<View> more = new java.util.ArrayList<>();
        bar.findViewsWithText(more, mine.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Thread.sleep(600);
        FromLauncher.tap(more.get(0));
        View menu = org.robolectric.Shadows.shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView();
        Thread.sleep(600);
        FromLauncher.tap(waitFor(menu, bar.getMenu().findItem(R.id.menu_booklist_create_item).getTitle().toString()));
        Activity creater = FromLauncher.opened(ActivityBookListCreater.class);
        ((android.widget.EditText) creater.findViewById(R.id.book_list__create_manipulative__input_view)).setText(name);
        FromLauncher.tap(creater.findViewById(R.id.book_list__create_manipulative__submit_view));
        return FromLauncher.opened(ActivityBookListAddBook.class);
    }

    @Test
    public void theAddBooksSearchListsTheBooksOfAWordAndOneAddedIsInTheList() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        // Two own books holding the word searched.
        Catalogue.Book[] own = {new Catalogue.Book(), new Catalogue.Book()};
        for (int i = 0; i < 2; i++) {
            own[i].id = 8101 + i;
            own[i].name = i == 0 ? "Quillon Tide" : "Quillon Road";
            own[i].author = "Eda Moss";
            own[i].tags = "quillon";
            own[i].description = "A walk by the sea.";
            catalogue.books.put(own[i].id, own[i]);
        }
        String[] id = {""};
        try {
            ActivityBookListAddBook add = newList(channel(StoreJobsTest.home()), "Quillons");
            id[0] = String.valueOf(add.bookListId);
            // No bought books: the search panel shows; the word in its field, then its search button.
            View root = add.getWindow().getDecorView();
            View search = waitFor(root, add.getString(R.string.book_list__general__search));
            android.widget.EditText field = add.findViewById(R.id.book_list__search_book_result_view__input_view);
            FromLauncher.tap(field);
            // A word no book holds first: the empty view says so.
            field.setText("zyxwv");
            FromLauncher.tap(search);
            waitFor(root, add.getString(R.string.sorry_no_results_were_found));
            assertNotNull(StoreScreensTest.shown(root), FromLauncher.shown(root, add.getString(R.string.sorry_no_results_were_found)));
            field.setText("quillon");
            FromLauncher.tap(search);
            waitFor(root, own[0].name);
            View name = waitFor(root, own[1].name);
            assertNotNull(StoreScreensTest.shown(root), FromLauncher.shown(root, own[0].name));
            // The second row's add button, then the title bar's finish: the server's list holds that book.
            FromLauncher.tap(((View) name.getParent()).findViewById(R.id.book_list__book_item_view__add));
            FromLauncher.tap(add.finishButton);
            assertTrue(FromLauncher.until(() -> catalogue.subjects.get(id[0])[3].equals("8102"), 10000));
        } finally {
            catalogue.books.remove(8101);
            catalogue.books.remove(8102);
            catalogue.subjects.remove(id[0]);
        }
    }

    @Test
    public void theAddBooksScreenListsTheBooksTheUserBought() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf home = StoreJobsTest.home();
        FromLauncher.signIn("13800008181", "8181");
        String user = com.torbedor.iReader.account.Account.getInstance().getUserName();
        Catalogue.setPaid(user, 3, true);
        String id = "";
        try {
            ActivityBookListAddBook add = newList(channel(home), "Bought");
            id = String.valueOf(add.bookListId);
            // The bought book's row shows its name and author.
            View root = add.getWindow().getDecorView();
            waitFor(root, catalogue.books.get(3).name);
            assertNotNull(StoreScreensTest.shown(root), FromLauncher.shown(root, catalogue.books.get(3).author));
        } finally {
            Catalogue.setPaid(user, 3, false);
            catalogue.subjects.remove(id);
            com.torbedor.iReader.account.Account.getInstance().logout();
            com.torbedor.iReader.account.Account.getInstance().accountInfo.clear();
        }
    }
}
