package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.read.R;

import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs in the reader, each from the launcher's home screen, with an own book imported to the shelf and opened by a tap on its cover. */
@RunWith(RobolectricTestRunner.class)
public class ReaderFromShelfTest {

    /** Three chapters; the first fills pages, so a finger in its middle lands on a word, and the book is large enough (10 KB) for the storage scan. */
    public static final String TEXT = "Chapter 1\n" + "The lighthouse keeper slept.\n".repeat(360)
            + "Chapter 2\nAt dawn the lighthouse went dark.\nChapter 3\nShips came home.\n";

    Activity_RalvoLia_TXT reader;

    RalvoLiaFragment open(String name, byte[] content) throws Exception {
        reader = openReader(name, content).get();
        return reader.getRalvoLiaFragment();
    }

    /** From the launcher's home screen, an own book in the phone's storage imported to the shelf, and a tap on its cover. */
    public static ActivityController<Activity_RalvoLia_TXT> openReader(String name, byte[] content) throws Exception {
        FromLauncher.aPhoneWithStorage();
        BookShelfFragment shelf = FromLauncher.openShelf(FromLauncher.home());
        String path = FromLauncher.importedFiles(shelf, FromLauncher.stored(name, content))[0];
        return openFromShelf(shelf, path);
    }

    /** A tap on a shelf book's cover: its reader, made as the program starts it, with the first-use guide closed. */
    public static ActivityController<Activity_RalvoLia_TXT> openFromShelf(BookShelfFragment shelf, String path) throws Exception {
        // Taps closer than the shelf's click window apart are dropped, as a person's are not.
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.cover(shelf, path));
        ActivityController<Activity_RalvoLia_TXT> reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class,
                FromLauncher.next(Activity_RalvoLia_TXT.class)).setup();
        FromLauncher.idle(500);
        RalvoLiaFragment fragment = reader.get().getRalvoLiaFragment();
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            fragment.guideUI.dismiss();
        }
        return reader;
    }

    public static MainView page(RalvoLiaFragment fragment) {
        return (MainView) fragment.bookView.getChildAt(0);
    }

    /** A finger's tap in the middle of the page: the engine's page action opens the reading menu. */
    public static void tapMiddle(RalvoLiaFragment fragment) throws InterruptedException {
        Thread.sleep(600);
        FromLauncher.tap(page(fragment));
        FromLauncher.frames(page(fragment), 600);
    }

    /** A finger's tap on the view that shows text under root, past the click window. */
    public static void tapText(View root, String text) throws InterruptedException {
        View v = FromLauncher.shown(root, text);
        assertNotNull("not shown: " + text, v);
        Thread.sleep(600);
        FromLauncher.tap(v);
        FromLauncher.frames(v, 600);
    }

    /** From the launcher, an own book (TEXT) opened in the reader, its menu's More, then the More window's item of that name. */
    static RalvoLiaFragment moreMenuItem(String name, int item) throws Exception {
        RalvoLiaFragment fragment = openReader(name, TEXT.getBytes("UTF-8")).get().getRalvoLiaFragment();
        tapMiddle(fragment);
        Thread.sleep(600);
        FromLauncher.tap(fragment.readMenuBar.moreButton);
        tapText(fragment.mControl.getWindow(900000001), fragment.getString(item));
        return fragment;
    }

    /** The catalog page's list (the bookmark page has one too). */
    public static ListView chapterList(View root) {
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            android.widget.ListAdapter a = ((ListView) root).getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) {
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a.getClass().getSimpleName().equals("ChapterListAdapter")) {
                return (ListView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = chapterList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void middleTapOpensReadingMenu() throws Exception {
        RalvoLiaFragment fragment = open("tapped.txt", TEXT.getBytes("UTF-8"));
        assertFalse(fragment.mControl.isShowing(900000000));
        tapMiddle(fragment);
        assertTrue(fragment.mControl.isShowing(900000000));
        // A top bar and a bottom menu leave the page visible between them; the items show their names.
        ReadMenu_Bar bar = fragment.readMenuBar;
        assertTrue(bar.getTopView().getBottom() < bar.getBottomView().getTop());
        TextView label = bar.getBottomView().findViewById(R.id.menu_item_text);
        assertEquals(reader.getString(R.string.catalog), label.getText().toString());
        assertTrue(label.isShown() && label.getWidth() > 0);
        // The top bar's labels show whole, inside the bar.
        TextView back = bar.getTopView().findViewById(R.id.read_back_label);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(back.getGlobalVisibleRect(shown) && shown.height() == back.getHeight());
        // The menu's next-chapter button moves on.
        Thread.sleep(600);
        FromLauncher.tap(bar.nextChapterView);
        assertEquals(1, fragment.layoutCore.getChapIndexCur());
    }

    @Test
    public void catalogListsChaptersAndGoesThere() throws Exception {
        RalvoLiaFragment fragment = open("listed.txt", TEXT.getBytes("UTF-8"));
        tapMiddle(fragment);
        tapText(fragment.mControl.getWindow(900000000), reader.getString(R.string.catalog));
        FromLauncher.frames(page(fragment), 500);
        View catalog = fragment.mControl.getWindow(900000008);
        assertNotNull(catalog);
        tapText(catalog, reader.getString(R.string.read_chap));
        ListView chapters = chapterList(catalog);
        assertEquals(3, chapters.getAdapter().getCount());
        Thread.sleep(600);
        FromLauncher.tap(chapters.getChildAt(2));
        FromLauncher.idle(300);
        assertEquals(2, fragment.layoutCore.getChapIndexCur());
        assertTrue(fragment.layoutCore.getPageContent().startsWith("Chapter 3"));
    }

    @Test
    public void epubOpensAtItsFirstPage() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] entries = {
                    {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>"},
                    {"OEBPS/book.opf", "<package><metadata><dc:title>Two Tides</dc:title></metadata><manifest>"
                            + "<item id=\"c1\" href=\"one.html\"/><item id=\"c2\" href=\"two.html\"/></manifest>"
                            + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                    {"OEBPS/one.html", "<html><body><h1>High tide</h1><p>The sea came in.</p></body></html>"},
                    {"OEBPS/two.html", "<html><body><h1>Low tide</h1><p>The sea went out.</p></body></html>"}};
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        RalvoLiaFragment fragment = open("tides.epub", bytes.toByteArray());
        assertFalse(reader.isFinishing());
        assertEquals(0, fragment.layoutCore.getChapIndexCur());
        assertTrue(fragment.layoutCore.getPageContent().startsWith("High tide"));
    }

    @Test
    public void bookTheEngineRefusesEndsInOpenError() throws Exception {
        open("old.umd", new byte[]{(byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE, 1, 2, 3, 4});
        assertEquals(reader.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }
}
