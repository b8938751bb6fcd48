package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.launch.BookLauncher;

/** Job: bookmarks. The reader's menu adds a bookmark at the page shown; the book lists it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkTest {

    @Test
    public void menuBookmarkIsStoredAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "marked.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nA page worth a bookmark.\nChapter 2\nMore text.\n".getBytes("UTF-8"));
        }
        APP.setCurrActivity(null);
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity_RalvoLia_TXT reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        assertFalse(fragment.bookController.hasBookMark(null, 0f, 0f));

        // A first open shows the reading guide; the reader closes it before using the menu.
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            fragment.guideUI.dismiss();
        }
        fragment.showReadMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ReadMenu_Bar menu = RalvoLiaFragment.getReadMenuBar(fragment);
        assertNotNull("no menu: opened=" + fragment.layoutCore.isBookOpened() + " guide=" + (fragment.guideUI != null && fragment.guideUI.isShowing())
                + " ad=" + fragment.hasCurrentPageAd() + " windows=" + fragment.mControl.windows.keySet(), menu);
        menu.menuBarListener.onMenuBar(menu.getId(), 3, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment.bookController.hasBookMark(null, 0f, 0f));
        assertEquals(1, fragment.bookController.getBookMarks().size());
        assertEquals(fragment.layoutCore.getPosition(), fragment.bookController.getBookMarks().get(0).mPositon);
    }
}
