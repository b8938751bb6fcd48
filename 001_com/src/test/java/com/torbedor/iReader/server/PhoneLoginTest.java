package com.torbedor.iReader.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone sign-in through LoginRequester reaches the sign-in stand-in and signs the account in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
    }

    @Test
    public void phoneSignInUpdatesTheAccount() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] ok = new boolean[1];
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                ok[0] = success;
                done.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, "13800005678", "2468");
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertEquals(LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort()).catalogue.users.get("13800005678").name,
                Account.getInstance().getUserName());
    }
}
