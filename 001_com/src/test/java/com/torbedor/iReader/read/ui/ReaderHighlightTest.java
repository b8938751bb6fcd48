package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.highlight.TwoPointF;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.launch.BookLauncher;

/** Job: highlights. A selection from the engine opens the highlight menu; its colour button stores the highlight. */
@RunWith(RobolectricTestRunner.class)
public class ReaderHighlightTest {

    @Test
    public void selectionMenuStoresHighlight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "lined.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nA sentence worth a line.\nChapter 2\nMore text.\n".getBytes("UTF-8"));
        }
        APP.setCurrActivity(null);
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity_RalvoLia_TXT reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        if (fragment.guideUI != null && fragment.guideUI.isShowing()) {
            fragment.guideUI.dismiss();
        }

        // The engine selects the first line; the selection view then asks the fragment for the menu (message 2000).
        assertTrue(fragment.layoutCore.highlightRect(0, 0, 2000, 0, false));
        TwoPointF points = new TwoPointF();
        points.mPoint1.set(10, 20);
        points.mPoint2.set(100, 20);
        fragment.getHandler().obtainMessage(2000, points).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        WindowReadHighlight menu = (WindowReadHighlight) fragment.mControl.getWindow(900000003);
        assertNotNull(menu);

        menu.greenColorView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<BookHighLight> stored = DBAdapter.getInstance().queryHighLightsList(fragment.bookController.getBookItem().mID);
        assertEquals(1, stored.size());
        assertEquals(-11093194, stored.get(0).color);
        assertTrue(stored.get(0).summary, stored.get(0).summary.length() > 0 && "Chapter 1".startsWith(stored.get(0).summary));
    }
}
