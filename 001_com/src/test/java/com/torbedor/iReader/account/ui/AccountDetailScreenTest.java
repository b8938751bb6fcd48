package com.torbedor.iReader.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: account. A signed-in user opens the account page; it shows the balance the server holds (nothing bought: 0). */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailScreenTest {

    @Test
    public void accountPageShowsTheBalance() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        CountDownLatch done = new CountDownLatch(1);
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                done.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, "13800007777", "1357");
        assertTrue(done.await(20, TimeUnit.SECONDS));

        try {
            ActivityAccountDetail page = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
            for (int i = 0; i < 300 && page.couponExpireView.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, page.couponExpireView.getVisibility());
            assertEquals("0", page.coinValueView.getText().toString());
            assertEquals("0", page.voucherValueView.getText().toString());
        } finally {
            Account.getInstance().logout();
            Account.getInstance().accountInfo.clear();
        }
    }
}
