package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: bookmarks. The menu's More → bookmark marks the page shown; the catalog's bookmark page lists it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkTest {

    @Test
    public void moreMenuBookmarkIsStoredAndListed() throws Exception {
        RalvoLiaFragment fragment = ReaderFromShelfTest.moreMenuItem("marked.txt", R.string.menu_more_read_mark);
        assertEquals(1, fragment.bookController.getBookMarks().size());
        BookMark mark = (BookMark) fragment.bookController.getBookMarks().get(0);
        assertEquals(fragment.layoutCore.getPosition(), mark.mPositon);

        ReaderFromShelfTest.tapMiddle(fragment);
        ReaderFromShelfTest.tapText(fragment.mControl.getWindow(900000000), fragment.getString(R.string.catalog));
        FromLauncher.frames(ReaderFromShelfTest.page(fragment), 500);
        View catalog = fragment.mControl.getWindow(900000008);
        assertNotNull(catalog);
        ReaderFromShelfTest.tapText(catalog, fragment.getString(R.string.read_mark));
        TextView row = catalog.findViewById(R.id.item_content_id);
        assertNotNull("no bookmark row", row);
        assertTrue(row.isShown());
        assertEquals(mark.mSummary, row.getText().toString());
        // A back key closes the catalog; the book stays open.
        FromLauncher.back(fragment.getActivity());
        FromLauncher.frames(ReaderFromShelfTest.page(fragment), 800);
        assertFalse(fragment.mControl.isShowing(900000008));
        assertFalse(fragment.getActivity().isFinishing());
    }
}
