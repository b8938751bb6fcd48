package com.torbedor.iReader.server;

import static com.torbedor.iReader.server.StoreScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cartoon.ui.ActivityBraviLioNew;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.ComicReadThroughTest;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.read.ui.ReadingSettingsTest;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import app.util5.StorageUtils;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chapter downloads from the program's start: in the comic reader (the comic found in the store and read
 * from its detail) the menu's download button opens the chapter download screen; chapters picked there
 * and downloaded are listed as downloaded, and a tap on one opens it in the reader, its pages read from its file; so do
 * the comic's shelf cover and its catalog once the reader is closed, with the server no longer serving its heads and pages.
 * Deleted from the shelf with its files, beside a book of the user's own, the comic's pages, heads and chapters go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadsJobTest {

    @Test
    public void downloadedChaptersAreListedAsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        Catalogue catalogue = server.catalogue;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // A phone's storage has room (2 GB free), with a book of the user's own put on the shelf.
        FromLauncher.aPhoneWithStorage();
        StorageUtils.externalStorageState = -1;
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.torbedor.iReader.app.PATH.getWorkDir(), 1 << 20, 1 << 19, 1 << 19);

        ActivityBookShelf home = FromLauncher.home();
        String own = FromLauncher.imported(FromLauncher.openShelf(home), "Beside")[0];
        ActivityCartoon cartoon = ComicReadThroughTest.open(ComicReadThroughTest.fromStore(home, catalogue.comic));
        // The comic's catalog has come in (910008, which the download screen would take for its own if it came later).
        assertTrue(FromLauncher.until(() -> cartoon.readingBook != null && cartoon.readingBook.getBookItem() != null && cartoon.notesChecked, 20000));
        // The menu key opens the reader's menu; its download button opens the download screen.
        cartoon.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null);
        FromLauncher.idle(500);
        // A finger's tap reaches this button (FromLauncher.tap), but the job then failed in about half of the full runs
        // (the download screen's first chapter tap left no pick; cause not found), so the button's click stays for now.
        cartoon.menuWindow.findViewById(R.id.menu_head_item_download).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityBraviLioNew.class.getName(), next.getComponent().getClassName());
        ActivityBraviLioNew screen = Robolectric.buildActivity(ActivityBraviLioNew.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        String first = catalogue.comic.chapters.get(0).name, second = catalogue.comic.chapters.get(1).name;
        assertTrue(shown(root), FromLauncher.until(() -> cell(root, "unselected/" + first) != null, 20000));

        Thread.sleep(600);
        FromLauncher.tap(cell(root, "unselected/" + first));
        Thread.sleep(600);
        FromLauncher.tap(cell(root, "unselected/" + second));
        Thread.sleep(600);
        FromLauncher.tap(screen.downloadButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Thread.sleep(600);
        FromLauncher.tap(StoreScreensTest.find(confirm.getWindow().getDecorView(), app.getResources().getStringArray(R.array.alert_btn_d)[1]));

        assertTrue(descs(root), FromLauncher.until(() -> {
            screen.refreshVisibleViews();
            return cell(root, "downloaded/" + first) != null && cell(root, "downloaded/" + second) != null;
        }, 20000));
        String third = catalogue.comic.chapters.get(2).name;
        assertTrue(cell(root, "unselected/" + third) != null);

        // With the server no longer serving the comic's pages, a tap on a chapter not downloaded only picks it; one on a
        // downloaded chapter closes the screen and opens the comic reader there, its first page in the page's own colour.
        server.route("/comic/page", r -> LocalServer.Reply.text(404, "no page"));
        ActivityCartoon[] reopened = new ActivityCartoon[1];
        try {
            Thread.sleep(600);
            FromLauncher.tap(cell(root, "unselected/" + third));
            assertTrue(descs(root), FromLauncher.until(() -> cell(root, "selected/" + third) != null, 20000));
            assertFalse(screen.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
            Thread.sleep(600);
            FromLauncher.tap(cell(root, "downloaded/" + second));
            assertTrue("the download screen is still open", screen.isFinishing());
            Intent read = FromLauncher.next(ActivityCartoon.class);
            int chapter = catalogue.comic.chapters.get(1).id;
            assertEquals(chapter, read.getIntExtra("paintId", 0));
            // The reader under the download screen takes the intent (single top, clear top), as the system gives it.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(cartoon, read);
            drawsItsFirstPage(cartoon, chapter);

            // Closed there (back) and, with the comic's heads no longer served either, reopened by a tap on its cover on
            // the shelf: the reader is at that chapter, its page read from its file; its catalog's other downloaded chapter too.
            server.route("/comic/head", r -> LocalServer.Reply.text(404, "no head"));
            FromLauncher.back(cartoon);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(cartoon);
            cartoon.readingBook.release();
            FromLauncher.backToShelf(home);
            BookShelfFragment shelf = FromLauncher.openShelf(home);
            View[] cover = new View[1];
            assertTrue("the comic is not on the shelf", FromLauncher.until(() -> (cover[0] = ComicReadThroughTest.onShelf(home, shelf, catalogue.comic.id)) != null, 10000));
            Thread.sleep(600);
            FromLauncher.tap(cover[0]);
            Intent fromShelf = FromLauncher.next(ActivityCartoon.class);
            ActivityCartoon again = reopened[0] = ComicReadThroughTest.open(fromShelf);
            drawsItsFirstPage(again, chapter);
            again.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null);
            FromLauncher.idle(500);
            Thread.sleep(600);
            FromLauncher.tap(ReadingSettingsTest.find(again.menuWindow, v -> v.getTag() instanceof MenuItem && ((MenuItem) v.getTag()).mId == 1));
            View[] row = new View[1];
            // The catalog slides in as the window is drawn; a touch while it slides grabs the window.
            assertTrue("the catalog shows no " + first, FromLauncher.until(() -> {
                FromLauncher.frames(again.getWindow().getDecorView(), 16);
                return again.chapterListWindow != null && again.chapterListWindow.getWidth() > 0 && !again.chapterListWindow.isScrolling
                        && (row[0] = FromLauncher.shown(again.chapterListWindow, first)) != null;
            }, 10000));
            Thread.sleep(600);
            FromLauncher.tap(row[0]);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(again, FromLauncher.next(ActivityCartoon.class));
            drawsItsFirstPage(again, catalogue.comic.chapters.get(0).id);

            // Closed, and on the shelf's edit bar the comic and a book of the user's own deleted with their files ticked:
            // the comic's pages and heads (cartoon/<book>) go with its chapters (chap/<book>), and the book goes as well.
            FromLauncher.back(again);
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
            again.readingBook.release();
            shadowOf(home).receiveResult(fromShelf, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
            FromLauncher.backToShelf(home);
            String id = String.valueOf(catalogue.comic.id);
            File pages = new File(PATH.getCartoonDir(id)), chapters = new File(PATH.getChapDir() + id);
            assertTrue(pages.exists() && chapters.exists());
            Thread.sleep(600);
            FromLauncher.press(ComicReadThroughTest.onShelf(home, shelf, catalogue.comic.id), 800);
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.cover(shelf, own));
            Thread.sleep(600);
            FromLauncher.tap(shelf.bottomLayout.deleteLayout);
            androidx.appcompat.app.AlertDialog dialog = home.getAlertDialogController().dialog;
            Thread.sleep(600);
            FromLauncher.tap(dialog.findViewById(R.id.delete_source_checkbox));
            Thread.sleep(600);
            FromLauncher.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            boolean gone = FromLauncher.until(() -> !FromLauncher.shows(shelf, own) && !new File(own).exists() && !pages.exists() && !chapters.exists(), 10000);
            assertTrue("left: pages " + pages.exists() + ", chapters " + chapters.exists() + ", " + FromLauncher.state(shelf), gone);
        } finally {
            cartoon.readingBook.release();
            if (reopened[0] != null) {
                reopened[0].readingBook.release();
            }
            ServiceHandlers.register(server, catalogue);
        }
    }

    /** The reader draws the chapter's first page in the page's own colour. */
    private static void drawsItsFirstPage(ActivityCartoon cartoon, int chapter) throws Exception {
        View[] page = new View[1];
        assertTrue("chapter " + chapter + "'s first page shows no image",
                FromLauncher.until(() -> (page[0] = ComicReadThroughTest.shown(cartoon, chapter, 1)) != null, 20000));
        Bitmap drawn = ((CartoonPageView) page[0]).getPageBitmap();
        int own = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(ServiceHandlers.comicPage(chapter, 1))).getRGB(180, 250);
        assertEquals("the page's colour", Integer.toHexString(own), Integer.toHexString(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
    }

    /** The descriptions of the screen's views (what each chapter cell says of itself). */
    private static String descs(View v) {
        String d = v.getContentDescription() == null ? "" : v.getContentDescription() + "; ";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            d += descs(((ViewGroup) v).getChildAt(i));
        }
        return d;
    }

    /** The chapter cell whose description ends in state/name, or null. */
    private static View cell(View v, String stateAndName) {
        StoreScreensTest.idle(v);
        return find(v, "chapter_item/" + stateAndName);
    }

    private static View find(View v, String desc) {
        if (v.getContentDescription() != null && desc.equals(v.getContentDescription().toString().replace("/free/", "/"))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), desc);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
