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
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import w8.CartoonBookUtil;

/**
 * A comic opened from the home screen as the store's read command opens it: each page of its chapters
 * comes from the server and shows its image, page after page across the chapters, and paging past the
 * last page says the comic is read over.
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
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertEquals(ActivityCartoon.class.getName(), intent.getComponent().getClassName());
        ActivityCartoon cartoon = Robolectric.buildActivity(ActivityCartoon.class, intent).setup().get();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        return cartoon;
    }

    @Test
    public void everyPageShowsItsImageUntilTheComicIsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        FromLauncher.home();
        CartoonBookUtil.openCartoon(server.catalogue.comic.id, 1, 1);
        ActivityCartoon cartoon = open(shadowOf(app).getNextStartedActivity());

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
        cartoon.readingBook.release(); // as leaving the reader does: its loader threads would outlive the test
    }

    private static void turn(ActivityCartoon cartoon) {
        cartoon.viewPager.pageDown();
        FromLauncher.idle(400);
    }

    /** The page view on screen that shows the page's image, or null. */
    private static View shown(ActivityCartoon cartoon, int chapter, int page) {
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
                    || v.getLeft() == ((androidx.viewpager.widget.ViewPager) v.getParent()).getCurrentItem() * ((View) v.getParent()).getWidth())) {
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
