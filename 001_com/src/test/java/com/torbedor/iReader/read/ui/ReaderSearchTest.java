package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.torbedor.iReader.app.APP;
import android.view.inputmethod.EditorInfo;

import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.ui.window.WindowReadSearch;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.launch.BookLauncher;

/** Job: search inside a book. The reader's search window finds the words typed into it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSearchTest {

    @Test
    public void searchWindowListsTheHits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "searched.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nThe lighthouse keeper slept.\nChapter 2\nAt dawn the lighthouse went dark.\n".getBytes("UTF-8"));
        }
        APP.setCurrActivity(null);
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity_RalvoLia_TXT reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();

        fragment.showSearchWindow();
        WindowReadSearch window = (WindowReadSearch) fragment.mControl.getWindow(800000000);
        assertNotNull(window);
        window.searchInput.setText("lighthouse");
        window.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(window.adapter.getCount() >= 2);
        SearchItem first = (SearchItem) window.adapter.getItem(0);
        assertTrue(first.mSearchSummary.contains("lighthouse keeper"));
    }
}
