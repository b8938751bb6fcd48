package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;

import java.io.File;
import java.io.FileOutputStream;

import app.reader.launch.BookLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: dictionary. The reader sets up the dictionary plugin when it opens a book; with no
 * dictionary installed (its signed plugin is not here) the reader's dictionary step offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDictionaryTest {

    @Test
    public void readerOffersDictionaryWhenNoneInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "words.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nA lighthouse keeper.\n".getBytes("UTF-8"));
        }
        APP.setCurrActivity(null);
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity_RalvoLia_TXT reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        assertNotNull(fragment.dictPlugin);
        assertEquals("plugin_dict", fragment.dictPlugin.mPluginId);
        assertFalse(fragment.isDictPluginInstalled());

        fragment.showDictUpdateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNotNull(FromLauncher.shown(dialog.getWindow().getDecorView(), app.getString(com.torbedor.read.R.string.dict_dlg_restmind_title)));
    }
}
