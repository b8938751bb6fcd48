package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.FromLauncher;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.TxtStream;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older reader, from its book list (the test starts it: nothing in the program does): with no book yet the list opens the file
 * browser, where a finger goes to a text book; the open screen reads it on its thread, then hands it to RalvoLiaA.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenBookATest {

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

    @Test
    public void aBookTappedInTheBrowserOpensInTheTextReader() throws Exception {
        File dir = Files.createTempDirectory("books").toFile(), book = new File(dir, "story.txt");
        dir.deleteOnExit();
        book.deleteOnExit();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            sb.append("Line ").append(i).append(" of the book.\n");
        }
        Files.write(book.toPath(), sb.toString().getBytes("US-ASCII"));

        // The book list, started by the test (nothing in the program starts it): with no book yet it opens the file browser itself.
        Robolectric.buildActivity(RecentBookListA.class).setup();
        FileBrowserA browser = FromLauncher.opened(FileBrowserA.class);
        ListView files = listIn(browser.getWindow().getDecorView());
        // The browser starts at the storage ("/sdcard"; where the host has none, the root): the finger goes up to
        // the root by the list's first row, then down the book's folders to it, each list from its top.
        TextView at = browser.findViewById(com.vellelor.iReader.R.id.titlebar);
        for (int i = 0; i < 5 && !"/".contentEquals(at.getText()); i++) {
            Thread.sleep(600);
            FromLauncher.tap(files.getChildAt(0));
        }
        for (Path name : book.toPath()) {
            while (files.canScrollVertically(-1)) {
                FromLauncher.drag(files, files.getHeight() / 2);
            }
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.seek(files, name.toString()));
        }
        Intent open = FromLauncher.next(OpenBookA.class);
        assertEquals(book.getPath(), open.getStringExtra("BookName"));

        Robolectric.buildActivity(OpenBookA.class, open).setup();
        Intent next = FromLauncher.next(RalvoLiaA.class);
        assertEquals("/TXT_page_0", next.getStringExtra("Path"));
        assertTrue(UserData.getInstance().mStream instanceof TxtStream);
        RalvoLiaA reader = Robolectric.buildActivity(RalvoLiaA.class, next).setup().get();
        assertFalse("the reader keeps the open stream", reader.isFinishing());
        assertTrue(UserData.getInstance().mStream.isOpen(book.getPath()));
    }
}
