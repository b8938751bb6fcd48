package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.Preference;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: backup and restore, from the launcher (me tab, settings, backup). The local backup copies the
 * shelf database; after the book is deleted from the shelf, restoring that backup brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivitySettingBackupTest {
    static ActivityMySetting settings;

    @Test
    public void backupThenRestoreBringsTheShelfBack() throws Exception {
        FromLauncher.aPhoneWithStorage();
        ActivityBookShelf home = FromLauncher.home();
        BookShelfFragment shelf = FromLauncher.openShelf(home);
        String path = FromLauncher.imported(shelf, "Kept")[0];

        ActivitySettingBackup screen = backupScreen(home);
        options(screen, 0);
        File backup = new File(PATH.getBackupDir() + "iReader.db");
        assertTrue("no backup written", FromLauncher.until(backup::exists, 10000));
        Thread.sleep(300);

        // Back on the shelf, the book is deleted (long press, delete, OK).
        screen.onBackPressed();
        settings.onBackPressed();
        FromLauncher.backToShelf(home);
        Thread.sleep(600);
        FromLauncher.tap(home.mainTabFragment.getTabLayout().getTab(0));
        FromLauncher.select(shelf, path);
        Thread.sleep(600);
        FromLauncher.tap(shelf.bottomLayout.deleteLayout);
        Thread.sleep(600);
        FromLauncher.tap(home.getAlertDialogController().dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shelf drops the book", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) == null, 10000));

        screen = backupScreen(home);
        options(screen, 1);
        Thread.sleep(600);
        FromLauncher.tap(screen.getAlertDialogController().dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the restore did not bring the book back", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) != null, 10000));
        // The restore ends with its toast, shown before the next test starts.
        String done = home.getString(com.torbedor.read.R.string.restore_data_succ);
        assertTrue("the restore did not finish", FromLauncher.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Me tab, its settings row, then the settings' backup row: the backup screen. */
    static ActivitySettingBackup backupScreen(ActivityBookShelf home) throws Exception {
        settings = FromLauncher.settingsRow(home, "Shelf backup restore");
        return FromLauncher.opened(ActivitySettingBackup.class);
    }

    /** The local backup row, then the option at that place of its list (0 backup, 1 restore). */
    static void options(ActivitySettingBackup screen, int option) throws Exception {
        Thread.sleep(600);
        pick(screen, screen.fragment.localBackupRestorePref);
        Thread.sleep(600);
        FromLauncher.tap(screen.fragment.presenter.multiDialog.getListView().getChildAt(option));
    }

    /** Taps the preference's row, found by its title (the finger drags the settings list up until it shows). */
    static void pick(Activity screen, Preference preference) {
        FromLauncher.tap(FromLauncher.seek(screen.findViewById(android.R.id.list), preference.getTitle().toString()));
        FromLauncher.idle(500);
    }
}
