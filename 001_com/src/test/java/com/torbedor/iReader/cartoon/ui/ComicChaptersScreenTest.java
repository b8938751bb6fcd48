package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.tools.FILE;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import w8.CartoonBookUtil;

/**
 * A comic's chapter list, opened as the reader opens it, shows the chapters of the book's stored list;
 * a tap on a chapter opens the comic reader at that chapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComicChaptersScreenTest {

    @Test
    public void chapterListShowsStoredChaptersAndOpensTheReader() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        String list = "{\"attr\":{\"bookId\":\"7001\",\"bookName\":\"Harbour Lights\",\"displayName\":\"Harbour Lights\","
                + "\"totalcp\":3,\"author\":\"Ann Reed\",\"cs\":\"0\",\"version\":2},\"freecp\":[1,2],"
                + "\"chapters\":[{\"id\":1,\"chapterName\":\"The Quay\",\"size\":10},{\"id\":2,\"chapterName\":\"Fog Bell\",\"size\":10},"
                + "{\"id\":3,\"chapterName\":\"Low Tide\",\"size\":10}]}";
        FILE.createDir(PATH.getCartoonDir("7001"));
        FILE.writeFile(list.getBytes("UTF-8"), PATH.getCartoonListPath("7001"));

        // The screen the list is opened from (the reader, in the program) is the current activity.
        APP.setCurrActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        CartoonBookUtil.openChapters("7001", 2, "Harbour Lights");
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertNotNull(intent);
        ActivityCartoonChapters chapters = Robolectric.buildActivity(ActivityCartoonChapters.class, intent).setup().get();
        View root = chapters.getWindow().getDecorView();

        ListView listView = null;
        for (int i = 0; i < 300 && (listView == null || listView.getChildCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            listView = find(root);
            Thread.sleep(20);
        }
        assertNotNull(listView);
        assertEquals(3, listView.getAdapter().getCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < listView.getChildCount(); i++) {
            texts(listView.getChildAt(i), shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("|The Quay|") && shown.toString().contains("|Low Tide|"));

        // A tap on "Fog Bell" opens the comic reader at chapter 2, page 1, and closes the list.
        FromLauncher.tap(FromLauncher.shown(listView, "Fog Bell"));
        Intent reader = shadowOf(application).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals(ActivityCartoon.class.getName(), reader.getComponent().getClassName());
        assertEquals("7001", reader.getStringExtra("cartoonId"));
        assertEquals(2, reader.getIntExtra("paintId", 0));
        assertEquals(1, reader.getIntExtra("pageId", 0));
        assertTrue(chapters.isFinishing());

        ActivityCartoon cartoon = ComicReadThroughTest.open(reader);
        assertFalse(cartoon.isFinishing());

        View page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View decor = cartoon.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            page = shownPage(decor);
            Thread.sleep(20);
        }
        assertNotNull("head file: " + FILE.isExist(PATH.getCartoonPaintHeadPath("7001", "2")) + " page file: " + FILE.isExist(PATH.getPaintPagePath("7001", "2", "1")), page);
        cartoon.readingBook.release(); // as leaving the reader does: its loader threads would outlive the test
    }

    /** The page view showing chapter 2's first page with its image, or null. */
    private static View shownPage(View v) {
        if (v instanceof com.torbedor.iReader.cartoon.view.CartoonPageView && v.getTag(com.torbedor.read.R.id.tag_key) instanceof com.torbedor.iReader.cartoon.CartoonPaintHead.Page) {
            com.torbedor.iReader.cartoon.CartoonPaintHead.Page p = (com.torbedor.iReader.cartoon.CartoonPaintHead.Page) v.getTag(com.torbedor.read.R.id.tag_key);
            if (p.owner != null && p.owner.mChapID == 2 && p.index == 1 && ((com.torbedor.iReader.cartoon.view.CartoonPageView) v).getPageBitmap() != null) {
                return v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownPage(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView find(View v) {
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append('|').append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
