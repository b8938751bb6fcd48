package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
}
