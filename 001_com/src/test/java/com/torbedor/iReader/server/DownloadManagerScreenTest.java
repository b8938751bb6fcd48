package com.torbedor.iReader.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The download manager, opened from the home screen by a store page's "Enable download" command (the
 * program's only way in: no native view opens it), lists the app update the program queued; the download
 * finishes into the update's file, which is handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadManagerScreenTest {

    @Test
    public void listsTheQueuedUpdateWhoseDownloadFinishesAndIsInstalled() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        int version = catalogue.appVersion;
        byte[] pkg = catalogue.appPackage;
        try {
            catalogue.appVersion = 2;
            catalogue.appPackage = "the package of build 2".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            StoreJobsTest.home();
            // A start is a new process: the download folder is this start's, not the one an earlier test's loading fixed.
            ReflectionHelpers.setStaticField(FileDownloadConfig.class, "baseDir", PATH.g());
            // The store host's launch check (HomeActivity.onResume), which comes before the program queues an update.
            SoftUpdateManager.checkUpdateOnLaunch();
            SPHelper.getInstance().setString(SoftUpdateManager.KEY_URL, URL.SERVER + "/download/ireader_" + catalogue.appVersion + ".apk");
            SoftUpdateManager.updateTask(false);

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
            Application app = RuntimeEnvironment.getApplication();
            String downloading = "\"" + manager.getString(R.string.download_text_downloading) + "\"";
            String downloaded = "\"" + manager.getString(R.string.download_text_downloaded) + "\"";
            Intent[] install = new Intent[1];
            boolean done = FromLauncher.until(() -> {
                Intent i = Shadows.shadowOf(app).getNextStartedActivity();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                String now = StoreScreensTest.shown(root);
                return install[0] != null && !now.contains(downloading) && now.contains(downloaded);
            }, 20000);
            assertTrue("not finished and installed (installer " + install[0] + ") in " + StoreScreensTest.shown(root), done);
            File apk = new File(SoftUpdateManager.getApkFilePath());
            assertArrayEquals(catalogue.appPackage, Files.readAllBytes(apk.toPath()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertArrayEquals(catalogue.appPackage, app.getContentResolver().openInputStream(install[0].getData()).readAllBytes());
        } finally {
            catalogue.appVersion = version;
            catalogue.appPackage = pkg;
        }
    }
}
