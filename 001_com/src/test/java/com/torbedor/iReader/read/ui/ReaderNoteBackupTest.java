package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.ui.ActivityBookNoteList;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.server.NoteHandlers;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

import java.net.URI;

import app.navigation.CloudLauncher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: notes. Signed in, a highlight made in the reader is backed up to the server when the reader closes; the note list lists its book and brings its notes back once deleted here. */
@RunWith(RobolectricTestRunner.class)
public class ReaderNoteBackupTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void highlightIsBackedUpWhenTheReaderClosesAndListed() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        Activity_RalvoLia_TXT reader = ReaderFromShelfTest.openReader("harbour.txt", ReaderFromShelfTest.TEXT.getBytes("UTF-8")).get();
        FromLauncher.signIn("13800009191", "9191");
        String user = Account.getInstance().getUserName();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        FromLauncher.press(ReaderFromShelfTest.page(fragment), 800);
        Thread.sleep(600);
        FromLauncher.tap(((WindowReadHighlight) fragment.mControl.getWindow(900000003)).greenColorView);
        long bookId = fragment.bookController.getBookItem().mID;
        assertEquals(1, DBAdapter.getInstance().queryHighLightsList(bookId).size());

        fragment.exitReader();
        assertTrue("nothing backed up", FromLauncher.until(() -> backedUp(user) != null, 15000));
        String summary = backedUp(user).get("summary").getAsString();
        assertTrue(summary, summary.matches("[A-Za-z]+") && ReaderFromShelfTest.TEXT.contains(summary));

        // Rows enough to fill each list: fourteen more notes of the book, and fourteen more books with the same notes.
        JsonObject kept = NoteHandlers.BOOKS.get(user + "|" + bookKey(user)), note = backedUp(user);
        for (int i = 0; i < 14; i++) {
            JsonObject more = note.deepCopy();
            more.addProperty("uniquecheck", "more" + i);
            kept.getAsJsonObject("booknotes").add("more" + i, more);
        }
        for (int i = 0; i < 14; i++) {
            JsonObject other = kept.deepCopy();
            other.getAsJsonObject("bookbase").addProperty("name", "Other " + i);
            NoteHandlers.BOOKS.put(user + "|other" + i, other);
        }
        // The note list lists the books from what the server keeps.
        CloudLauncher.openNotesOrPromptLogin(reader);
        Application app = RuntimeEnvironment.getApplication();
        Intent notes = null;
        for (int i = 0; i < 50 && (notes == null || !ActivityMyCloudNoteList.class.getName().equals(notes.getComponent().getClassName())); i++) {
            notes = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(notes);
        ActivityMyCloudNoteList list = Robolectric.buildActivity(ActivityMyCloudNoteList.class, notes).setup().get();
        assertTrue("no book in the note list", FromLauncher.until(() -> list.noteBookAdapter.getCount() == 15, 10000));

        // With the local highlight gone, the book's notes come back from the server.
        DBAdapter.getInstance().deleteHighLightByBookId(bookId);
        FromLauncher.tap(list.listView.getChildAt(0).findViewById(com.torbedor.read.R.id.lineBg));
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityBookNoteList notesOfBook = Robolectric.buildActivity(ActivityBookNoteList.class, opened).setup().get();
        assertTrue("the note did not come back", FromLauncher.until(() -> notesOfBook.noteAdapter != null && notesOfBook.noteAdapter.getCount() == 16, 10000));
        // Each list's back icon closes it.
        FromLauncher.tap(notesOfBook.titleBar.getLeftIconView());
        FromLauncher.tap(list.titleBar.getLeftIconView());
        assertTrue(notesOfBook.isFinishing() && list.isFinishing());
    }

    /** The key of the first book the server keeps for the user. */
    private static String bookKey(String user) {
        return NoteHandlers.BOOKS.keySet().stream().filter(k -> k.startsWith(user + "|")).findFirst().get().substring(user.length() + 1);
    }

    /** The first note the server keeps for the user, or null. */
    private static JsonObject backedUp(String user) {
        for (java.util.Map.Entry<String, JsonObject> e : NoteHandlers.BOOKS.entrySet()) {
            if (e.getKey().startsWith(user + "|") && e.getValue().getAsJsonObject("booknotes").size() > 0) {
                return e.getValue().getAsJsonObject("booknotes").entrySet().iterator().next().getValue().getAsJsonObject();
            }
        }
        return null;
    }
}
