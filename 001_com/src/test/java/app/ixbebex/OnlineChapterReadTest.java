package app.ixbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.read.ui.ReaderFromShelfTest;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.server.StoreJobsTest;
import com.torbedor.iReader.server.StoreScreensTest;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job: online reading, from the launcher and a store book's detail. Read now reads chapter 1; a chapter
 * then tapped in the detail's chapter tab is fetched with its key and the reader opens the book at it
 * and shows its text. A chapter the user has not bought opens the order page instead and nothing is fetched. In the
 * reader, an error report on a passage reaches the server, and the update notice switched on is kept for the book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineChapterReadTest {

    @Test
    public void aChapterTappedAfterReadNowOpensThatChapterAndAnUnpaidOneTheOrder() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = StoreJobsTest.home();

        // Book 1 is free: read now opens chapter 1, then its chapter 2 is tapped on the detail.
        View page = StoreJobsTest.detail(shelf, catalogue.books.get(1));
        FromLauncher.tap(page.findViewById(R.id.book_detail_read_now));
        assertEquals(Activity_RalvoLia_TXT.class.getName(), FromLauncher.next(Activity_RalvoLia_TXT.class).getComponent().getClassName());
        Intent reader = chapter(page, catalogue.books.get(1).chapters.get(1).name, Activity_RalvoLia_TXT.class);
        assertEquals(Activity_RalvoLia_TXT.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, 0));
        assertNotNull(DrmTokenTask.getDrmToken(1, 2, null));
        Activity_RalvoLia_TXT readerScreen = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, reader).setup().get();
        FromLauncher.idle(0);
        core engine = readerScreen.getRalvoLiaFragment().layoutCore;
        assertEquals(2, engine.getChapIndexCur());
        assertTrue(engine.getPageContent(), engine.getPageContent().startsWith("The Lamp Room\nThe lamp room smelled of oil"));

        // Book 2's chapter 2 is paid and billing answers unpaid: the order page opens, the chapter stays on the server.
        Intent order = chapter(StoreJobsTest.detail(shelf, catalogue.books.get(2)), catalogue.books.get(2).chapters.get(1).name, ActivityFee.class);
        assertEquals(ActivityFee.class.getName(), order.getComponent().getClassName());
        ActivityFee fee = Robolectric.buildActivity(ActivityFee.class, order).setup().get();
        assertTrue(shadowOf(fee.webView).getLastLoadedUrl().contains("/chap_order?bid=2&cp=2"));
        assertFalse(FILE.isExist(PATH.getSerializedEpubChapPathName(2, 2)));
    }

    @Test
    public void anErrorReportReachesTheServerAndTheUpdateNoticeStaysOnWhenReopened() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        View page = StoreJobsTest.detail(StoreJobsTest.home(), catalogue.books.get(1));
        // The phone lets the app post notifications, as the switch asks first.
        StoreJobsTest.allowNotifications();
        try {
            RalvoLiaFragment reader = readNow(page);
            // The menu's More, Update notify: on at the server.
            notice(reader);
            assertTrue(FromLauncher.until(() -> catalogue.updateNotices.values().stream().anyMatch(on -> on.contains("1")), 10000));
            // A long press on a word, the menu's Correct, a kind ticked and sent: the report with the passage reaches the server.
            FromLauncher.press(ReaderFromShelfTest.page(reader), 800);
            String[] around = reader.layoutCore.getHighlightContextContent(20);
            String passage = around[0] + reader.layoutCore.getHighlightContent(-1, 0) + around[1];
            ReaderFromShelfTest.tapText(reader.mControl.getWindow(900000003), reader.getString(R.string.highlight_menu_correct));
            View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ReaderFromShelfTest.tapText(report, reader.getString(R.string.book_error_content));
            ReaderFromShelfTest.tapText(report, reader.getString(R.string.lay_submit));
            assertTrue(FromLauncher.until(() -> catalogue.errorReports.size() == 1, 10000));
            assertEquals("1", catalogue.errorReports.get(0)[1]);
            assertEquals(passage, catalogue.errorReports.get(0)[4]);
            // The book opened again (Read now on its detail) knows the notice is on: the switch turns it off.
            notice(readNow(page));
            assertTrue(FromLauncher.until(() -> catalogue.updateNotices.values().stream().noneMatch(on -> on.contains("1")), 10000));
        } finally {
            ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
            catalogue.errorReports.clear();
            catalogue.updateNotices.clear();
        }
    }

    /**
     * Read now opens chapter 1 and fetches the next chapters while the book is open: chapter 2, turned to, shows its text;
     * chapters 3 and 4, turned to by taps before they are fetched, show theirs when turned to again once they are there.
     * The reader's catalog lists every chapter, and a tap on the last shows its text.
     */
    @Test
    public void aChapterFetchedWhileTheBookIsOpenShowsItsTextWhenTurnedTo() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        List<Catalogue.Chapter> chapters = server.catalogue.books.get(1).chapters;
        Catalogue.Chapter last = new Catalogue.Chapter();
        last.id = 4;
        last.name = "The Keeper's Log";
        last.text = "The log's last entry was in Ada's own hand, written on a night she did not remember.";
        chapters.add(last);
        // The server holds the files of chapters 3 and 4 until the reader has turned to them.
        Map<String, LocalServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        LocalServer.Handler file = routes.get("/chap_file");
        CountDownLatch turned = new CountDownLatch(1);
        server.route("/chap_file", r -> {
            if (r.getInt("cp", 0) >= 3) {
                turned.await(10, TimeUnit.SECONDS);
            }
            return file.handle(r);
        });
        try {
            RalvoLiaFragment reader = readNow(StoreJobsTest.detail(StoreJobsTest.home(), server.catalogue.books.get(1)));
            assertTrue(FromLauncher.until(() -> FILE.isExist(PATH.getSerializedEpubChapPathName(1, 2)), 10000));
            // A finger drawn leftwards across the page turns it.
            View page = ReaderFromShelfTest.page(reader);
            float w = page.getWidth(), h = page.getHeight() / 2f;
            FromLauncher.drag(page, new float[]{w * 0.9f, h}, new float[]{w * 0.1f, h});
            assertEquals(2, reader.layoutCore.getChapIndexCur());
            assertTrue(reader.layoutCore.getPageContent(), reader.layoutCore.getPageContent().startsWith("The Lamp Room\nThe lamp room"));
            // Taps on the page's right third turn it, to chapters 3 and 4; once they are fetched, one on the left third
            // turns back to chapter 3 and one on the right to chapter 4 again: each shows its own text.
            float[] left = {w * 0.1f, h}, right = {w * 0.9f, h};
            for (int i = 0; i < 2; i++) {
                FromLauncher.drag(page, right);
                FromLauncher.frames(page, 400);
            }
            assertEquals(4, reader.layoutCore.getChapIndexCur());
            turned.countDown();
            assertTrue(FromLauncher.until(() -> FILE.isExist(PATH.getSerializedEpubChapPathName(1, 4)), 10000));
            for (int chap = 3; chap <= 4; chap++) {
                FromLauncher.drag(page, chap == 3 ? left : right);
                FromLauncher.frames(page, 400);
                assertEquals(chap, reader.layoutCore.getChapIndexCur());
                Catalogue.Chapter shown = chapters.get(chap - 1);
                assertTrue(reader.layoutCore.getPageContent(), reader.layoutCore.getPageContent().startsWith(shown.name + "\n" + shown.text));
            }
            // From chapter 3, the menu's catalog and its chapter page: every chapter is listed, and a tap on the last shows its text.
            FromLauncher.drag(page, left);
            FromLauncher.frames(page, 400);
            ReaderFromShelfTest.tapMiddle(reader);
            ReaderFromShelfTest.tapText(reader.mControl.getWindow(900000000), reader.getString(R.string.catalog));
            FromLauncher.frames(page, 500);
            View catalog = reader.mControl.getWindow(900000008);
            ReaderFromShelfTest.tapText(catalog, reader.getString(R.string.read_chap));
            ListView list = ReaderFromShelfTest.chapterList(catalog);
            assertTrue("no chapter listed", list.isShown());
            for (Catalogue.Chapter c : chapters) {
                FromLauncher.seek(list, c.name);
            }
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.seek(list, last.name));
            FromLauncher.idle(300);
            assertEquals(4, reader.layoutCore.getChapIndexCur());
            assertTrue(reader.layoutCore.getPageContent(), reader.layoutCore.getPageContent().startsWith(last.name + "\n" + last.text));
        } finally {
            turned.countDown();
            server.route("/chap_file", file);
            chapters.remove(last);
        }
    }

    /** The detail's Read now: the reader of its first chapter, shown. */
    private static RalvoLiaFragment readNow(View page) throws Exception {
        Thread.sleep(600);
        FromLauncher.tap(page.findViewById(R.id.book_detail_read_now));
        RalvoLiaFragment reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, FromLauncher.next(Activity_RalvoLia_TXT.class)).setup().get().getRalvoLiaFragment();
        FromLauncher.idle(500);
        if (reader.guideUI != null && reader.guideUI.isShowing()) {
            reader.guideUI.dismiss();
        }
        return reader;
    }

    /** The reader's menu, its More, then the More window's update notice switch. */
    private static void notice(RalvoLiaFragment reader) throws Exception {
        ReaderFromShelfTest.tapMiddle(reader);
        Thread.sleep(600);
        FromLauncher.tap(reader.readMenuBar.moreButton);
        ReaderFromShelfTest.tapText(reader.mControl.getWindow(900000001), reader.getString(R.string.update_notify));
    }

    /** On the detail page, a tap on its chapter tab, then on the chapter of that name; returns the start of that screen it made. */
    private static Intent chapter(View page, String name, Class<? extends android.app.Activity> screen) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.book_detail_content_tab_layout)).getChildAt(0);
        Thread.sleep(600);
        FromLauncher.tap(tabs.getChildAt(1));
        // The pager scrolls to the tab on the frames a display draws (the host draws none itself).
        FromLauncher.frames(page, 1000);
        View row = StoreScreensTest.waitFor(page, name);
        Thread.sleep(600);
        FromLauncher.tap(row);
        return FromLauncher.next(screen);
    }
}
