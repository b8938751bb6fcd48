package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.server.NoteHandlers;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import app.aldaRel.CloudSyncManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: notes. A note backed up to the cloud is listed by the book's note list; editing it opens
 * the note editor, and the saved remark shows in the row, is uploaded and is listed again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookNoteListTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static JsonObject storedNote() {
        for (java.util.Map.Entry<String, JsonObject> e : NoteHandlers.BOOKS.entrySet()) {
            if (e.getKey().endsWith("|tide-key")) {
                return e.getValue().getAsJsonObject("booknotes").entrySet().iterator().next().getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static ActivityBookNoteList openList(NoteBook book) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("NoteBook", book);
        ActivityBookNoteList list = Robolectric.buildActivity(ActivityBookNoteList.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> list.noteAdapter.getCount() > 0);
        return list;
    }

    private static String remarkOf(ActivityBookNoteList list) {
        View row = list.noteAdapter.getView(1, null, new FrameLayout(list));
        return ((TextView) row.findViewById(R.id.cloudRemark)).getText().toString();
    }

    /** Signed in, a note of the book "Tide" is backed up to the server; returns its book. */
    private static NoteBook seededBook() throws Exception {
        CountDownLatch signedIn = new CountDownLatch(1);
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                signedIn.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, "13800007777", "2468");
        assertTrue(signedIn.await(20, TimeUnit.SECONDS));

        NoteBook book = new NoteBook();
        book.mUnique = "tide-key";
        book.mBookName = "Tide";
        book.mNotenums = 1;
        BookHighLight light = new BookHighLight();
        light.positionS = "3,10,0";
        light.positionE = "3,24,0";
        light.summary = "The tide turns at dusk";
        light.color = -36352;
        CloudSyncManager.getInstance().backupNote(book, light, "phone");
        waitFor(() -> storedNote() != null);
        assertNotNull(storedNote());
        return book;
    }

    @Test
    public void editedNoteIsSavedUploadedAndListed() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        NoteBook book = seededBook();

        ActivityBookNoteList list = openList(book);
        assertEquals(2, list.noteAdapter.getCount());
        View row = list.noteAdapter.getView(1, null, new FrameLayout(list));
        assertEquals(list.getString(R.string.cloud_note_summary, "The tide turns at dusk"),
                ((TextView) row.findViewById(R.id.cloudSummary)).getText().toString());

        FromLauncher.tap(list.noteListView.getChildAt(1 - list.noteListView.getFirstVisiblePosition()).findViewById(R.id.edit));
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ActivityEditNote.class.getName(), edit.intent.getComponent().getClassName());
        ActivityEditNote editor = Robolectric.buildActivity(ActivityEditNote.class, edit.intent).setup().get();
        editor.noteEditText.setText("Why the moon pulls");
        FromLauncher.tap(editor.colorButtonGroup.getBottomLayout().getChildAt(0));
        assertEquals(5, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        String shown = list.getString(R.string.cloud_note_remark, "Why the moon pulls");
        assertEquals(shown, remarkOf(list));
        waitFor(() -> "Why the moon pulls".equals(storedNote().get("remark").getAsString()));
        assertEquals("Why the moon pulls", storedNote().get("remark").getAsString());
        list.finish();

        ActivityBookNoteList again = openList(book);
        assertEquals(2, again.noteAdapter.getCount());
        assertEquals(shown, remarkOf(again));
    }

    @Test
    public void exportedNotesHoldTheirQuotedPassages() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookNoteList list = openList(seededBook());
        // The title bar's export icon opens the menu; its first row writes the notes to a file.
        FromLauncher.tap(list.findViewById(R.id.title_tv_export));
        FromLauncher.idle(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        FromLauncher.tap(FromLauncher.shown(menu.getWindow().getDecorView(), list.getString(R.string.cloud_my_notebook_daochu_local)));
        File[] files = new File(PATH.getNoteBook()).listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains(list.getString(R.string.cloud_note_summary, "The tide turns at dusk")));
    }

    @Test
    public void theStoresNoteCommandOpensABooksNotesAsAPage() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        com.torbedor.iReader.bookshelf.ui.ActivityBookShelf home = FromLauncher.home();
        seededBook();
        // A store page's command opens the book's notes over the home screen (WebActionHandler "cloudNoteDetail").
        com.torbedor.iReader.plugin.PluginRely.invokeJavascriptActionDoCommend("{\"Action\":\"Enable\",\"Data\":{\"Enable\":\"cloudNoteDetail\",\"Id\":\"tide-key\"}}");
        FromLauncher.idle(0);
        Object page = home.getCoverFragmentManager().getTopFragment();
        assertTrue("no note page: " + page, page instanceof BookNoteListFragment
                && ((BookNoteListFragment) page).getView().findViewById(R.id.cloudNoteBookList).isShown());
        BookNoteListFragment notes = (BookNoteListFragment) page;
        assertTrue("no notes", FromLauncher.until(() -> notes.adapter.getCount() > 0, 15000));
        ZYTitleBar bar = notes.getView().findViewById(R.id.cloud_titleBar);
        assertTrue(bar.getTitleView().isShown());
        assertEquals(home.getString(R.string.high_line_note), bar.getTitleView().getText().toString());

        // Its back icon leaves the page (which takes touches once drawn); the home screen stays.
        FromLauncher.frames(home.getWindow().getDecorView(), 600);
        FromLauncher.tap(bar.getLeftIconView());
        FromLauncher.idle(1000);
        assertFalse("the home screen closed", home.isFinishing());
        assertFalse("the note page stayed", home.getCoverFragmentManager().getTopFragment() instanceof BookNoteListFragment);
    }
}
