package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Tts.TTSService;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.reader.launch.BookLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: read aloud. The reader menu's listen step loads the TTS plugin; with no engine installed
 * (its signed plugin is not here) the reader offers to install it. Its notification names the book
 * and chapter and carries the play and exit buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudMenuTest {

    @Test
    public void listenItemLoadsPluginOrOffersInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File book = new File(app.getFilesDir(), "aloud.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nRead this aloud.\n".getBytes("UTF-8"));
        }
        APP.setCurrActivity(null);
        BookLauncher.launchBrowser(book.getAbsolutePath(), 0, 0, false, false, false, true, null, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity_RalvoLia_TXT reader = Robolectric.buildActivity(Activity_RalvoLia_TXT.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RalvoLiaFragment fragment = reader.getRalvoLiaFragment();
        assertNotNull(fragment.ttsController);

        // The step the reader menu's listen item runs.
        RalvoLiaFragment.runWhenTtsReady(fragment, () -> { });
        String title = app.getString(com.torbedor.read.R.string.install_tts_plugin);
        for (int i = 0; i < 200 && !shows(ShadowDialog.getLatestDialog(), title); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(shows(ShadowDialog.getLatestDialog(), title));

        // The read-aloud notification: the controller starts TTSService, which posts it in the foreground.
        fragment.ttsController.showNotification();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TTSService.ACTION_SHOW_NOTIFICATION, started.getAction());
        TTSService service = Robolectric.buildService(TTSService.class, started).create().startCommand(0, 1).get();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(TTSService.NOTIFICATION_ID);
        assertSame(n, shadowOf(service).getLastForegroundNotification());
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.FOREGROUND_SERVICE));
        assertEquals("aloud", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 1", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Activity_RalvoLia_TXT.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        View bar = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("aloud", ((TextView) bar.findViewById(com.torbedor.read.R.id.tex_notification_titile)).getText().toString());
        assertEquals("Chapter 1", ((TextView) bar.findViewById(com.torbedor.read.R.id.tex_notification_msg)).getText().toString());
        // The bar shows in the system's notification shade, which the host lacks; no window of the program holds it.
        bar.findViewById(com.torbedor.read.R.id.btn_notification_play).performClick();
        bar.findViewById(com.torbedor.read.R.id.btn_notification_exit).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName() + "com.torbedor.iReader.tts.play", sent.get(sent.size() - 2).getAction());
        assertEquals(app.getPackageName() + "com.torbedor.iReader.tts.exit", sent.get(sent.size() - 1).getAction());
    }

    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && FromLauncher.shown(dialog.getWindow().getDecorView(), text) != null;
    }
}
