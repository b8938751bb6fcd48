package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.launch.BookLauncher;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;

/** Job: read a book. The launcher's intent opens the reader, whose fragment opens the text file. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

    @Test
    public void launcherOpensTxtInReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "story.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nThe first line of the story.\nChapter 2\nThe second part.\n".getBytes("UTF-8"));
        }
        // No screen in front (an earlier test may have left one): a shelf launch from the app context.
        APP.setCurrActivity(null);
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Activity_RalvoLia_TXT.class.getName(), intent.getComponent().getClassName());

        Activity_RalvoLia_TXT reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reader.getRalvoLiaFragment().bookController);
        assertEquals(book.getAbsolutePath(), reader.getRalvoLiaFragment().bookController.getBookItem().mFile);
        assertFalse(reader.isOpening());
        // The engine laid out the first page from the file's text.
        assertTrue(reader.getRalvoLiaFragment().layoutCore.getPageContent().startsWith("Chapter 1\nThe first"));
        // A message sent through APP while the reader is in front reaches the reader fragment: the background guide is marked seen.
        APP.sendEmptyMessage(910034);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPHelperTemp.getInstance().getBoolean("guideOld19", false));
        // The reader's settings entry tells the settings screen, as a boolean, whether the book is read in free mode.
        reader.getRalvoLiaFragment().openReaderSetting();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Intent settings = shadowOf(reader).getNextStartedActivity();
        assertEquals(com.torbedor.iReader.setting.ui.ActivityReaderSetting.class.getName(), settings.getComponent().getClassName());
        assertFalse(settings.getBooleanExtra("free_type", true));
    }
}
