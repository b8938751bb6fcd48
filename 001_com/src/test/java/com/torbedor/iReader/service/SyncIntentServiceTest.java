package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Job: the daily sync of the shelf books' extra info. The service run by its intent does nothing
 * for a guest; with a session it fills the extra rows from the shelf and stores the day, once.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncIntentServiceTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
    }

    @Test
    public void guestIsRefusedAndASessionSyncsTheShelfOnceADay() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);

        DBAdapter.getInstance().init();
        BookItem book = new BookItem("/books/harbour.epub");
        book.mFile = "/books/harbour.epub";
        book.mName = "Harbour";
        book.mAuthor = "Ann Tide";
        book.mBookID = 6021;
        book.mType = 5;
        DBAdapter.getInstance().insertBook(book);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncIntentService.class);
        SyncIntentService service = Robolectric.buildService(SyncIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        assertEquals("", SPHelper.getInstance().getString(SyncIntentService.KEY_BOOK_EXTRA_TIME, ""));
        assertFalse(DBAdapter.getInstance().tableIsExist("extra") && DBAdapter.getInstance().getAllExtraBookid().contains(6021));

        com.torbedor.iReader.server.LocalServer.startOn(java.net.URI.create(com.torbedor.iReader.app.URL.SERVER).getPort());
        com.torbedor.iReader.app.FromLauncher.signIn("13800006021", "6021");
        service.onHandleIntent(intent);
        assertEquals(DATE.getDateYMD(), SPHelper.getInstance().getString(SyncIntentService.KEY_BOOK_EXTRA_TIME, ""));
        assertTrue(DBAdapter.getInstance().getAllExtraBookid().contains(6021));
        JSONArray found = new JSONArray(DBAdapter.getInstance().getBookExtraSortInfosByFuzzyKey("Tide"));
        assertEquals(1, found.length());
        assertEquals("Harbour", found.getJSONObject(0).getString("name"));

        // Later the same day the book's row is not read again.
        DBAdapter.getInstance().execSQL("delete from extra");
        service.onHandleIntent(intent);
        assertTrue(DBAdapter.getInstance().getAllExtraBookid().isEmpty());
    }
}
