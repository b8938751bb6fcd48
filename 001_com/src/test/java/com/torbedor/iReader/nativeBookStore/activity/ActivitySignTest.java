package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign page of a signed-in user shows this week's days from the server; signing marks today signed. */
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
        // The start (WelcomeActivity) reads the device, then loads the account: the device's user id.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e0b3c7d9f2468");
        com.torbedor.iReader.app.DeviceInfor.initialize(RuntimeEnvironment.getApplication());
        Account.getInstance().refreshLogin(RuntimeEnvironment.getApplication(), null);
        CountDownLatch signedIn = new CountDownLatch(1);
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                signedIn.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, "13800005678", "2468");
        assertTrue(signedIn.await(20, TimeUnit.SECONDS));
        waitFor(() -> Account.getInstance().isLoggedIn());
        // What the session answer leaves on the account (Account.parseLoginResponse): an id and the
        // session's signing key. That answer is encrypted for the product's own key, so the local
        // server can't give it.
        Account.getInstance().sessionId = "s-5678";
        Account.getInstance().rsaPublicKey = java.util.Base64.getEncoder().encodeToString(
                java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());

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

        sign.signButton.performClick();
        String signedText = sign.getString(R.string.sign_signed);
        waitFor(() -> signedText.equals(sign.signButton.getText().toString()));
        assertEquals(signedText, sign.signButton.getText().toString());
        assertTrue(server.catalogue.signDays.values().stream().anyMatch(days -> days.contains(today.toString())));
        assertEquals(1, sign.signBean.getSignedCount());
    }
}
