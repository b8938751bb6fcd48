package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.kt.model.SignDate;

import java.net.URI;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: welfare. Signed in, the welfare page shows this week's sign-in cards of that user from the server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWelfareTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void welfarePageShowsTheUsersWeek() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf shelf = FromLauncher.home();
        FromLauncher.signIn("13800003131", "3131");
        String monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1).toString();
        catalogue.signDays.computeIfAbsent(Account.getInstance().getUserName(), u -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(monday);

        ActivitySign.openWelfare(shelf, "test");
        Intent next = shadowOf(shelf).getNextStartedActivity();
        assertNotNull(next);
        ActivityWelfare welfare = Robolectric.buildActivity(ActivityWelfare.class, next).setup().get();
        HomeNewWelfareFragment page = (HomeNewWelfareFragment) welfare.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(FromLauncher.until(() -> page.signDateList != null && page.signDateList.size() == 7, 10000));
        assertNotNull(page.signActivity);
        SignDate first = page.signDateList.get(0);
        assertEquals(monday, first.getSignDate());
        assertEquals(2, first.getSignStatus());
    }
}
