package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.notebook.NotebookManager;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: notebooks. A handwritten notebook opens in its reader, which lists its pages and puts it on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class NotebookReaderTest {

    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void notebookOpensWithItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "notes");
        dir.mkdirs();
        File info = new File(dir, "Trip.hwn");
        write(info, "{\"version\":1,\"pages\":[\"p1.json\",\"p2.json\"]}");
        write(new File(dir, "p1.json"), "{\"width\":300,\"height\":400}");
        write(new File(dir, "p2.json"), "{\"width\":300,\"height\":400}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRalvoLiaNotebook.start(host, info.getAbsolutePath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        ActivityRalvoLiaNotebook reader = Robolectric.buildActivity(ActivityRalvoLiaNotebook.class, intent).setup().get();
        assertNotNull(reader.notebookFragment);

        // The note engine opens the file on its own thread and answers through the screen's handler.
        NotebookBrowserFragment fragment = reader.notebookFragment;
        for (int i = 0; i < 100 && (fragment.adapter == null || fragment.adapter.getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(fragment.adapter);
        assertEquals(2, fragment.adapter.getItemCount());
        BookItem item = DBAdapter.getInstance().queryBook(info.getAbsolutePath());
        assertNotNull(item);
        assertEquals(29, item.mType);

        // A cloud notebook whose download was under way is restored at the next start, under its UUID (kept in isbn).
        BookItem cloud = new BookItem(new File(dir, "Cloud.hwn").getAbsolutePath());
        cloud.mType = 29;
        cloud.mISBN = "uuid-1";
        cloud.mDownStatus = 1;
        cloud.mDownUrl = "{\"url\":\"http://notes.example/note\",\"token\":\"t\",\"updateTime\":\"5\"}";
        DBAdapter.getInstance().insertBook(cloud);
        Download restored = new NotebookManager().getDownload(cloud.mFile);
        assertNotNull(restored);
        assertEquals(2, restored.mDownloadInfo.downloadStatus);
        assertTrue(restored.mDownloadInfo.mDownloadURL.contains("/note"));
    }
}
