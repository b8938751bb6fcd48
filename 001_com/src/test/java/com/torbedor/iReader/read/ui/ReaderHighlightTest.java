package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Share.UIShare;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.idea.IdeaDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: notes. A long press on a word opens the highlight menu; its Note button stores the word with the note written,
 * its Share button offers the word to share. The catalog's notes page lists the notes; a long press on one deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderHighlightTest {

    @Test
    public void longPressOnAWordSavesANote() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.openReader("lined.txt", ReaderFromShelfTest.TEXT.getBytes("UTF-8")).get().getRalvoLiaFragment();
        FromLauncher.press(ReaderFromShelfTest.page(fragment), 800);
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        assertNotNull("no highlight menu", menu);
        ReaderFromShelfTest.tapText(menu, fragment.getString(R.string.note));

        IdeaDialog dialog = (IdeaDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.share_edit_note)).setText("worth keeping");
        ReaderFromShelfTest.tapText(dialog.getWindow().getDecorView(), fragment.getString(android.R.string.ok));

        ArrayList<BookHighLight> notes = DBAdapter.getInstance().queryHighLightsList(fragment.bookController.getBookItem().mID);
        assertEquals(1, notes.size());
        assertEquals("worth keeping", notes.get(0).remark);
        // The selection is the one whole word under the finger.
        assertTrue(notes.get(0).summary, notes.get(0).summary.matches("[A-Za-z]+") && ReaderFromShelfTest.TEXT.contains(notes.get(0).summary));
    }

    @Test
    public void shareOffersTheSelectedWordInTheSharePanel() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.openReader("shared.txt", ReaderFromShelfTest.TEXT.getBytes("UTF-8")).get().getRalvoLiaFragment();
        FromLauncher.press(ReaderFromShelfTest.page(fragment), 800);
        String word = fragment.layoutCore.getHighlightContent(-1, 0);
        ReaderFromShelfTest.tapText(fragment.mControl.getWindow(900000003), fragment.getString(R.string.highlight_menu_share));

        // The share panel's More opens the share's editor, which shows the word.
        UIShare panel = (UIShare) ShadowDialog.getLatestDialog();
        Thread.sleep(600);
        // The first row (WeChat, Moments, Weibo) ends above the second: a row takes its height from its last cell.
        assertTrue(panel.mGridView.getChildAt(0).getBottom() <= panel.mGridView.getChildAt(3).getTop());
        FromLauncher.tap(FromLauncher.shown(panel.mGridView, fragment.getString(R.string.public_more)));
        assertTrue(word, word.matches("[A-Za-z]+"));
        assertNotNull(word, FromLauncher.shown(((UIShareEdit) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), word));
    }

    @Test
    public void catalogNoteDeletedFromItsMenuLeavesTheOtherListed() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.openReader("twice.txt", ReaderFromShelfTest.TEXT.getBytes("UTF-8")).get().getRalvoLiaFragment();
        View page = ReaderFromShelfTest.page(fragment);
        noteOnTheMiddleWord(fragment, "first thought");
        nextPage(page);
        noteOnTheMiddleWord(fragment, "second thought");
        // Off the noted page, the back key closes the highlight menu.
        nextPage(page);
        FromLauncher.back(fragment.getActivity());

        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.mControl.getWindow(900000000), fragment.getString(R.string.catalog));
        FromLauncher.frames(page, 500);
        View catalog = fragment.mControl.getWindow(900000008);
        ReaderFromShelfTest.tapText(catalog, fragment.getString(R.string.read_idea));
        // The newer note is listed first; a long press on it, then its menu's delete row.
        Thread.sleep(600);
        FromLauncher.press(FromLauncher.shown(catalog, "second thought"), 800);
        Dialog menu = ShadowDialog.getLatestDialog();
        ReaderFromShelfTest.tapText(menu.getWindow().getDecorView(), fragment.getString(R.string.notes_delete));
        FromLauncher.frames(catalog, 800);
        assertNull("the deleted note is still listed", FromLauncher.shown(catalog, "second thought"));
        assertNotNull("the other note is gone from the list", FromLauncher.shown(catalog, "first thought"));
    }

    /** A tap on the page's right third: the next page. */
    private static void nextPage(View page) throws InterruptedException {
        Thread.sleep(600);
        FromLauncher.drag(page, new float[]{page.getWidth() * 5 / 6f, page.getHeight() / 2f});
    }

    /** A long press on the page's middle word, the highlight menu's Note, the note written and OK. */
    private static void noteOnTheMiddleWord(RalvoLiaFragment fragment, String text) throws InterruptedException {
        Thread.sleep(600);
        FromLauncher.press(ReaderFromShelfTest.page(fragment), 800);
        ReaderFromShelfTest.tapText(fragment.mControl.getWindow(900000003), fragment.getString(R.string.note));
        IdeaDialog dialog = (IdeaDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.share_edit_note)).setText(text);
        ReaderFromShelfTest.tapText(dialog.getWindow().getDecorView(), fragment.getString(android.R.string.ok));
    }
}
