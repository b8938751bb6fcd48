package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.read.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.idea.IdeaDialog;
import app.reader.launch.BookLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs in the reader, each from the launcher's home screen, with the book opened as the shelf opens a local file. */
@RunWith(RobolectricTestRunner.class)
public class ReaderFromShelfTest {

    static final String TEXT = "Chapter 1\nThe lighthouse keeper slept.\nChapter 2\nAt dawn the lighthouse went dark.\nChapter 3\nShips came home.\n";

    Activity_RalvoLia_TXT reader;

    RalvoLiaFragment open(String name, byte[] content) throws Exception {
        ActivityBookShelf shelf = FromLauncher.home();
        File book = new File(shelf.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(content);
        }
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_RalvoLia_TXT.class.getName(), intent.getComponent().getClassName());
        reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        FromLauncher.idle(500);
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            fragment.guideUI.dismiss();
        }
        return fragment;
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static MainView page(RalvoLiaFragment fragment) {
        return (MainView) fragment.bookView.getChildAt(0);
    }

    /** A middle tap on the page: the engine's page action opens the reading menu. */
    static void tapMiddle(RalvoLiaFragment fragment) {
        MainView page = page(fragment);
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f);
        touch(page, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f);
        FromLauncher.idle(400);
    }

    /** The clickable view that shows text (or holds a view that does), under root. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The catalog page's list (the bookmark page has one too). */
    static ListView chapterList(View root) {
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
        // The menu's next-chapter button moves on.
        bar.nextChapterView.performClick();
        FromLauncher.idle(300);
        assertEquals(1, fragment.layoutCore.getChapIndexCur());
    }

    @Test
    public void longPressSelectsWordAndSavesNote() throws Exception {
        RalvoLiaFragment fragment = open("pressed.txt", TEXT.getBytes("UTF-8"));
        MainView page = page(fragment);
        touch(page, MotionEvent.ACTION_DOWN, page.getWidth() / 4f, page.getHeight() / 8f);
        FromLauncher.idle(1000);
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        assertNotNull(menu);
        assertEquals(reader.getString(R.string.note), menu.noteView.getText().toString());

        menu.noteView.performClick();
        FromLauncher.idle(300);
        IdeaDialog dialog = (IdeaDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.share_edit_note)).setText("worth keeping");
        dialog.submitIdea();
        FromLauncher.idle(300);

        ArrayList<BookHighLight> notes = DBAdapter.getInstance().queryHighLightsList(fragment.bookController.getBookItem().mID);
        assertEquals(1, notes.size());
        assertEquals("worth keeping", notes.get(0).remark);
        // The selection is one whole word of the page.
        assertTrue(notes.get(0).summary, notes.get(0).summary.matches("[A-Za-z0-9]+") && TEXT.contains(notes.get(0).summary));
    }

    @Test
    public void catalogListsChaptersAndGoesThere() throws Exception {
        RalvoLiaFragment fragment = open("listed.txt", TEXT.getBytes("UTF-8"));
        tapMiddle(fragment);
        withText(fragment.mControl.getWindow(900000000), reader.getString(R.string.catalog)).performClick();
        FromLauncher.idle(500);
        View catalog = fragment.mControl.getWindow(900000008);
        assertNotNull(catalog);
        // The catalog tab (the tabs switch the pager's page).
        ((androidx.viewpager.widget.ViewPager) catalog.findViewById(R.id.chapViewPager)).setCurrentItem(2);
        FromLauncher.idle(300);
        ListView chapters = chapterList(catalog);
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 2, 2);
        FromLauncher.idle(300);
        assertEquals(2, fragment.layoutCore.getChapIndexCur());
        assertTrue(fragment.layoutCore.getPageContent().startsWith("Chapter 3"));
    }

    @Test
    public void readSearchInMoreMenuFindsAndJumps() throws Exception {
        RalvoLiaFragment fragment = open("searched.txt", TEXT.getBytes("UTF-8"));
        tapMiddle(fragment);
        fragment.readMenuBar.moreButton.performClick();
        FromLauncher.idle(300);
        withText(fragment.mControl.getWindow(900000001), reader.getString(R.string.read_search)).performClick();
        FromLauncher.idle(300);
        WindowReadSearch search = (WindowReadSearch) fragment.mControl.getWindow(800000000);
        assertNotNull(search);
        // The panel's input is on screen.
        assertTrue(search.searchInput.getGlobalVisibleRect(new android.graphics.Rect()));
        search.searchInput.setText("home");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(FromLauncher.until(() -> search.adapter.getCount() > 0, 3000));
        ListView results = search.findViewById(R.id.reading__search_text_view__result);
        results.performItemClick(null, 0, 0);
        FromLauncher.idle(300);
        assertEquals(2, fragment.layoutCore.getChapIndexCur());
        assertTrue(fragment.layoutCore.getPageContent(), fragment.layoutCore.getPageContent().contains("Ships came"));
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
