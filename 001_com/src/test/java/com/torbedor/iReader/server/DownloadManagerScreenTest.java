package com.torbedor.iReader.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.read.R;

import app.update.SoftUpdateManager;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The download manager, opened from the home screen by a store page's "Enable download" command (the
 * program's only way in: no native view opens it), lists the app update that the store host's update dialog
 * queued; the download finishes into the update's file, which is handed to the installer once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadManagerScreenTest {

    @Test
    public void listsTheQueuedUpdateWhoseDownloadFinishesAndIsInstalled() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        int version = catalogue.appVersion;
        String versionName = catalogue.appVersionName;
        byte[] pkg = catalogue.appPackage;
        try {
            Application app = RuntimeEnvironment.getApplication();
            catalogue.appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1;
            catalogue.appVersionName = "9.9.3";
            catalogue.appPackage = "the package of build 9.9.3".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ActivityBookShelf home = AddToShelfJobTest.withRoom();
            // A start is a new process: the download folder is this start's, not the one an earlier test's loading fixed.
            ReflectionHelpers.setStaticField(FileDownloadConfig.class, "baseDir", PATH.getDownloadAtt());
            // The shelf's launch check (2 s after its start) keeps the newer build; then the store host's own check
            // (HomeActivity.onResume) offers it in its update dialog, whose "Upgrade now" queues the update's download.
            FromLauncher.idle(2000);
            assertTrue("the shelf's check kept no update", FromLauncher.until(SoftUpdate::hasUpdateInfo, 10000));
            View host = FromLauncher.storeHost(home, catalogue.books.get(1)).getWindow().getDecorView();
            View offer = SoftUpdateCheckTest.updateDialog(host, catalogue).getWindow().getDecorView();
            FromLauncher.tap(StoreScreensTest.find(offer, app.getString(R.string.upgrade_now)));

            PluginRely.invokeJavascriptActionDoCommend("{\"Action\":\"Enable\",\"Data\":{\"Enable\":\"download\"}}");
            ActivityDownload manager = FromLauncher.opened(ActivityDownload.class);
            View root = manager.getWindow().getDecorView();

            View name = StoreScreensTest.waitFor(root, "iReader");

            // The title bar lies above the list, both shown with height.
            View title = root.findViewById(R.id.public_title), list = root.findViewById(R.id.apkList);
            int[] t = new int[2], l = new int[2];
            title.getLocationInWindow(t);
            list.getLocationInWindow(l);
            assertTrue("title " + t[1] + "+" + title.getHeight() + ", list " + l[1] + "+" + list.getHeight(), title.isShown() && list.isShown()
                    && title.getHeight() > 0 && list.getHeight() > 0 && t[1] + title.getHeight() <= l[1]);
            // The row's status control, that its pause, resume or install is tapped on, has a size.
            View status = ((View) name.getParent()).findViewById(R.id.download_item_Status);
            assertTrue("status " + status.getWidth() + "x" + status.getHeight(), status.isShown() && status.getWidth() > 0 && status.getHeight() > 0);

            // The download finishes: the row leaves "downloading" for "downloaded", the update's file holds the served
            // package, and the installer is started on it.
            String downloading = "\"" + manager.getString(R.string.download_text_downloading) + "\"";
            String downloaded = "\"" + manager.getString(R.string.download_text_downloaded) + "\"";
            java.util.List<Intent> installs = new java.util.ArrayList<>();
            boolean done = FromLauncher.until(() -> {
                SoftUpdateCheckTest.installs(app, installs);
                String now = StoreScreensTest.shown(root);
                return !installs.isEmpty() && !now.contains(downloading) && now.contains(downloaded);
            }, 20000);
            assertTrue("not finished and installed (installers " + installs + ") in " + StoreScreensTest.shown(root), done);
            FromLauncher.until(() -> SoftUpdateCheckTest.installs(app, installs).size() > 1, 1000);
            assertEquals("installer starts " + installs, 1, installs.size());
            File apk = new File(SoftUpdateManager.getApkFilePath());
            assertArrayEquals(catalogue.appPackage, Files.readAllBytes(apk.toPath()));
            assertEquals("application/vnd.android.package-archive", installs.get(0).getType());
            assertArrayEquals(catalogue.appPackage, app.getContentResolver().openInputStream(installs.get(0).getData()).readAllBytes());
        } finally {
            SoftUpdate.resetUpdateState(); // the kept preferences outlive this start: the next one has no update stored
            catalogue.appVersion = version;
            catalogue.appVersionName = versionName;
            catalogue.appPackage = pkg;
        }
    }
}
