package com.torbedor.iReader.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.setting.ui.ActivityMySetting;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job: the update check. "Check for update" on the settings screen asks the server; the same build
 * gives a "latest version" toast; a newer build brings up the update dialog with its version and changes,
 * whose "Upgrade now" downloads the build's package and, once it is downloaded, hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SoftUpdateCheckTest {

    @Test
    public void checkForUpdateSaysLatestElseShowsTheNewerBuildWhoseUpgradeNowDownloadsAndInstallsIt() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // A start is a new process: the download folder is this start's, not the one an earlier test's loading fixed.
        ReflectionHelpers.setStaticField(FileDownloadConfig.class, "baseDir", PATH.getDownloadAtt());

        // A launch with no newer build: the shelf's launch check (2 s after its start) finds no update and starts
        // the upgrade client. On a phone with room for the package: the "me" tab's settings row, "Check update".
        catalogue.appVersion = current;
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        FromLauncher.idle(2000);
        ActivityMySetting settings = FromLauncher.settingsRow(home, "Check update");
        View root = settings.getWindow().getDecorView();
        String latest = "当前已是最新版本";
        for (int i = 0; i < 300 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            StoreScreensTest.idle(root);
            Thread.sleep(20);
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is up for the same build", last == null || !last.isShowing());

        // "Check update" again while the server has a newer build.
        catalogue.appVersion = current + 1;
        catalogue.appVersionName = "9.9.1";
        catalogue.appPackage = "the package of build 9.9.1".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Thread.sleep(1100); // the settings screen drops a second tap within a second
        FromLauncher.tap(FromLauncher.seek(settings.settingFragment.getListView(), "Check update"));
        View dialogView = updateDialog(root, catalogue).getWindow().getDecorView();
        String shown = StoreScreensTest.shown(dialogView);
        assertTrue(shown, shown.contains("9.9.1"));
        assertTrue(shown, shown.contains(catalogue.appChanges.get(1)));

        // "Upgrade now" downloads the served package to the update's file and, once it is downloaded, starts the installer on it,
        // once, also on a slow phone whose main thread, having begun the download, is held at its status broadcast (the local
        // broadcast lock) until the short download has ended (or 3 s), so that it ends before start's own status is sent.
        String path = SoftUpdate.getDownloadFilePath();
        Object broadcasts = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (broadcasts) {
                held.countDown();
                for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; LockSupport.parkNanos(5_000_000)) {
                    FileDownload d = FileDownloadManager.getInstance().tasks.get(path);
                    if (d != null && d.mDownloadInfo.downloadStatus == 4) break;
                }
            }
        }).start();
        held.await();
        FromLauncher.tap(StoreScreensTest.find(dialogView, app.getString(com.vellelor.iReaderFree.R.string.upgrade_now)));
        assertEquals(app.getString(com.vellelor.iReaderFree.R.string.soft_update_start_download), ShadowToast.getTextOfLatestToast());
        java.util.List<Intent> installs = new java.util.ArrayList<>();
        assertTrue("no installer started", FromLauncher.until(() -> !installs(app, installs).isEmpty(), 20000));
        FromLauncher.until(() -> installs(app, installs).size() > 1, 1000);
        assertEquals("installer starts " + installs, 1, installs.size());
        Intent install = installs.get(0);
        assertArrayEquals(catalogue.appPackage, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(catalogue.appPackage, app.getContentResolver().openInputStream(install.getData()).readAllBytes());

        // The store opened the same day: its host's own update check (HomeActivity.onResume) reads the day the dialog
        // was offered and offers it no second time.
        Dialog offered = ShadowDialog.getLatestDialog();
        View host = FromLauncher.storeHost(home, catalogue.books.get(1)).getWindow().getDecorView();
        for (int i = 0; i < 50; i++) {
            StoreScreensTest.idle(host);
        }
        assertTrue("offered again", ShadowDialog.getLatestDialog() == offered || !ShadowDialog.getLatestDialog().isShowing());
        SoftUpdate.resetUpdateState(); // the kept preferences outlive this start: the next one has no update stored
    }

    /** The installer starts (ACTION_VIEW of a package) the program made since the last call, added to seen. */
    static java.util.List<Intent> installs(Application app, java.util.List<Intent> seen) {
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) seen.add(i);
        }
        return seen;
    }

    /** The update dialog once it shows the build's changes, the screen under it running meanwhile. */
    static Dialog updateDialog(View root, Catalogue catalogue) throws InterruptedException {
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
        return update;
    }
}
