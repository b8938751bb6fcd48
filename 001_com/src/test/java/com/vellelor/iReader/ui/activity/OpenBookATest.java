package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.TxtStream;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The older reader's open screen reads a text book on its thread, then hands it to RalvoLiaA. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OpenBookATest {

    @Test
    public void aTextBookOpensInTheTextReader() throws Exception {
        File f = File.createTempFile("book", ".txt");
        f.deleteOnExit();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            sb.append("Line ").append(i).append(" of the book.\n");
        }
        Files.write(f.toPath(), sb.toString().getBytes("US-ASCII"));

        Intent open = new Intent().putExtra("BookName", f.getPath()).putExtra("OpenAs", 1);
        OpenBookA opener = Robolectric.buildActivity(OpenBookA.class, open).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(opener).getNextStartedActivity();
        }
        assertNotNull("the book was opened", next);
        assertEquals(RalvoLiaA.class.getName(), next.getComponent().getClassName());
        assertEquals("/TXT_page_0", next.getStringExtra("Path"));
        assertTrue(UserData.getInstance().mStream instanceof TxtStream);

        RalvoLiaA reader = Robolectric.buildActivity(RalvoLiaA.class, next).setup().get();
        assertFalse("the reader keeps the open stream", reader.isFinishing());
        assertTrue(UserData.getInstance().mStream.isOpen(f.getPath()));
    }

    static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The book list's "open" menu starts the file browser; a tapped book there goes to OpenBookA. */
    @Test
    public void theBookListOpensTheBrowserWhichOpensABook() throws Exception {
        File dir = Files.createTempDirectory("books").toFile();
        File book = new File(dir, "story.txt");
        Files.write(book.toPath(), "One line.\n".getBytes("US-ASCII"));

        RecentBookListA list = Robolectric.buildActivity(RecentBookListA.class).setup().get();
        list.onOptionsItemSelected(new RoboMenuItem(35));
        Intent browse = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(FileBrowserA.class.getName(), browse.getComponent().getClassName());

        FileBrowserA browser = Robolectric.buildActivity(FileBrowserA.class, browse).setup().get();
        browser.init(dir.getPath());
        ShadowLooper.idleMainLooper();
        ListView files = listIn(browser.getWindow().getDecorView());
        int at = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("story.txt".equals(((FileItem) files.getAdapter().getItem(i)).getName())) {
                at = i;
            }
        }
        assertTrue("the browser lists the book", at >= 0);
        com.torbedor.iReader.app.FromLauncher.tap(files.getChildAt(at - files.getFirstVisiblePosition()));
        Intent open = Shadows.shadowOf(browser).getNextStartedActivity();
        assertNotNull("a book was opened", open);
        assertEquals(OpenBookA.class.getName(), open.getComponent().getClassName());
        assertEquals(book.getPath(), open.getStringExtra("BookName"));
    }
}
