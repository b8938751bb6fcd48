package com.torbedor.iReader.server;

import static com.torbedor.iReader.server.StoreJobsTest.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.read.R;
import com.torbedor.read.kt.delayunlock.fragment.DelayUnlockActivity;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ixbebex.DrmTokenTask;

/**
 * Job: the wait-to-read list. A signed-in reader taps the hourglass on the store host's shelf: with the server down the
 * page offers its retry; once the server is back, the retry lists the user's delay records the server holds, the
 * unlocked chapter under the first tab and the one still locked under the second, with the server's per-day count and
 * expiry in the tip. A tap on the unlocked row opens that book's reader at that chapter, a paid book's as well, whose
 * chapter still waiting is ordered; back from the book the list reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DelayUnlockJobTest {

    @Test
    public void theHourglassListsTheUsersWaitingChaptersAndARowOpensItsChapter() throws Exception {
        int port = URI.create(URL.SERVER).getPort();
        LocalServer server = LocalServer.startOn(port);
        Catalogue catalogue = server.catalogue;
        Catalogue.Book read = catalogue.books.get(3), locked = catalogue.books.get(5);
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        FromLauncher.signIn("13800001270", "1270");
        // The user's two records: book 3's chapter 2 unlocked an hour ago, book 5's chapter 3 unlocks in an hour.
        long now = System.currentTimeMillis(), hour = 3_600_000L;
        catalogue.delays.put(catalogue.users.get("13800001270").name, List.of(new Catalogue.Delay(read.id, 2, now - hour, now + 24 * hour),
                new Catalogue.Delay(locked.id, 3, now + hour, now + 25 * hour)));
        HomeBookShelfFragment shelf = (HomeBookShelfFragment) host.fragmentCache.get(HomeBookShelfFragment.class);
        // With the server down, the page offers its retry, with its word.
        DelayUnlockActivity page;
        server.stop();
        try {
            Thread.sleep(600);
            FromLauncher.tap(shelf.bottomMenuView);
            page = FromLauncher.opened(DelayUnlockActivity.class);
            FromLauncher.until(() -> page.findViewById(R.id.online_error_btn_retry).isShown(), 20000);
        } finally {
            server.start(port, true);
        }
        View root = page.getWindow().getDecorView();
        TextView retry = page.findViewById(R.id.online_error_btn_retry);
        assertTrue("no retry", retry.isShown());
        assertEquals(page.getString(R.string.tap_to_reload), String.valueOf(retry.getText()));
        // The server back, a tap on retry loads the lists.
        FromLauncher.tap(retry);
        assertTrue(StoreScreensTest.shown(root), FromLauncher.until(() -> FromLauncher.shown(root, read.name) != null && !retry.isShown(), 10000));
        TextView tip = root.findViewById(R.id.tip_text);
        assertTrue(tip.isShown());
        assertEquals(String.format(page.getString(R.string.delayed_unlock_tip), ServiceHandlers.DELAY_COUNT_PER_DAY, ServiceHandlers.DELAY_EXPIRE_DAYS), String.valueOf(tip.getText()));
        // The first tab: the unlocked row, its cover beside its name, chapter, status and unlock time, one under another.
        View row = (View) FromLauncher.shown(root, read.name).getParent();
        assertRow(row, read.chapters.get(1).name, page.getString(R.string.unlocked));
        assertNull(FromLauncher.shown(root, locked.name));
        // The second tab lists the one still to unlock.
        TabLayout tabs = root.findViewById(R.id.home_tab);
        FromLauncher.tap(tabs.getTabAt(1).view);
        FromLauncher.frames(root, 600);
        assertTrue(FromLauncher.until(() -> FromLauncher.shown(root, locked.name) != null && FromLauncher.shown(root, read.name) == null, 5000));
        assertRow((View) FromLauncher.shown(root, locked.name).getParent(), locked.chapters.get(2).name, page.getString(R.string.to_unlock));
        assertEquals(page.getString(R.string.unlocked) + "," + page.getString(R.string.to_unlock), tabs.getTabAt(0).getText() + "," + tabs.getTabAt(1).getText());
        // Back on the first tab, a tap on the row opens its book's reader at its chapter.
        FromLauncher.tap(tabs.getTabAt(0).view);
        FromLauncher.frames(root, 600);
        Thread.sleep(600);
        FromLauncher.tap(row);
        Intent reader = FromLauncher.next(Activity_RalvoLia_TXT.class);
        assertTrue(reader.getStringExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH), reader.getStringExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH).startsWith(PATH.getSerializedEpubBookDir(read.id)));
        assertEquals(2, reader.getIntExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, 0));
        assertNotNull(DrmTokenTask.getDrmToken(read.id, 2, null));
    }

    /**
     * A paid book the user has not bought: its chapter unlocked by waiting opens in the reader, not the order page, while
     * another paid book's chapter still waiting is ordered. Once that one unlocks on the server, back from the book the
     * list page hears of it and reloads, that book under the first tab.
     */
    @Test
    public void anUnlockedChapterOfAPaidBookReadsAndBackFromItTheListReloads() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Catalogue.Book paid = catalogue.books.get(2), waiting = catalogue.books.get(4);
        HomeActivity host = FromLauncher.storeHost(AddToShelfJobTest.withRoom(), catalogue.books.get(1));
        FromLauncher.signIn("13800001310", "1310");
        String user = catalogue.users.get("13800001310").name;
        assertFalse(paid.free || waiting.free || catalogue.paid(user, paid.id) || catalogue.paid(user, waiting.id));
        // Book 2's chapter 2 unlocked two hours ago; book 4's chapter 3 unlocks in half an hour.
        long now = System.currentTimeMillis(), hour = 3_600_000L;
        Catalogue.Delay unlocked = new Catalogue.Delay(paid.id, 2, now - 2 * hour, now + 24 * hour);
        catalogue.delays.put(user, List.of(unlocked, new Catalogue.Delay(waiting.id, 3, now + hour / 2, now + 24 * hour)));
        Thread.sleep(600);
        FromLauncher.tap(((HomeBookShelfFragment) host.fragmentCache.get(HomeBookShelfFragment.class)).bottomMenuView);
        DelayUnlockActivity page = FromLauncher.opened(DelayUnlockActivity.class);
        View root = page.getWindow().getDecorView();
        assertTrue(StoreScreensTest.shown(root), FromLauncher.until(() -> FromLauncher.shown(root, paid.name) != null, 10000));
        // The waiting chapter, tapped on the second tab, opens the order page with the server's order for it.
        TabLayout tabs = root.findViewById(R.id.home_tab);
        FromLauncher.tap(tabs.getTabAt(1).view);
        FromLauncher.frames(root, 600);
        assertTrue(FromLauncher.until(() -> FromLauncher.shown(root, waiting.name) != null, 5000));
        Thread.sleep(600);
        FromLauncher.tap((View) FromLauncher.shown(root, waiting.name).getParent());
        Intent order = FromLauncher.next(ActivityFee.class);
        String fee = order.getStringExtra("feeInfo");
        assertTrue(fee, fee.contains(waiting.chapters.get(2).name) && fee.contains("price " + waiting.price));
        // The unlocked chapter, tapped on the first tab, opens in the reader at that chapter with its key.
        FromLauncher.tap(tabs.getTabAt(0).view);
        FromLauncher.frames(root, 600);
        Thread.sleep(600);
        FromLauncher.tap((View) FromLauncher.shown(root, paid.name).getParent());
        Activity_RalvoLia_TXT reader = FromLauncher.opened(Activity_RalvoLia_TXT.class);
        Intent read = reader.getIntent();
        assertTrue(read.getStringExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH), read.getStringExtra(Activity_RalvoLia_TXT.EXTRA_FILE_PATH).startsWith(PATH.getSerializedEpubBookDir(paid.id)));
        assertEquals(2, read.getIntExtra(Activity_RalvoLia_TXT.EXTRA_READ_POSITION, 0));
        assertNotNull(DrmTokenTask.getDrmToken(paid.id, 2, null));
        // Meanwhile the waiting chapter's unlock time passes on the server.
        catalogue.delays.put(user, List.of(unlocked, new Catalogue.Delay(waiting.id, 3, System.currentTimeMillis() - 1000, now + 24 * hour)));
        StoreJobsTest.closeReader(reader);
        // The reader's result goes back to the list page that started it, which comes to the front and reloads its lists.
        shadowOf(page).receiveResult(read, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        FromLauncher.front(page);
        assertTrue(StoreScreensTest.shown(root), FromLauncher.until(() -> FromLauncher.shown(root, waiting.name) != null, 10000));
        assertEquals(0, tabs.getSelectedTabPosition());
        assertRow((View) FromLauncher.shown(root, waiting.name).getParent(), waiting.chapters.get(2).name, page.getString(R.string.unlocked));
    }

    private static void assertRow(View row, String chapter, String status) {
        TextView chapterName = row.findViewById(R.id.chapter_name), statusView = row.findViewById(R.id.tv_status);
        int[] cover = place(row.findViewById(R.id.cv_cover)), name = place(row.findViewById(R.id.book_name)), chap = place(chapterName),
                stat = place(statusView), time = place(row.findViewById(R.id.unlock_time));
        String at = java.util.Arrays.deepToString(new int[][]{cover, name, chap, stat, time});
        assertTrue(at, cover[2] <= name[0] && name[3] <= chap[1] && chap[3] <= stat[1] && stat[3] <= time[1] && time[3] > time[1]);
        assertEquals(chapter + " / " + status, chapterName.getText() + " / " + statusView.getText());
    }
}
