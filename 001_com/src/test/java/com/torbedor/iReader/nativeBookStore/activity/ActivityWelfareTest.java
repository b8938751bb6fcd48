package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.stat.SensorsAnalytics;

import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment;
import com.torbedor.iReader.rewards.recommandbooksheet.DialogSignRecBookSheet;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Job: welfare. Signed in, the store host's welfare tab shows this week's seven sign-in cards of that user from the
 * server, counts none signed for a new user (missed days are not signed ones), and a tap on today's
 * card signs today in and, with a reading task left, opens the recommended-book sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityWelfareTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void welfarePageShowsTheWeekAndTodaysCardSigns() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf home = com.torbedor.iReader.server.AddToShelfJobTest.withRoom();
        FromLauncher.signIn("13800003131", "3131");
        // The store host, and its welfare tab.
        HomeActivity store = FromLauncher.storeHost(home, catalogue.books.get(1));
        Thread.sleep(600);
        FromLauncher.tap(store.findViewById(R.id.home_welfare));
        HomeNewWelfareFragment page = (HomeNewWelfareFragment) store.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeNewWelfareFragment).findFirst().get();

        // Cards 1-4 on the top row, 5-7 below; today's card is the one to tap.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        ViewGroup row = today < 4 ? page.signLayoutTop : page.signLayoutBottom;
        View card = row.getChildAt(today < 4 ? today : today - 4).findViewById(R.id.layout_signin_item);
        assertTrue("no cards", FromLauncher.until(() -> page.signDateList.size() == 7 && card.isShown(), 10000));
        assertEquals(7, page.signLayoutTop.getChildCount() + page.signLayoutBottom.getChildCount());
        assertEquals(View.GONE, page.signItemNumCount.getVisibility());

        Thread.sleep(600);
        FromLauncher.tap(card);
        String user = Account.getInstance().getUserName();
        assertTrue("today not signed", FromLauncher.until(() -> catalogue.signDays.getOrDefault(user, java.util.Set.of()).contains(LocalDate.now().toString()), 10000));

        // With a reading task left the book sheet opens; a tap on its close icon closes it, and the page marks the week's cards once.
        ShadowApplication app = Shadows.shadowOf(home.getApplication());
        assertTrue("no sheet", FromLauncher.until(() -> app.getLatestPopupWindow() instanceof DialogSignRecBookSheet, 10000));
        PopupWindow sheet = app.getLatestPopupWindow();
        // The app's analytics, started for this app (an earlier app in the run may hold them), log the cards shown.
        SensorsAnalytics.initSensorsData(home.getApplication());
        long shown = cardsShown(home);
        Thread.sleep(600);
        FromLauncher.tap(sheet.getContentView().findViewById(R.id.image_close));
        assertFalse(sheet.isShowing());
        assertEquals("the cards marked more than once", 7, cardsShown(home) - shown);
    }

    /** How often the page has reported a sign-in card shown, from the analytics log. */
    private static long cardsShown(Context app) throws Exception {
        SensorsDataAPI.sharedInstance().flushSync();
        File log = new File(app.getFilesDir(), "sensors/events.log");
        return log.exists() ? Files.readAllLines(log.toPath()).stream().filter(l -> l.contains("get_welfare_content")).count() : 0;
    }
}
