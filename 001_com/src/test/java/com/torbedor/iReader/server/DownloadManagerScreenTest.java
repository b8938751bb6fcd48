package com.torbedor.iReader.server;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.UI.ActivityDownload;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.read.R;

import app.update.SoftUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The download manager, opened from the home screen by a store page's "Enable download" command (the
 * program's only way in: no native view opens it), lists the app update the program queued (still downloading).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadManagerScreenTest {

    @Test
    public void listsTheQueuedUpdateDownload() throws Exception {
        StoreJobsTest.home();
        SPHelper.getInstance().setString(SoftUpdateManager.KEY_URL, URL.SERVER + "/download/iReader_new.apk");
        SoftUpdateManager.updateTask(false);

        PluginRely.invokeJavascriptActionDoCommend("{\"Action\":\"Enable\",\"Data\":{\"Enable\":\"download\"}}");
        ActivityDownload manager = FromLauncher.opened(ActivityDownload.class);
        View root = manager.getWindow().getDecorView();

        View name = StoreScreensTest.waitFor(root, "iReader");
        String shown = StoreScreensTest.shown(root);
        assertTrue(shown, shown.contains("\"" + manager.getString(R.string.download_text_downloading) + "\""));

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
    }
}
