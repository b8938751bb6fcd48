package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.data.UserData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The older backup screen lists folders and backup files only; its backup menu writes the settings there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupRestoreATest {

    @Test
    public void backupListsTheFolderAndWritesTheSettings() throws Exception {
        File dir = Files.createTempDirectory("backup").toFile();
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes("US-ASCII"));

        UserData data = UserData.getInstance();
        data.loadData(RuntimeEnvironment.getApplication(), false);
        data.mGeneralSettings.setBackupPath(data, dir.getPath());
        Intent start = new Intent().putExtra("isBackup", true);
        BackupRestoreA screen = Robolectric.buildActivity(BackupRestoreA.class, start).setup().get();

        String title = ((TextView) screen.findViewById(R.id.titlebar)).getText().toString();
        assertTrue(title, title.startsWith(screen.getString(R.string.backup_title)) && title.endsWith(dir.getAbsolutePath()));
        ListView list = OpenBookATest.listIn(screen.getWindow().getDecorView());
        assertEquals("parent and the folder, not the text file", 2, list.getAdapter().getCount());
        assertEquals("sub", ((FileItem) list.getAdapter().getItem(1)).getName());

        assertTrue(screen.onOptionMenuSelected(60));
        screen.mThread.join(5000);
        ShadowLooper.idleMainLooper();
        String prefs = new String(Files.readAllBytes(new File(dir, "iReader_prefs.xml").toPath()), "UTF-8");
        assertTrue(prefs, prefs.contains("<map>") && prefs.endsWith("</map>"));
        assertEquals(dir.getPath(), data.getStrSetting("BackupPath", null));
    }
}
