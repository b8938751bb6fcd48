package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover page as a fragment manager shows it: its view is kept and handed back when the page is
 * detached and attached again (a tab switch), and its list still starts below the status bar once.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Test
    public void aRecreatedViewKeepsOneStatusBarOfTopPadding() throws Exception {
        ActivityBookShelf shelf = FromLauncher.home();
        DiscoverFragment discover = new DiscoverFragment();
        shelf.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        FromLauncher.idle(0);
        int top = discover.scrollView.getPaddingTop();
        assertTrue(Util.getStatusBarHeight() > 0 && top >= Util.getStatusBarHeight());

        shelf.getSupportFragmentManager().beginTransaction().detach(discover).commitNow();
        shelf.getSupportFragmentManager().beginTransaction().attach(discover).commitNow();
        FromLauncher.idle(0);
        assertEquals(top, discover.scrollView.getPaddingTop());
    }
}
