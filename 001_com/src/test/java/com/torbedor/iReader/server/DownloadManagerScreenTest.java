package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;

import java.net.URI;

import app.navigation.Launcher;
import app.update.SoftUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The download manager, opened by its launcher, lists the app update the program queued (still downloading). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadManagerScreenTest {

    @Test
    public void listsTheQueuedUpdateDownload() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        SPHelper.getInstance().setString(SoftUpdateManager.KEY_URL, URL.SERVER + "/download/iReader_new.apk");
        SoftUpdateManager.updateTask(false);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Launcher.openDownload(host, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityDownload.class.getName(), next.getComponent().getClassName());
        ActivityDownload manager = Robolectric.buildActivity(ActivityDownload.class, next).setup().get();
        View root = manager.getWindow().getDecorView();

        StoreScreensTest.waitFor(root, "iReader");
        String shown = StoreScreensTest.shown(root);
        assertTrue(shown, shown.contains("\"" + manager.getString(com.torbedor.read.R.string.download_text_downloading) + "\""));
    }
}
