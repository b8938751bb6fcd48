package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The cloud shelf asks a guest to sign in first: agreeing opens the login screen for the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudLauncherTest {

    @Test
    public void guestIsAskedToSignInForTheCloudShelf() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        CloudLauncher.openCloudBooks(shelf, false);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        CharSequence yes = shelf.getResources().getTextArray(R.array.alert_cloud_login)[1];
        FromLauncher.idle(0); // the dialog is laid out on the looper
        View button = FromLauncher.shown(ask.getWindow().getDecorView(), yes.toString());
        assertNotNull(yes.toString(), button);
        FromLauncher.tap(button);

        ShadowActivity.IntentForResult login = shadowOf(shelf).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(28672, login.requestCode);
        assertEquals("Cloud", String.valueOf(login.intent.getSerializableExtra("LauncherBy")));
        assertTrue(!ask.isShowing());
    }
}
