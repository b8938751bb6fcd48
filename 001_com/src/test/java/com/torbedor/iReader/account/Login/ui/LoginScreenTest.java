package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;
import java.time.Duration;

import app.navigation.CloudLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: login. The cloud launcher opens the login screen; on its phone panel a number and code sign the user in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void phoneLoginFromTheLoginScreen() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        // Signed out first: another test's account would make the login ask to switch accounts.
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudLauncher.openLoginActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        // The phone form is on the "more" panel; taps closer than 500 ms apart are dropped.
        FromLauncher.tap(login.moreLoginButton);
        Thread.sleep(600);
        login.phoneNumEdit.setText("13800005678");
        login.verifyCodeEdit.setText("2468");
        FromLauncher.tap(login.loginButton);
        for (int i = 0; i < 400 && !server.catalogue.users.containsKey("13800005678"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && !server.catalogue.users.get("13800005678").name.equals(Account.getInstance().getUserName()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(server.catalogue.users.get("13800005678").name, Account.getInstance().getUserName());
    }
}
