package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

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
import com.torbedor.read.kt.model.RecBookSheetBody;
import com.torbedor.read.kt.model.SignReq;

import java.net.URI;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: welfare. Signed in, the store host's welfare tab shows this week's seven sign-in cards of that user from the
 * server, counts none signed for a new user (missed days are not signed ones), and a tap on today's
 * card signs today in.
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
    }

    /** The book sheet shown after signing tells its owner once per close; its button with no book to open closes nothing. */
    @Test
    public void bookSheetTellsOneCloseOnce() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = FromLauncher.home();
        DialogSignRecBookSheet sheet = new DialogSignRecBookSheet(home, new SignReq(0, "10", 1, 1, 2), new RecBookSheetBody(null, null));
        int[] closes = {0};
        sheet.setDismissListener(() -> closes[0]++);
        sheet.show(home.getWindow().getDecorView());
        FromLauncher.idle(100);

        // The sheet's layout gives its button row and close icon no size, so they are clicked, not tapped.
        sheet.getContentView().findViewById(R.id.ll_book_sheet_bottom).performClick();
        assertTrue(sheet.isShowing());
        assertEquals(0, closes[0]);
        Thread.sleep(600);
        sheet.getContentView().findViewById(R.id.image_close).performClick();
        FromLauncher.idle(100);
        assertFalse(sheet.isShowing());
        assertEquals(1, closes[0]);
    }
}
