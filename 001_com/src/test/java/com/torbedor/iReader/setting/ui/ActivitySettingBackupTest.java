package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ShelfJobsTest;
import com.torbedor.iReader.ui.fragment.MineFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        ShelfJobsTest phone = new ShelfJobsTest();
        phone.aPhoneWithStorage();
        phone.openShelf();
        String path = phone.imported("Kept")[0];

        ActivitySettingBackup screen = backupScreen(phone);
        options(screen, 0);
        File backup = new File(PATH.getBackupDir() + "iReader.db");
        assertTrue("no backup written", FromLauncher.until(backup::exists, 10000));
        Thread.sleep(300);

        // Back on the shelf, the book is deleted (long press, delete, OK).
        screen.onBackPressed();
        settings.onBackPressed();
        phone.backToShelf();
        Thread.sleep(600);
        FromLauncher.tap(phone.home.mainTabFragment.getTabLayout().getTab(0));
        phone.select(path);
        Thread.sleep(600);
        FromLauncher.tap(phone.shelf.bottomLayout.deleteLayout);
        Thread.sleep(600);
        FromLauncher.tap(phone.home.getAlertDialogController().dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the shelf drops the book", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) == null, 10000));

        screen = backupScreen(phone);
        options(screen, 1);
        Thread.sleep(600);
        FromLauncher.tap(screen.getAlertDialogController().dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the restore did not bring the book back", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) != null, 10000));
    }

    /** Me tab, its settings row, then the settings' backup row: the backup screen. */
    static ActivitySettingBackup backupScreen(ShelfJobsTest phone) throws Exception {
        Thread.sleep(600);
        FromLauncher.tap(phone.home.mainTabFragment.getTabLayout().getTab(phone.home.mainTabFragment.getTabLayout().getTabCount() - 1));
        Thread.sleep(600);
        FromLauncher.tap(((MineFragment) phone.home.mainTabFragment.getCurrentFragment()).settingItem);
        settings = (ActivityMySetting) started();
        // The settings list drops taps within a second of the last one.
        Thread.sleep(1100);
        pick(settings, settings.settingFragment.shelfBackupRestore);
        return (ActivitySettingBackup) started();
    }

    /** The local backup row, then the option at that place of its list (0 backup, 1 restore). */
    static void options(ActivitySettingBackup screen, int option) throws Exception {
        Thread.sleep(600);
        pick(screen, screen.fragment.localBackupRestorePref);
        Thread.sleep(600);
        FromLauncher.tap(screen.fragment.presenter.multiDialog.getListView().getChildAt(option));
    }

    static Activity started() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Taps the preference's row, found by its title (the finger drags the settings list up until it shows). */
    static void pick(Activity screen, Preference preference) {
        FromLauncher.tap(FromLauncher.seek(screen.findViewById(android.R.id.list), preference.getTitle().toString()));
        FromLauncher.idle(500);
    }
}
