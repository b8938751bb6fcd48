package app.reader.detainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.widget.ShortCutReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Adding a book's shortcut when leaving the reader: the launcher's "pinned" callback reaches the
 * reader's shortcut receiver, which counts the "add" click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShortcutPinCallbackTest {

    @Test
    public void pinCallbackReachesTheReadersShortcutFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final int[] received = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new DetainmentControl().createShortcutFilter());

        ComponentName callback = new ComponentName(app, ShortCutReceiver.class);
        assertNotNull(app.getPackageManager().getReceiverInfo(callback, 0));
        new ShortCutReceiver().onReceive(app, new Intent().setComponent(callback));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received[0]);
    }
}
