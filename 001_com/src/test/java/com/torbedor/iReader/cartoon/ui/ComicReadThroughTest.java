package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A comic found in the store's search and read from its detail: each page of its chapters comes from
 * the server and shows its image, page after page across the chapters, and paging past the last page
 * says the comic is read over; the comic is then on the shelf, and a tap on it opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComicReadThroughTest {

    /**
     * The comic reader the intent starts, built on Wi-Fi; it loads the book on the first battery
     * broadcast, as a device sends one.
     */
    public static ActivityCartoon open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        com.torbedor.iReader.server.StoreJobsTest.onWifi();
        assertEquals(ActivityCartoon.class.getName(), intent.getComponent().getClassName());
        ActivityCartoon cartoon = Robolectric.buildActivity(ActivityCartoon.class, intent).setup().get();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        return cartoon;
    }

    /**
     * From the home screen, on Wi-Fi, the shelf's search, the comic's first tag searched, a tap on the result and, on its
     * detail, on read now: the comic reader's start.
     */
    public static Intent fromStore(ActivityBookShelf home, Catalogue.Book comic) throws Exception {
        com.torbedor.iReader.server.StoreJobsTest.onWifi();
        View page = FromLauncher.searchedDetail(home, comic);
        FromLauncher.tap(page.findViewById(com.torbedor.read.R.id.book_detail_read_now));
        return FromLauncher.next(ActivityCartoon.class);
    }

    @Test
    public void everyPageShowsItsImageUntilTheComicIsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = FromLauncher.home();
        // The shelf tab is seen first (it sets up the shelf the comic is put on).
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        ActivityCartoon cartoon = open(fromStore(home, server.catalogue.comic));

        String over = app.getString(com.torbedor.read.R.string.cartoon_read_over);
        String latest = app.getString(com.torbedor.read.R.string.cartoon_read_lastest_chapter);
        for (int chapter = 1; chapter <= server.catalogue.comic.chapters.size(); chapter++) {
            int count = Integer.parseInt(server.catalogue.comic.chapters.get(chapter - 1).text);
            for (int page = 1; page <= count; page++) {
                final int c = chapter, p = page;
                assertTrue("chapter " + c + " page " + p + " shows no image",
                        FromLauncher.until(() -> shown(cartoon, c, p) != null, 20000));
                turn(cartoon);
            }
        }
        // Read over, or (for a comic still coming out) its latest chapter read.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), FromLauncher.until(
                () -> over.equals(ShadowToast.getTextOfLatestToast()) || latest.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Back out of the reader (it keeps where the reading stopped), on the shelf the comic is there;
        // a tap on it opens the comic reader again at that page.
        cartoon.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        cartoon.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(cartoon);
        cartoon.readingBook.release(); // as leaving the reader does: its loader threads would outlive the test
        FromLauncher.backToShelf(home);
        View[] cover = new View[1];
        assertTrue("the comic is not on the shelf", FromLauncher.until(() -> (cover[0] = onShelf(home, shelf, server.catalogue.comic.id)) != null, 10000));
        Thread.sleep(600);
        FromLauncher.tap(cover[0]);
        ActivityCartoon reopened = open(FromLauncher.next(ActivityCartoon.class));
        int last = server.catalogue.comic.chapters.size();
        int pages = Integer.parseInt(server.catalogue.comic.chapters.get(last - 1).text);
        assertTrue("the reopened comic shows no page", FromLauncher.until(() -> shown(reopened, last, pages) != null, 20000));
        reopened.readingBook.release();
    }

    /** The shelf grid's cover of the book of this id, or null. */
    public static View onShelf(ActivityBookShelf home, BookShelfFragment shelf, int bookId) {
        return FromLauncher.coverWhere(home, shelf.gridShelf, v -> v.getBookItem(0) != null && v.getBookItem(0).bookId == bookId);
    }

    private static void turn(ActivityCartoon cartoon) {
        cartoon.viewPager.pageDown();
        FromLauncher.frames(cartoon.viewPager, 400);
    }

    /** The page view on screen that shows the page's image, or null. */
    public static View shown(ActivityCartoon cartoon, int chapter, int page) {
        View decor = cartoon.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return find(decor, chapter, page);
    }

    private static View find(View v, int chapter, int page) {
        if (v instanceof CartoonPageView && v.getTag(com.torbedor.read.R.id.tag_key) instanceof CartoonPaintHead.Page) {
            CartoonPaintHead.Page p = (CartoonPaintHead.Page) v.getTag(com.torbedor.read.R.id.tag_key);
            Bitmap b = ((CartoonPageView) v).getPageBitmap();
            View image = v.findViewById(com.torbedor.read.R.id.cartoon_viewpager_item_iv);
            if (p.owner != null && p.owner.mChapID == chapter && p.index == page && b != null
                    && image.getWidth() > 1 && image.getHeight() > 1
                    && (!(v.getParent() instanceof androidx.viewpager.widget.ViewPager)
                    || v.getLeft() == ((View) v.getParent()).getScrollX())) {
                return v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), chapter, page);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
