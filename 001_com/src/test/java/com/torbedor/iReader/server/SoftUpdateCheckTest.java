package com.torbedor.iReader.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.vivo.upgrade.library.VivoUpgradeClient;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: the update check. "Check for update" on the settings screen asks the server; a newer build
 * brings up the update dialog with its version and changes, whose "Upgrade now" downloads the build's package;
 * the same build a "latest version" toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoftUpdateCheckTest {

    @Test
    public void checkForUpdateShowsTheNewerBuildWhoseUpgradeNowDownloadsItElseSaysLatest() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The shelf starts the upgrade client once its launch check has found no update of its own.
        VivoUpgradeClient.init(app);

        // On a phone with room for the package: the "me" tab's settings row, then "Check update" while the server has a newer build.
        catalogue.appVersion = current + 1;
        catalogue.appVersionName = "9.9.1";
        catalogue.appPackage = "the package of build 9.9.1".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ActivityMySetting settings = FromLauncher.settingsRow(AddToShelfJobTest.withRoom(), "Check update");
        View root = settings.getWindow().getDecorView();
        Dialog update = null;
        for (int i = 0; i < 300 && update == null; i++) {
            StoreScreensTest.idle(root);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                StoreScreensTest.idle(d.getWindow().getDecorView());
                update = StoreScreensTest.find(d.getWindow().getDecorView(), catalogue.appChanges.get(0)) != null ? d : null;
            }
            Thread.sleep(20);
        }
        assertTrue("no update dialog", update != null);
        View dialogView = update.getWindow().getDecorView();
        String shown = StoreScreensTest.shown(dialogView);
        assertTrue(shown, shown.contains("9.9.1"));
        assertTrue(shown, shown.contains(catalogue.appChanges.get(1)));

        // "Upgrade now" downloads the served package to the update's file.
        FromLauncher.tap(StoreScreensTest.find(dialogView, app.getString(com.vellelor.iReaderFree.R.string.upgrade_now)));
        assertEquals(app.getString(com.vellelor.iReaderFree.R.string.soft_update_start_download), ShadowToast.getTextOfLatestToast());
        String path = SoftUpdate.getDownloadFilePath();
        assertTrue(path, FromLauncher.until(() -> {
            FileDownloadInfor task = FileDownloadManager.getInstance().getProperty(path);
            return task != null && task.mDownload_INFO.downloadStatus == 4;
        }, 20000));
        assertArrayEquals(catalogue.appPackage, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));

        catalogue.appVersion = current;
        Thread.sleep(1100); // the settings screen drops a second tap within a second
        FromLauncher.tap(FromLauncher.seek(settings.settingFragment.getListView(), "Check update"));
        String latest = "当前已是最新版本";
        for (int i = 0; i < 300 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            StoreScreensTest.idle(root);
            Thread.sleep(20);
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is up for the same build", last == update || last == null || !last.isShowing());
    }
}
