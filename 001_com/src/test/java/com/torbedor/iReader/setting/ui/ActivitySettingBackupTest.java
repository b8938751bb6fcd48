package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import app.bookshelf.data.IreaderDbHelper;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: backup and restore. The local backup of the backup screen copies the shelf database; after
 * a book is removed, restoring that backup brings the book back.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingBackupTest {

    @Test
    public void backupThenRestoreBringsTheShelfBack() throws Exception {
        // The app's singletons outlive a test class here: open the database in this test's app data.
        DBAdapter.getInstance().close();
        IreaderDbHelper.instance = null;
        DBAdapter.getInstance().init();
        // On a phone the shelf has loaded the player (on the main thread) before settings open.
        ClubPlayerController.getInstance();
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.txt").getAbsolutePath();
        DBAdapter.getInstance().insertBook(new BookItem(path));

        ActivitySettingBackup activity = Robolectric.buildActivity(ActivitySettingBackup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettingBackup fragment = activity.fragment;
        fragment.onPreferenceClick(fragment.localBackupRestorePref);
        assertNotNull(fragment.presenter.multiDialog);
        fragment.presenter.itemClickListener.onItemClick(null, null, null, 0, 2);
        File backup = new File(PATH.getBackupDir() + "iReader.db");
        waitFor(() -> backup.exists());
        assertTrue("no backup written: db=" + new File(PATH.getDataBaseDir() + "iReader.db").exists() + " " + PATH.getDataBaseDir()
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), backup.exists());
        Thread.sleep(300);

        DBAdapter.getInstance().deleteBook(path);
        assertNull(DBAdapter.getInstance().queryBook(path));
        fragment.onPreferenceClick(fragment.localBackupRestorePref);
        fragment.presenter.itemClickListener.onItemClick(null, null, null, 1, 3);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getAlertDialogController().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DBAdapter.getInstance().queryBook(path) != null);
        assertNotNull("the restore did not bring the book back", DBAdapter.getInstance().queryBook(path));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
