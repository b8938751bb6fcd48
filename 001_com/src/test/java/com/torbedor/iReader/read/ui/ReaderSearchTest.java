package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job: search inside a book. The menu's More → search finds the words typed, and a hit goes to its page. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSearchTest {

    @Test
    public void moreMenuSearchFindsAndJumps() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.moreMenuItem("searched.txt", R.string.read_search);
        WindowReadSearch search = (WindowReadSearch) fragment.mControl.getWindow(800000000);
        assertNotNull(search);
        // The panel's input is on screen; the keyboard types the words and its search key sends them.
        assertTrue(search.searchInput.getGlobalVisibleRect(new Rect()));
        search.searchInput.setText("home");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(FromLauncher.until(() -> search.adapter.getCount() > 0, 3000));
        ListView results = search.findViewById(R.id.reading__search_text_view__result);
        FromLauncher.idle(300);
        Thread.sleep(600);
        FromLauncher.tap(results.getChildAt(0));
        FromLauncher.idle(300);
        assertEquals(2, fragment.layoutCore.getChapIndexCur());
        assertTrue(fragment.layoutCore.getPageContent(), fragment.layoutCore.getPageContent().contains("Ships came"));
    }

    @Test
    public void dragsToTheEndListEveryHitAndNoHitShowsTheHint() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.moreMenuItem("searched.txt", R.string.read_search);
        WindowReadSearch search = (WindowReadSearch) fragment.mControl.getWindow(800000000);
        // "keeper" stands in the book 360 times, more than one pass (at most 98) lists.
        search.searchInput.setText("keeper");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(FromLauncher.until(() -> search.adapter.getCount() > 0, 3000));
        ListView results = search.findViewById(R.id.reading__search_text_view__result);
        // The finger drags the list up until its end; each drag onto the last row asks for the next pass.
        float x = results.getWidth() / 2f, h = results.getHeight();
        for (int i = 0; i < 200 && results.canScrollVertically(1); i++) {
            FromLauncher.drag(results, new float[]{x, h * 0.9f}, new float[]{x, h * 0.1f});
        }
        assertEquals(360, search.adapter.getCount());
        assertEquals(fragment.getString(R.string.search_end), ShadowToast.getTextOfLatestToast());
        search.searchInput.setText("harbour");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(FromLauncher.until(() -> search.startHintView.isShown() && search.startHintView.getText().toString().contains("\"harbour\""), 3000));
    }
}
