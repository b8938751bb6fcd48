package com.torbedor.iReader.local.filelocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: import local books. The local-book screen scans the storage; the selected book goes to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ImportLocalBookTest {

    @Test
    public void aScannedBookIsImportedToTheShelf() throws Exception {
        DBAdapter.getInstance().init();
        // The scan covers the storage volumes and the folder of the app's external data.
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir().getParentFile();
        dir.mkdirs();
        File book = new File(dir, "imported.txt");
        StringBuilder text = new StringBuilder("Chapter 1\n");
        while (text.length() < 12 * 1024) {
            text.append("A line of the local book that is long enough to be scanned.\n");
        }
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(text.toString().getBytes("UTF-8"));
        }

        ActivityLocalBook activity = Robolectric.buildActivity(ActivityLocalBook.class).setup().get();
        LocalBookFragment fragment = (LocalBookFragment) activity.getCoverFragmentManager().getTopFragment();
        assertNotNull(fragment);
        FileIndexItem found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (FileIndexItem item : fragment.items) {
                if (book.getAbsolutePath().equals(item.mFilePath)) {
                    found = item;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull("the scan did not list the book: scanning=" + app.localfile.FileScanTask.scanning + " paths="
                + java.util.Arrays.toString(app.localbook.FileBrowseUtils.getStoragePaths()) + " dir=" + dir + " items=" + fragment.items.size(), found);

        FromLauncher.tap(fragment.getView().findViewById(com.torbedor.read.R.id.local_book_select_all));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.actionButton.isEnabled());
        FromLauncher.tap(fragment.actionButton);
        BookItem imported = null;
        for (int i = 0; i < 200 && imported == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            imported = DBAdapter.getInstance().queryBook(book.getAbsolutePath());
        }
        assertNotNull("the book is not on the shelf", imported);
        assertEquals(book.getAbsolutePath(), imported.mFile);
    }
}
