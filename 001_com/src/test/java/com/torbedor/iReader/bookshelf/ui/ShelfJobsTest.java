package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.bookshelf.BookshelfSyncManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.ui.activity.WifiSendActivity;
import com.vellelor.iReaderFree.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Jobs of the bookshelf, from the launcher: a tap opens a book; an import of local files, a Wi-Fi upload,
 * a new folder with a book moved into it, a sort and a delete each show on the shelf, and "+" takes a tap after the edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfJobsTest {
    final Application app = RuntimeEnvironment.getApplication();
    public ActivityBookShelf home;
    public BookShelfFragment shelf;

    /** A phone with storage, the program started from its launcher, on the shelf tab. */
    @Before
    public void onTheShelf() throws Exception {
        FromLauncher.aPhoneWithStorage();
        home = FromLauncher.home();
        shelf = FromLauncher.openShelf(home);
    }

    @Test
    public void aTapOnABookOpensIt() throws Exception {
        String path = FromLauncher.imported(shelf, "Tapped")[0];
        // Taps closer than the shelf's click window apart are dropped, as a person's are not.
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.cover(shelf, path));
        FromLauncher.idle(2000);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing: current=" + shelf.mCurrentBook + " drag=" + shelf.dragBook + " mode=" + shelf.shelfMode
                + " " + FromLauncher.state(shelf), reader);
        assertTrue(String.valueOf(reader.getExtras()), String.valueOf(reader.getExtras()).contains(path));
    }

    /** The shelf's search lists an own book on the shelf, but not one kept off it (as the reader keeps a book it opened). */
    @Test
    public void theShelfsSearchListsNoBookKeptOffTheShelf() throws Exception {
        String[] paths = FromLauncher.imported(shelf, "KeptOpen", "KeptAway");
        com.torbedor.iReader.read.Book.BookItem away = DBAdapter.getInstance().queryBook(paths[1]);
        away.mShelfHide = true;
        DBAdapter.getInstance().updateBook(away);
        Thread.sleep(600);
        FromLauncher.tap(shelf.searchMenuItem.getActionView());
        com.torbedor.read.ui.activity.SearchFragmentActivity search = FromLauncher.opened(com.torbedor.read.ui.activity.SearchFragmentActivity.class);
        FromLauncher.idle(300);
        ((android.widget.TextView) search.findViewById(com.torbedor.read.R.id.searching_main_view__edit_text)).setText("Kept");
        com.torbedor.iReader.search.ui.SearchDefaultFragment results = (com.torbedor.iReader.search.ui.SearchDefaultFragment)
                search.getSupportFragmentManager().findFragmentById(com.torbedor.read.R.id.search_main_view__content_root_view);
        assertTrue("no own book listed", FromLauncher.until(() -> results.localBooks != null && results.localBooks.length > 0, 5000));
        StringBuilder listed = new StringBuilder();
        for (com.torbedor.iReader.Plug.Search.LocalSearchBookInfo book : results.localBooks) {
            listed.append(book.mBookName).append(' ');
        }
        assertEquals("KeptOpen ", listed.toString());
    }

    /** Two own books opened from the shelf one after the other (a tap, the reader, back): both stay on the shelf. */
    @Test
    public void twoOwnBooksOpenedInTurnBothStayOnTheShelf() throws Exception {
        String[] books = FromLauncher.imported(shelf, "Read0", "Read1");
        for (String path : books) {
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.cover(shelf, path));
            FromLauncher.idle(2000);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertTrue(String.valueOf(started), started != null && String.valueOf(started.getExtras()).contains(path));
            ActivityController<? extends android.app.Activity> reader = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup();
            FromLauncher.idle(1000);
            // Back: the reader ends, and the shelf gets its answer as it comes to the front again.
            reader.get().onBackPressed();
            FromLauncher.idle(500);
            org.robolectric.shadows.ShadowActivity ended = shadowOf(reader.get());
            reader.pause().stop().destroy();
            shadowOf(home).receiveResult(started, ended.getResultCode(), ended.getResultIntent());
            FromLauncher.backToShelf(home);
        }
        for (String path : books) {
            assertNotNull("the book's record is gone: " + path, DBAdapter.getInstance().queryBook(path));
            assertTrue("the shelf shows " + path + ": " + FromLauncher.state(shelf), FromLauncher.shows(shelf, path));
        }
    }

    @Test
    public void twoOwnFilesImportedShowOnTheShelf() throws Exception {
        FromLauncher.imported(shelf, "Own0", "Own1");
    }

    /** A book sent from the Wi-Fi page (shelf "+", Wi-Fi transfer) as a browser does shows on the shelf, back there. */
    @Test
    public void aBookSentFromTheWifiPageShowsOnTheShelf() throws Exception {
        ActivityController<WifiSendActivity> screen = wifiScreen();
        String path = PATH.getBookDir() + "Sent.txt";
        try {
            String page = http("GET / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n", "</html>");
            assertTrue(page, page.startsWith("HTTP/1.1 200") && page.contains("action=\"/?action=addBook\""));
            for (String field : new String[]{"Filename", "Filedata", "Upload", "Submit Query"}) {
                assertTrue(field, page.contains("\"" + field + "\""));
            }
            String b = "--Browser7", file = "Sent.txt";
            String body = b + "\r\nContent-Disposition: form-data; name=\"Filename\"\r\n\r\n" + file + "\r\n"
                    + b + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"" + file + "\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nChapter 1\r\nSent over Wi-Fi.\r\n\r\n"
                    + b + "\r\nContent-Disposition: form-data; name=\"Upload\"\r\n\r\nSubmit Query\r\n" + b + "--\r\n";
            String reply = http("POST /?action=addBook HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: multipart/form-data; boundary=Browser7"
                    + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body, "}");
            assertTrue(reply, reply.startsWith("HTTP/1.1 200"));
        } finally {
            screen.pause().stop().destroy();
        }
        FromLauncher.backToShelf(home);
        assertTrue("the shelf shows the sent book: " + FromLauncher.state(shelf), FromLauncher.until(() -> FromLauncher.shows(shelf, path), 5000));
    }

    /** A picture the Wi-Fi page's server does not hold, asked for as a browser does, is answered 404 at once. */
    @Test
    public void aMissingPictureOnTheWifiPageIsAnswered404AtOnce() throws Exception {
        ActivityController<WifiSendActivity> screen = wifiScreen();
        try {
            String reply = http("GET /i/missing.jpg HTTP/1.1\r\nHost: 127.0.0.1:10123\r\n\r\n", "\r\n\r\n", 2000);
            assertTrue(reply, reply.startsWith("HTTP/1.1 404"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** On Wi-Fi, the shelf's "+" menu row Wi-Fi transfer opens the transfer screen, which starts its server. */
    private ActivityController<WifiSendActivity> wifiScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wm).setConnectionInfo(info);
        FromLauncher.menuRow(shelf, 8);
        return Robolectric.buildActivity(WifiSendActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void folderMoveSortAndDeleteShowOnTheShelf() throws Exception {
        String[] books = FromLauncher.imported(shelf, "Moved", "Gone", "Kept");
        String moved = books[0], gone = books[1], kept = books[2];

        // A new folder, made in the move-to-folder window, takes the selected book.
        FromLauncher.select(shelf, moved);
        FromLauncher.tap(shelf.bottomLayout.moveLayout);
        FromLauncher.frames(shelf.getView(), 600);
        assertTrue("the move window shows", shelf.editFrame != null && shelf.editFrame.getParent() != null);
        Thread.sleep(600);
        FromLauncher.tap(shelf.folderTopBar);
        androidx.appcompat.app.AlertDialog folderDialog = home.getAlertDialogController().dialog;
        assertTrue("the folder name dialog shows", folderDialog != null && folderDialog.isShowing());
        findEdit(folderDialog.getWindow().getDecorView()).setText("Shelved");
        FromLauncher.tap(folderDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shelf shows the folder: " + FromLauncher.state(shelf), FromLauncher.until(
                () -> folderShown("Shelved") && FromLauncher.shownBook(shelf, moved) == null && FromLauncher.shows(shelf, moved), 5000));

        // A sort from the More row of the edit bar.
        FromLauncher.select(shelf, kept);
        FromLauncher.tap(shelf.bottomLayout.moreLayout);
        FromLauncher.frames(shelf.getView(), 600);
        Thread.sleep(600);
        FromLauncher.tap(shelf.moreHelper.shelfSortView);
        FromLauncher.frames(shelf.getView(), 600);
        String before = FromLauncher.order(shelf);
        Thread.sleep(600);
        FromLauncher.tap(shelf.deleteDialog.findViewById(R.id.bookshelf_sort_by_name));
        assertTrue("the shelf shows the sort: " + before + " " + FromLauncher.state(shelf), FromLauncher.until(() -> !FromLauncher.order(shelf).equals(before), 5000));

        // A confirmed delete of the selected book.
        FromLauncher.frames(shelf.getView(), 600);
        Thread.sleep(600);
        FromLauncher.tap(shelf.bottomLayout.deleteLayout);
        Thread.sleep(600);
        FromLauncher.tap(home.getAlertDialogController().dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shelf drops the book: " + FromLauncher.state(shelf), FromLauncher.until(() -> !FromLauncher.shows(shelf, kept) && FromLauncher.shows(shelf, gone), 10000));

        // The edit is over: "+" opens its menu by a tap.
        FromLauncher.frames(shelf.getView(), 600);
        Thread.sleep(600);
        FromLauncher.tap(shelf.addMenuItem.getActionView());
        assertTrue("\"+\" opens its menu", FromLauncher.until(() -> shelf.menuHelper != null && shelf.menuHelper.getRootView().isShown(), 5000));
    }

    @Test
    public void aNewCoverShowsOnTheShelf() throws Exception {
        String path = FromLauncher.imported(shelf, "Covered")[0];
        ActivityController<ActivityUpdateCover> screen = coverScreen(path);
        FromLauncher.tap(screen.get().gridView.getChildAt(1));
        String chosen = DBAdapter.getInstance().queryBook(path).mCoverPath;
        screen.pause().stop().destroy();
        shelfDrawsCover(path, chosen);
    }

    /** The cover screen's custom cell: an own PNG, picked in the phone's Pictures folder, is the book's cover on the shelf. */
    @Test
    public void anOwnPictureBecomesTheCover() throws Exception {
        String png = FromLauncher.picture("Mine.png", 0xFF2E7D32);
        String path = FromLauncher.imported(shelf, "Pictured")[0];
        ActivityController<ActivityUpdateCover> screen = coverScreen(path);
        Thread.sleep(600);
        FromLauncher.tap(screen.get().gridView.getChildAt(8));
        com.torbedor.iReader.local.ui.ActivityLocalImage picker = FromLauncher.opened(com.torbedor.iReader.local.ui.ActivityLocalImage.class);
        FromLauncher.pickPicture(picker, png);
        shadowOf(screen.get()).receiveResult(picker.getIntent(), android.app.Activity.RESULT_CANCELED, null);
        screen.pause().stop().destroy();
        shelfDrawsCover(path, png);
    }

    /** The book's details (long press, then the edit bar's details), then "change cover": the cover screen. */
    private ActivityController<ActivityUpdateCover> coverScreen(String path) throws Exception {
        FromLauncher.select(shelf, path);
        FromLauncher.frames(shelf.getView(), 600);
        // Taps closer than the click window (real time) apart are dropped, as a person's are not.
        Thread.sleep(600);
        FromLauncher.tap(shelf.bottomLayout.detailLayout);
        FromLauncher.frames(shelf.getView(), 600);
        Thread.sleep(600);
        FromLauncher.tap(shelf.bookDetailHelper.changeCoverView);
        Intent started = FromLauncher.next(ActivityUpdateCover.class);
        assertEquals(path, started.getStringExtra("BookPath"));
        ActivityController<ActivityUpdateCover> screen = Robolectric.buildActivity(ActivityUpdateCover.class, started).setup();
        FromLauncher.idle(500);
        return screen;
    }

    /** Three books ticked (a long press, two taps), then the edit bar's details: the page shown is the book ticked last. */
    @Test
    public void theDetailsShowTheBookTickedLast() throws Exception {
        String[] books = FromLauncher.imported(shelf, "Shown0", "Shown1", "Shown2");
        FromLauncher.select(shelf, books[0]);
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.cover(shelf, books[1]));
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.cover(shelf, books[2]));
        FromLauncher.frames(shelf.getView(), 600);
        Thread.sleep(600);
        FromLauncher.tap(shelf.bottomLayout.detailLayout);
        FromLauncher.frames(shelf.bookDetailHelper.getRoot(), 600);
        androidx.viewpager.widget.ViewPager pager = shelf.bookDetailHelper.viewPager;
        String shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = ((com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailFrameLayout) pager.getChildAt(i)).bookItem.mFile;
            }
        }
        assertEquals(books[2], shown);
    }

    private void shelfDrawsCover(String path, String chosen) throws Exception {
        FromLauncher.backToShelf(home);
        assertTrue("the shelf draws the chosen cover " + chosen + ": " + FromLauncher.state(shelf), FromLauncher.until(
                () -> chosen.equals(FromLauncher.cover(shelf, path).getBookItem(0).coverPath) && FromLauncher.cover(shelf, path).getCoverFront().coverDrawable != null, 5000));
    }

    @Test
    public void aLongPressOnABookStartsEditing() throws Exception {
        String path = FromLauncher.imported(shelf, "Pressed")[0];
        FromLauncher.press(FromLauncher.cover(shelf, path), 800);
        FromLauncher.frames(shelf.getView(), 600);
        assertTrue("the edit bar shows: mode=" + shelf.shelfMode, shelf.bottomLayout != null && shelf.bottomLayout.isShown());
        assertEquals(path, ShelfCache.getInstance().copyBooks().values().iterator().next().path);
    }

    /**
     * In edit mode (a long press) a second book is ticked by a tap; both go into a new folder, which ends
     * the edit, and the edit bar leaves the tab bar clear. A second edit shows its top bar and ends by its
     * "finish"; a tap on the folder opens it, drawn, with the two books, and a tap on one of them opens it.
     */
    @Test
    public void aSecondBookTickedByTapMovesIntoAFolderThatOpensByTap() throws Exception {
        String[] books = FromLauncher.imported(shelf, "First", "Second", "Third");
        FromLauncher.select(shelf, books[0]);
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.cover(shelf, books[1]));
        assertEquals("the tap ticks the second book: mode=" + shelf.shelfMode, 2, ShelfCache.getInstance().size2());
        Thread.sleep(600);
        View bar = shelf.bottomLayout;
        ViewGroup frame = (ViewGroup) bar.getParent();
        FromLauncher.tap(shelf.bottomLayout.moveLayout);
        FromLauncher.frames(shelf.getView(), 600);
        Thread.sleep(600);
        FromLauncher.tap(shelf.folderTopBar);
        androidx.appcompat.app.AlertDialog folderDialog = home.getAlertDialogController().dialog;
        findEdit(folderDialog.getWindow().getDecorView()).setText("Pair");
        FromLauncher.tap(folderDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shelf shows the folder: " + FromLauncher.state(shelf), FromLauncher.until(
                () -> folderShown("Pair") && FromLauncher.shownBook(shelf, books[0]) == null && FromLauncher.shownBook(shelf, books[1]) == null, 5000));
        FromLauncher.frames(shelf.getView(), 600);
        assertEquals(BookShelfFragment.ShelfMode.Normal, shelf.shelfMode);
        // The frame that held the edit bar draws it no more (a view removed while it animates is drawn on).
        java.util.List<?> drawnGone = org.robolectric.util.ReflectionHelpers.getField(frame, "mDisappearingChildren");
        assertTrue("the edit bar is still drawn over the tab bar", bar.getParent() == null && (drawnGone == null || !drawnGone.contains(bar)));

        // A second edit: its top bar shows, in place, and its "finish" ends the edit.
        FromLauncher.select(shelf, books[2]);
        FromLauncher.frames(shelf.getView(), 600);
        View finish = FromLauncher.shown(shelf.titleBar, app.getString(com.torbedor.read.R.string.plugin_finish));
        assertNotNull("the top bar shows its finish", finish);
        assertTrue("the top bar is drawn in place", inPlace(finish));
        Thread.sleep(600);
        FromLauncher.tap(finish);
        FromLauncher.frames(shelf.getView(), 600);
        assertEquals(BookShelfFragment.ShelfMode.Normal, shelf.shelfMode);
        // A third edit ends by the back key.
        FromLauncher.select(shelf, books[2]);
        FromLauncher.frames(shelf.getView(), 600);
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        FromLauncher.frames(shelf.getView(), 600);
        assertEquals("the back key ends the edit", BookShelfFragment.ShelfMode.Normal, shelf.shelfMode);

        // A tap on the folder opens it, with its two books.
        Thread.sleep(600);
        FromLauncher.tap(folderCover("Pair"));
        FromLauncher.frames(shelf.getView(), 600);
        assertTrue("the folder opens", shelf.shelfFrame != null && shelf.shelfFrame.isShown() && "Pair".equals(shelf.currentClass));
        ViewGroup folder = shelf.getCurrentFolderView();
        assertTrue("the folder shows its books", folder != null && folder.isShown() && folder.getChildCount() == 2);
        // It is drawn (BookShelfFrameLayout draws its books once revealed), and a tap on a book in it opens the book.
        assertEquals("the folder is drawn", 1f, shelf.shelfFrame.progress, 0f);
        BookImageView book = (BookImageView) folder.getChildAt(0);
        Thread.sleep(600);
        FromLauncher.tap(book);
        FromLauncher.idle(2000);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertTrue("the tap opened " + reader, reader != null && String.valueOf(reader.getExtras()).contains(book.getBookItem(0).path));
    }

    /** The list shelf keeps where its first and its second row sit on screen, each in its own place. */
    @Test
    public void theListShelfKeepsItsFirstAndSecondRowsPlaces() throws Exception {
        FromLauncher.imported(shelf, "Row0", "Row1");
        com.torbedor.iReader.tools.Util.positionList1 = new int[2];
        com.torbedor.iReader.tools.Util.positionLIst2 = new int[2];
        shelf.switchShelfMode();
        FromLauncher.frames(shelf.getView(), 300);
        int[] first = new int[2], second = new int[2];
        shelf.listShelf.getChildAt(0).getLocationOnScreen(first);
        shelf.listShelf.getChildAt(1).getLocationOnScreen(second);
        org.junit.Assert.assertArrayEquals(first, com.torbedor.iReader.tools.Util.positionList1);
        org.junit.Assert.assertArrayEquals(second, com.torbedor.iReader.tools.Util.positionLIst2);
    }

    /** Whether the view and its parents are drawn where they are laid out (no animation has moved them away). */
    static boolean inPlace(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getAnimation() != null) {
                android.view.animation.Transformation t = new android.view.animation.Transformation();
                at.getAnimation().getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), t);
                if (!t.getMatrix().isIdentity()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The folder's cover on the shelf, as the grid draws it. */
    BookImageView folderCover(String name) {
        BookImageView cover = FromLauncher.coverWhere(home, shelf.gridShelf, v -> name.equals(v.getClickPath()));
        if (cover == null) {
            throw new AssertionError("no folder " + name + ": " + FromLauncher.order(shelf));
        }
        return cover;
    }

    boolean folderShown(String name) {
        for (BookshelfSyncManager.ShelfItem item : shelf.bookList) {
            if (item.item != null && item.item.type == 2 && name.equals(item.item.name)) {
                return true;
            }
        }
        return false;
    }

    static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }

    /** Sends one request to the Wi-Fi screen's server, as a browser does, and reads the answer up to end. */
    static String http(String request, String end) throws Exception {
        return http(request, end, 10000);
    }

    static String http(String request, String end, int timeout) throws Exception {
        Socket socket = null;
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", 10123);
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        try (Socket s = socket) {
            s.setSoTimeout(timeout);
            OutputStream out = s.getOutputStream();
            out.write(request.getBytes("UTF-8"));
            out.flush();
            InputStream in = s.getInputStream();
            StringBuilder got = new StringBuilder();
            for (int c; !got.toString().endsWith(end) && (c = in.read()) != -1; ) {
                got.append((char) c);
            }
            return got.toString();
        }
    }
}
