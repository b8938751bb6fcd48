package com.torbedor.iReader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.vellelor.iReaderFree.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Job: the bookshelf. A tap on the shelf tab while the shelf is at its top checks the books for
 * updates, shows the result in the toolbar and then ends the refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfRefreshTest {

    @Test
    public void updateCheckShowsItsResultAndEndsTheRefresh() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        ActivityBookShelf shelf = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        // The start may still switch to the tab it picks; the shelf's tab is tapped after that.
        BookShelfFragment fragment = FromLauncher.openShelf(shelf);
        assertNotNull(fragment);

        fragment.onFnTabClick();
        assertTrue(fragment.refreshing);
        assertNotNull(fragment.refreshView.getParent());

        // No online book is on the shelf, so the check answers at once with "nothing updated".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, fragment.refreshResultText.getVisibility());
        assertEquals(APP.getString(R.string.book_no_update), fragment.refreshResultText.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(fragment.refreshView);
        assertFalse(fragment.refreshing);
    }
}
