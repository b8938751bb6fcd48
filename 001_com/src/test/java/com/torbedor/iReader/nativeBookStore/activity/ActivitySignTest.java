package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign page of a signed-in user shows this week's days from the server; signing marks today
 * signed, for that user alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySignTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void signPageShowsTheWeekAndSignsToday() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        FromLauncher.signIn("13800005678", "2468");

        ActivitySign sign = Robolectric.buildActivity(ActivitySign.class).setup().get();
        assertTrue("signed in " + Account.getInstance().isLoggedIn() + ", session " + Account.getInstance().hasSession(), sign.signButton != null);
        String signText = sign.getString(R.string.sign);
        waitFor(() -> signText.equals(sign.signButton.getText().toString()));
        assertEquals(signText, sign.signButton.getText().toString());
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        for (int i = 0; i < sign.signItemContainer.getChildCount(); i++) {
            assertEquals(monday.plusDays(i).toString(), sign.signItemContainer.getChildAt(i).getTag());
        }
        assertEquals(today.toString(), sign.signBean.getToday());
        assertTrue(!sign.signBean.isSigned());

        // The button says signed at once; the days signed come with the page's reload from the server.
        sign.signButton.performClick();
        String signedText = sign.getString(R.string.sign_signed);
        waitFor(() -> signedText.equals(sign.signButton.getText().toString()) && sign.signBean.getSignedCount() == 1);
        assertEquals(signedText, sign.signButton.getText().toString());
        assertEquals(1, sign.signBean.getSignedCount());
        String user = Account.getInstance().getUserName();
        assertTrue(server.catalogue.signDays.get(user).contains(today.toString()));

        // Another user sees their own week, today not signed.
        FromLauncher.signIn("13800008765", "1357");
        ActivitySign other = Robolectric.buildActivity(ActivitySign.class).setup().get();
        waitFor(() -> other.signBean != null);
        assertTrue(!other.signBean.isSigned());
        assertEquals(0, other.signBean.getSignedCount());
    }
}
