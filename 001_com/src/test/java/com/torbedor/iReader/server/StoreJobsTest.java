package com.torbedor.iReader.server;

import static com.torbedor.iReader.server.StoreScreensTest.shown;
import static com.torbedor.iReader.server.StoreScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.ComicReadThroughTest;
import com.torbedor.iReader.account.vip.VipHomeActivity;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.read.ui.ReaderFromShelfTest;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.read.R;
import com.torbedor.read.kt.rank.fragment.RankCategoryFragment;

import java.lang.reflect.Proxy;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.bookshelf.data.NotifyPrefs;
import app.ixbebex.DrmTokenTask;
import nb.StoreNavigator;

/** Store jobs from the program's start: the store's own host, a category's books and their filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreJobsTest {

    /** Starts the server and the program from its launcher; returns the home screen. */
    public static ActivityBookShelf home() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        return FromLauncher.home();
    }

    /** The phone's network is Wi-Fi. */
    public static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** From the home screen, on Wi-Fi, the book found by the shelf's search: its detail page, shown. */
    public static View detail(ActivityBookShelf shelf, Catalogue.Book book) throws Exception {
        onWifi();
        return FromLauncher.searchedDetail(shelf, book);
    }

    @Test
    public void readNowOnADetailOpensItsFreeChapterInTheReader() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = home();
        // Read now: the book's first chapter is fetched with its key, and the reader opens there.
        View page = detail(shelf, catalogue.books.get(2));
        FromLauncher.tap(page.findViewById(R.id.book_detail_read_now));
        Intent reader = FromLauncher.next(Activity_RalvoLia_TXT.class);
        assertEquals(Activity_RalvoLia_TXT.class.getName(), reader.getComponent().getClassName());
        assertNotNull(DrmTokenTask.getDrmToken(2, 1, null));
    }

    /** Back on an online book that read now put on the shelf asks once for its update notices; answered, back ends the reader. */
    @Test
    public void backOnAShelvedOnlineBookAsksForItsUpdateNoticesThenEndsTheReader() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        View page = detail(home(), catalogue.books.get(2));
        FromLauncher.tap(page.findViewById(R.id.book_detail_read_now));
        Activity_RalvoLia_TXT reader = FromLauncher.opened(Activity_RalvoLia_TXT.class);
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        // A back key puts the reading guide away; the next one asks, half a second later, about the book's update notices.
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            FromLauncher.back(reader);
        }
        FromLauncher.back(reader);
        FromLauncher.idle(600);
        androidx.appcompat.app.AlertDialog ask = reader.getAlertDialogController().dialog;
        assertTrue("no question", ask != null && ask.isShowing() && !reader.isFinishing());
        // Answered (cancel), back ends the reader.
        FromLauncher.tap(ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        FromLauncher.back(reader);
        FromLauncher.idle(600);
        assertTrue(reader.isFinishing());
    }

    /** After a book opened from the store closes, the shelf takes taps: its cover opens the book again. */
    @Test
    public void afterAStoreOpenedBookClosesItsShelfCoverOpensIt() throws Exception {
        Catalogue.Book book = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue.books.get(2);
        ActivityBookShelf home = home();
        FromLauncher.tap(detail(home, book).findViewById(R.id.book_detail_read_now));
        Activity_RalvoLia_TXT reader = FromLauncher.opened(Activity_RalvoLia_TXT.class);
        closeReader(reader);
        FromLauncher.backToShelf(home);
        com.torbedor.iReader.bookshelf.ui.BookShelfFragment shelf = (com.torbedor.iReader.bookshelf.ui.BookShelfFragment) home.mainTabFragment.getCurrentFragment();
        View[] cover = new View[1];
        assertTrue(FromLauncher.until(() -> (cover[0] = AddToShelfJobTest.cover(home, shelf.gridShelf, book.name)) != null, 10000));
        Thread.sleep(600);
        FromLauncher.tap(cover[0]);
        FromLauncher.next(Activity_RalvoLia_TXT.class);
    }

    /** OK on the update question turns the book's notice on: read again, the book closes on back without asking. */
    @Test
    public void afterOkOnTheUpdateQuestionTheBookReadAgainClosesOnBackWithoutIt() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        View page = detail(home(), catalogue.books.get(1));
        allowNotifications();
        try {
            Activity_RalvoLia_TXT reader = readNow(page);
            FromLauncher.tap(backAsks(reader).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(FromLauncher.until(() -> catalogue.updateNotices.values().stream().anyMatch(on -> on.contains("1")), 10000));
            FromLauncher.back(reader);
            Activity_RalvoLia_TXT again = readNow(page);
            assertTrue(FromLauncher.until(() -> again.getRalvoLiaFragment().updateNotifyOn, 10000)); // read at open
            assertNull("asked again", backAsks(again));
            assertTrue(again.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
            catalogue.updateNotices.clear();
        }
    }

    /** Signed in, OK with "subscribe all books" ticked: a second book's back asks nothing, turns its notice on, and back closes it. */
    @Test
    public void withSubscribeAllTickedASecondBooksBackDoesNotAsk() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = home();
        FromLauncher.signIn("13800009292", "9292");
        View first = detail(shelf, catalogue.books.get(1)), second = detail(shelf, catalogue.books.get(3));
        allowNotifications();
        try {
            Activity_RalvoLia_TXT reader = readNow(first);
            androidx.appcompat.app.AlertDialog ask = backAsks(reader);
            FromLauncher.tap(ask.findViewById(R.id.delete_source_checkbox));
            FromLauncher.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
            FromLauncher.back(reader);
            Activity_RalvoLia_TXT next = readNow(second);
            assertNull("asked", backAsks(next));
            assertTrue(FromLauncher.until(() -> catalogue.updateNotices.values().stream().anyMatch(on -> on.contains("3")), 10000));
            FromLauncher.back(next);
            FromLauncher.idle(600);
            assertTrue(next.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
            catalogue.updateNotices.clear();
            NotifyPrefs.instance = null; // the tick, kept for this user
        }
    }

    /** The phone lets the app post notifications (the host's notification service says no), as the notice's switch and OK on the question ask first. */
    public static void allowNotifications() {
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", Proxy.newProxyInstance(StoreJobsTest.class.getClassLoader(),
                new Class<?>[]{INotificationManager.class}, (p, m, a) -> m.getName().equals("areNotificationsEnabledForPackage") ? (Object) true
                        : ReflectionHelpers.defaultValueForType(m.getReturnType().getName())));
    }

    /** Read now on a detail page: the reader, its reading guide put away by a back key. */
    static Activity_RalvoLia_TXT readNow(View page) throws Exception {
        Thread.sleep(600);
        FromLauncher.tap(page.findViewById(R.id.book_detail_read_now));
        Activity_RalvoLia_TXT reader = FromLauncher.opened(Activity_RalvoLia_TXT.class);
        if (reader.getRalvoLiaFragment().guideUI != null && reader.getRalvoLiaFragment().guideUI.isShowing()) {
            FromLauncher.back(reader);
        }
        return reader;
    }

    /** Back until the reader ends (the reading guide put away, the update-notice question, if asked, cancelled). */
    static void closeReader(Activity_RalvoLia_TXT reader) {
        for (int i = 0; i < 5 && !reader.isFinishing(); i++) {
            androidx.appcompat.app.AlertDialog ask = reader.getAlertDialogController().dialog;
            if (ask != null && ask.isShowing()) {
                FromLauncher.tap(ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
            } else {
                FromLauncher.back(reader);
            }
            FromLauncher.idle(600);
        }
        assertTrue(reader.isFinishing());
    }

    /** Back on the reader: the update-notice question shown half a second later, else null. */
    static androidx.appcompat.app.AlertDialog backAsks(Activity_RalvoLia_TXT reader) {
        FromLauncher.back(reader);
        FromLauncher.idle(600);
        androidx.appcompat.app.AlertDialog ask = reader.getAlertDialogController().dialog;
        return ask != null && ask.isShowing() ? ask : null;
    }

    @Test
    public void buyingAPaidBookEndsAtItsOrderPageUnpaid() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = home();
        View page = detail(shelf, catalogue.books.get(4));
        FromLauncher.tap(page.findViewById(R.id.book_detail_buy));
        ActivityFee fee = FromLauncher.opened(ActivityFee.class);
        String url = shadowOf(fee.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/packorder") && url.contains("bid=4&"));
    }

    @Test
    public void theStoreHostShowsTheTabsItRegisters() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        Menu menu = host.bottomNavigation.getMenu();
        assertEquals(HomeActivity.tabs.size(), menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertNotNull(HomeActivity.tabs.get(menu.getItem(i).getItemId()));
        }
    }

    @Test
    public void theRankingTabListsAnAudiencesBooksByScore() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        View root = host.getWindow().getDecorView();
        Thread.sleep(600);
        FromLauncher.tap(host.bottomNavigation.findViewById(R.id.home_rank));
        // The first ranking is the female audience's: book 1 (score 9.2) above book 3 (8.9).
        int[] first = new int[2], second = new int[2];
        waitFor(root, catalogue.books.get(1).name).getLocationInWindow(first);
        waitFor(root, catalogue.books.get(3).name).getLocationInWindow(second);
        assertTrue(shown(root), first[1] < second[1]);
        // A row: number, cover and title side by side; the author line under the title, the hot count under that.
        View title = waitFor(root, catalogue.books.get(1).name);
        View row = (View) title.getParent();
        int[] num = place(row.findViewById(R.id.num)), cover = place(row.findViewById(R.id.iv_cover)), name = place(title),
                author = place(row.findViewById(R.id.author)), hot = place(row.findViewById(R.id.tv_hot));
        String at = java.util.Arrays.deepToString(new int[][]{num, cover, name, author, hot});
        assertTrue(at, num[2] <= cover[0] && cover[2] <= name[0] && name[3] <= author[1] && author[3] <= hot[1]
                && author[0] == name[0] && hot[3] <= row.getHeight() + place(row)[1]);
        // The second tab, tapped, shows the male audience's ranking in place of the first; a tap on its top row's title, beside
        // the rules' column, opens that book.
        RankCategoryFragment rank = (RankCategoryFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankCategoryFragment).findFirst().get();
        Thread.sleep(600);
        FromLauncher.tap(rank.getBinding().tabLayout.getTabAt(1).view);
        FromLauncher.frames(root, 600);
        Catalogue.Book male = catalogue.books.get(4);
        assertTrue(shown(root), FromLauncher.until(() -> FromLauncher.shown(root, male.name) != null
                && FromLauncher.shown(root, catalogue.books.get(1).name) == null, 10000));
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.shown(root, male.name));
        waitFor(root.findViewById(R.id.fragment_container), R.id.book_name_tv, male.name);
        // The back key leaves the detail, its host's last page: the ranking shows again. The window is in touch mode, as
        // after a finger's taps on a phone (the host's taps skip that), so no focused tab takes the key.
        Thread.sleep(600);
        root.requestFocusFromTouch();
        FromLauncher.back(host);
        assertTrue(shown(root), FromLauncher.until(() -> root.findViewById(R.id.book_name_tv) == null
                && FromLauncher.shown(root, male.name) != null, 5000));
    }

    @Test
    public void aSearchedDetailAloneInItsScreenClosesByItsBackIcon() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        // A second mystery: the detail's related books show it, its cover opens its detail, and the back key returns.
        Catalogue.Book other = new Catalogue.Book();
        other.id = 62;
        other.name = "Bridge of Smoke";
        other.author = other.tags = other.description = other.putAway = other.audience = "";
        other.category = catalogue.books.get(2).category;
        other.categoryId = catalogue.books.get(2).categoryId;
        catalogue.books.put(other.id, other);
        try {
            View page = detail(home(), catalogue.books.get(2));
            View related = FromLauncher.seek(((android.view.ViewGroup) page.findViewById(R.id.book_detail_content_viewpager)).getChildAt(0), page.getContext().getString(R.string.book_detail_related));
            FromLauncher.tap(FromLauncher.reveal(((android.view.ViewGroup) related.getParent()).getChildAt(1)));
            waitFor(page, other.name);
            Activity store = APP.getCurrActivity();
            FromLauncher.back(store);
            assertTrue(FromLauncher.until(() -> StoreScreensTest.find(page, other.name) == null, 5000));
            Thread.sleep(600);
            FromLauncher.tap(page.findViewById(R.id.back_view));
            assertTrue(store instanceof BookStoreMainActivity && store.isFinishing());
        } finally {
            catalogue.books.remove(other.id);
        }
    }

    @Test
    public void aDetailOpenedFromAVipPageCardClosesByItsBackIconToTheVipPage() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = home();
        // The VIP page's entries show only in VIP mode, which this build is not (APP.isVipMode): the test makes their call.
        VipHomeActivity.start(shelf);
        VipHomeActivity vip = FromLauncher.opened(VipHomeActivity.class);
        View root = vip.getWindow().getDecorView();
        Catalogue.Book book = catalogue.books.get(4);
        View card = FromLauncher.reveal(waitFor(root, book.name));
        Thread.sleep(600);
        FromLauncher.tap(card);
        waitFor(root, R.id.book_name_tv, book.name);
        Thread.sleep(600);
        FromLauncher.tap(root.findViewById(R.id.back_view));
        assertTrue(shown(root), FromLauncher.until(() -> root.findViewById(R.id.book_name_tv) == null, 5000)
                && !vip.isFinishing() && StoreScreensTest.find(root, book.name) != null);
    }

    @Test
    public void aBookTappedInTheListOfADetailsTagOpensItsDetail() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Catalogue.Book book = catalogue.books.get(2);
        View page = detail(home(), book);
        androidx.fragment.app.FragmentManager pages = ((BookStoreMainActivity) APP.getCurrActivity()).getSupportFragmentManager();
        // The detail's first tag lists the books carrying it; the book tapped there opens its detail over the list.
        FromLauncher.tap(FromLauncher.reveal(waitFor(page, book.tags.split(",")[0])));
        View[] row = new View[1];
        assertTrue(shown(page), FromLauncher.until(() -> page.findViewById(R.id.more_list_recyclerview) != null
                && (row[0] = FromLauncher.shown(page.findViewById(R.id.more_list_recyclerview), book.name)) != null, 10000));
        Thread.sleep(600);
        FromLauncher.tap(row[0]);
        FromLauncher.idle(300);
        androidx.fragment.app.Fragment top = pages.getFragments().get(pages.getFragments().size() - 1);
        assertTrue(String.valueOf(top), top instanceof BookDetailFragment);
        waitFor(top.getView(), R.id.book_name_tv, book.name);
    }

    @Test
    public void aDetailLeftForTheReadersCatalogDetailStillClosesByItsBackIcon() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Catalogue.Book book = catalogue.books.get(2);
        View page = detail(home(), book);
        Activity first = APP.getCurrActivity();
        FromLauncher.tap(page.findViewById(R.id.book_detail_read_now));
        Activity_RalvoLia_TXT reader = FromLauncher.opened(Activity_RalvoLia_TXT.class);
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            fragment.guideUI.dismiss();
        }
        // Reader menu, catalog, and the catalog's book line: the book's detail in a second store screen.
        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.mControl.getWindow(900000000), reader.getString(R.string.catalog));
        FromLauncher.frames(ReaderFromShelfTest.page(fragment), 500);
        FromLauncher.tap(fragment.mControl.getWindow(900000008).findViewById(R.id.fl_top_info));
        BookStoreMainActivity second = FromLauncher.opened(BookStoreMainActivity.class);
        waitFor(second.getWindow().getDecorView(), R.id.book_name_tv, book.name);
        // The back key closes the second store screen; back at the first one, its detail's back icon leaves it.
        back(second);
        assertTrue(second.isFinishing());
        FromLauncher.front(first);
        Thread.sleep(600);
        FromLauncher.tap(page.findViewById(R.id.back_view));
        assertTrue(first.isFinishing());
    }

    /** The back key on a screen at the front. */
    static void back(Activity screen) throws InterruptedException {
        FromLauncher.front(screen);
        Thread.sleep(600);
        screen.getWindow().getDecorView().requestFocusFromTouch();
        FromLauncher.back(screen);
    }

    @Test
    public void aBookTappedInASectionsMoreListOpensItsDetail() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        View root = host.getWindow().getDecorView();
        Thread.sleep(600);
        FromLauncher.tap(host.bottomNavigation.findViewById(R.id.home_store));
        // The section's title opens its "more" list; a tap on a book there opens that book's detail.
        Catalogue.Section section = catalogue.section("featured_rated");
        Catalogue.Book book = catalogue.sectionBooks(section).get(0);
        FromLauncher.tap(waitFor(root, section.name));
        View list = FromLauncher.opened(BookStoreMainActivity.class).getWindow().getDecorView();
        View[] row = new View[1];
        assertTrue(shown(list), FromLauncher.until(() -> list.findViewById(R.id.more_list_recyclerview) != null
                && (row[0] = FromLauncher.shown(list.findViewById(R.id.more_list_recyclerview), book.name)) != null, 10000));
        Thread.sleep(600);
        FromLauncher.tap(row[0]);
        waitFor(list, R.id.book_name_tv, book.name);
    }

    @Test
    public void aGenreOtherThanTheFirstOnTheHostShelfsRowListsItsOwnBooks() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        // The row holds the four most read genres: science fiction, mystery, romance, fantasy. A tap on the second, mystery,
        // opens its list: its book, and not the first genre's.
        HomeBookShelfFragment shelf = (HomeBookShelfFragment) host.fragmentCache.get(HomeBookShelfFragment.class);
        assertTrue("no genre row", FromLauncher.until(() -> shelf.genresContainer.findViewById(R.id.genres_2) != null, 10000));
        Thread.sleep(600);
        FromLauncher.tap(shelf.genresContainer.findViewById(R.id.genres_2));
        View list = FromLauncher.opened(BookStoreMainActivity.class).getWindow().getDecorView();
        waitFor(list, catalogue.books.get(2).name);
        assertNull(shown(list), StoreScreensTest.find(list, catalogue.books.get(4).name));
    }

    /** Back on the store host's shelf, out of editing, is the host's exit: its hint first, then a second press closes it. */
    @Test
    public void backOnTheStoreHostsShelfLeavesTheHost() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        Thread.sleep(600);
        FromLauncher.back(host);
        assertEquals(host.getString(R.string.app_exist), String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        FromLauncher.back(host);
        assertTrue("the host stays", host.isFinishing());
    }

    /**
     * On the store host's shelf, a long press on the comic's cover starts the edit with it picked; a tap on a book of the
     * user's own picks that too; the edit bar's delete, with OK, takes both and their files. The store book whose server id
     * is the own book's shelf row stays.
     */
    @Test
    public void theStoreHostsShelfDeletesThePickedBooksWithTheirFiles() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        FromLauncher.aPhoneWithStorage();
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        com.torbedor.iReader.bookshelf.ui.BookShelfFragment start = FromLauncher.openShelf(home);
        String own = FromLauncher.imported(start, "Own")[0];
        Catalogue.Book stored = catalogue.books.get((int) FromLauncher.shownBook(start, own).id);
        // The comic read from the store: its first page shows, from its file in cartoon/<book>.
        ActivityCartoon cartoon = ComicReadThroughTest.open(ComicReadThroughTest.fromStore(home, catalogue.comic));
        java.io.File pages = new java.io.File(PATH.getCartoonDir(String.valueOf(catalogue.comic.id)));
        try {
            assertTrue(FromLauncher.until(() -> ComicReadThroughTest.shown(cartoon, catalogue.comic.chapters.get(0).id, 1) != null && pages.exists(), 20000));
            FromLauncher.back(cartoon);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(cartoon);
        } finally {
            cartoon.readingBook.release();
        }
        HomeActivity host = FromLauncher.storeHost(home, stored);
        HomeBookShelfFragment shelf = (HomeBookShelfFragment) host.fragmentCache.get(HomeBookShelfFragment.class);
        java.util.function.Function<java.util.function.Predicate<shelfholder.BookHolder>, View> cover = test ->
                FromLauncher.coverWhere(host, shelf.gridBookShelf, v -> v.getBookItem(0) != null && test.test(v.getBookItem(0)));
        assertTrue("the comic is not on the host's shelf", FromLauncher.until(() -> cover.apply(b -> b.bookId == catalogue.comic.id) != null, 10000));
        Thread.sleep(600);
        FromLauncher.press(cover.apply(b -> b.bookId == catalogue.comic.id), 800);
        Thread.sleep(600);
        FromLauncher.tap(cover.apply(b -> own.equals(b.path)));
        assertEquals(String.format(host.getString(R.string.shelf_edit_select_count), 2), String.valueOf(shelf.selectCountView.getText()));
        Thread.sleep(600);
        FromLauncher.tap(host.findViewById(R.id.ll_shelf_menu_delete));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The shelf behind the dialog is drawn, frame by frame, as a phone's display draws it.
        FromLauncher.frames(host.getWindow().getDecorView(), 600);
        FromLauncher.tap(StoreScreensTest.find(confirm.getWindow().getDecorView(), host.getResources().getStringArray(R.array.alert_btn_d)[1]));
        assertTrue("left: comic pages " + pages.exists() + ", own file " + new java.io.File(own).exists(), FromLauncher.until(() ->
                cover.apply(b -> b.bookId == catalogue.comic.id) == null && cover.apply(b -> own.equals(b.path)) == null
                        && !pages.exists() && !new java.io.File(own).exists(), 10000));
        assertNotNull("the store book went too", cover.apply(b -> b.bookId == stored.id));
    }

    @Test
    public void theStoreHostsShelfHeadOpensItsMenuAndHistoryAndDoneLeavesEditing() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        FromLauncher.signIn("13800005656", "5656");
        Catalogue.Book stored = catalogue.books.get(4);
        HomeActivity host = FromLauncher.storeHost(home, stored);
        HomeBookShelfFragment shelf = (HomeBookShelfFragment) host.fragmentCache.get(HomeBookShelfFragment.class);
        View head = host.findViewById(R.id.bookShelf_head_ID);
        Thread.sleep(600);
        FromLauncher.tap(host.findViewById(R.id.bookshelf_head_add_icon));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no Wi-Fi row", FromLauncher.shown(menu.getWindow().getDecorView(), host.getString(R.string.dialog_menu_wifi)));
        assertNotNull("no local import row", FromLauncher.shown(menu.getWindow().getDecorView(), host.getString(R.string.dialog_menu_local)));
        menu.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Thread.sleep(600);
        FromLauncher.press(FromLauncher.coverWhere(host, shelf.gridBookShelf, v -> v.getBookItem(0) != null && v.getBookItem(0).bookId == stored.id), 800);
        View done = FromLauncher.shown(head, host.getString(R.string.shelf_edit_done));
        assertNotNull("no Done over the head in edit mode", done);
        Thread.sleep(600);
        FromLauncher.tap(done);
        assertTrue("edit mode stays", !host.findViewById(R.id.rl_shelf_edit_top_bar).isShown() && FromLauncher.shown(head, host.getString(R.string.shelf_top_edit)) != null);
        Thread.sleep(600);
        FromLauncher.tap(host.findViewById(R.id.bookshelf_head_history_icon));
        assertTrue("the cloud books did not open", FromLauncher.until(() ->
                host.getCoverFragmentManager().getTopFragment() instanceof com.torbedor.iReader.cloud3.ui.CloudFragment, 5000));
        // The back key closes the cloud books; the shelf beneath shows and takes taps again.
        FromLauncher.back(host);
        assertNull("the cloud books stay", host.getCoverFragmentManager().getTopFragment());
        assertTrue("the host closed", !host.isFinishing() && FromLauncher.shown(head, host.getString(R.string.shelf_top_edit)) != null);
        Thread.sleep(600);
        FromLauncher.tap(host.findViewById(R.id.bookshelf_head_add_icon));
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no menu after the cloud books", again.isShowing() && FromLauncher.shown(again.getWindow().getDecorView(), host.getString(R.string.dialog_menu_wifi)) != null);
    }

    @Test
    public void aCommentWrittenInTheDetailsWindowReachesTheServer() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = home();
        FromLauncher.signIn("13800005656", "5656");
        Catalogue.Book book = catalogue.books.get(4);
        View page = detail(shelf, book);
        // A book with no comments yet: its comments row ("no comments") opens the comment window.
        FromLauncher.tap(FromLauncher.reveal(waitFor(page, shelf.getString(R.string.book_detail_no_comment))));
        View root = page.getRootView();
        android.widget.EditText field = root.findViewById(R.id.comment_edittext);
        assertNotNull("no comment window", field);
        FromLauncher.frames(root, 400);
        // The panel stands at the window's bottom: rating above a field as wide as most of the window, send beside it.
        int[] rating = place(root.findViewById(R.id.comment_ratting)), input = place(field), send = place(root.findViewById(R.id.comment_add));
        String at = java.util.Arrays.deepToString(new int[][]{rating, input, send}) + " in " + root.getHeight();
        assertTrue(at, rating[3] <= input[1] && input[2] <= send[0] && input[2] - input[0] > root.getWidth() / 2
                && input[3] > root.getHeight() * 2 / 3);
        field.setText("Kept me up all night");
        FromLauncher.tap(root.findViewById(R.id.comment_add));
        assertTrue(FromLauncher.until(() -> catalogue.comments(String.valueOf(book.id)).size() == 1, 10000));
    }

    /** A view's left, top, right and bottom in its window. */
    static int[] place(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()};
    }

    @Test
    public void aCategoryListsItsBooksOnOpenAndTheFreeFilterNarrowsThem() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        // A paid book beside the free fantasy book.
        Catalogue.Book paid = new Catalogue.Book();
        paid.id = 61;
        paid.name = "Tide Clock";
        paid.author = "Ora Vell";
        paid.category = "Fantasy";
        paid.categoryId = catalogue.books.get(1).categoryId;
        paid.audience = "female";
        paid.price = 7;
        paid.tags = "fantasy";
        paid.description = "A clock that runs on the tides.";
        paid.putAway = "2026-07-01";
        catalogue.books.put(paid.id, paid);
        try {
            categoryOpensAndFilters();
        } finally {
            catalogue.books.remove(paid.id);
        }
    }

    private void categoryOpensAndFilters() throws Exception {
        home();

        BaseEntity female = new BaseEntity();
        female.mValue = "female";
        StoreNavigator.openCategory(female);
        Activity store = FromLauncher.opened(BookStoreMainActivity.class);
        View root = store.getWindow().getDecorView();
        // The area's first category is chosen; a tap on its entry opens its book list.
        waitFor(root, "Fantasy");
        androidx.recyclerview.widget.RecyclerView entries = root.findViewById(R.id.category_detail_list);
        FromLauncher.until(() -> {
            StoreScreensTest.idle(root);
            return entries.getChildCount() > 0;
        }, 10000);
        FromLauncher.tap(entries.getChildAt(0));
        View detail = waitFor(root, "Tide Clock").getRootView();
        waitFor(detail, "The Lantern Keeper");

        Thread.sleep(600); // a moment after the entry's tap, as the other taps wait
        FromLauncher.tap(detail.findViewById(R.id.free_book_condition));
        // The filtered page comes from the server: the list is redrawn once its answer is in.
        FromLauncher.until(() -> {
            StoreScreensTest.idle(detail);
            return StoreScreensTest.find(detail, "Tide Clock") == null;
        }, 10000);
        waitFor(detail, "The Lantern Keeper");
        assertNull(shown(detail), StoreScreensTest.find(detail, "Tide Clock"));
    }
}
