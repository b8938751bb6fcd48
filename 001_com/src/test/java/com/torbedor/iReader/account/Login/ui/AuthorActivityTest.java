package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * An app asking for sign-in without saying who it is gets a refusal, and the waiting service is
 * told; an app that says who it is gets the token only once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthorActivityTest {

    @Test
    public void requestWithoutCallerIsRefused() {
        AccountService.loginSucceeded = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class);
        intent.putExtra(AuthorActivity.EXTRA_APP_ID, "app7");
        ActivityController<AuthorActivity> controller = Robolectric.buildActivity(AuthorActivity.class, intent).create();
        AuthorActivity activity = controller.get();

        assertTrue(activity.isFinishing());
        assertEquals(AuthToken.ERROR_CODE_104, activity.authToken.getFlag());
        assertFalse(AccountService.loginSucceeded);
    }

    @Test
    public void waitingOutTheTimeoutGrantsNothing() {
        AccountService.loginSucceeded = false;
        AccountService.tokenCache.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class);
        intent.putExtra(AuthorActivity.EXTRA_APP_ID, "app8");
        intent.putExtra(AuthorActivity.EXTRA_PACKAGE_NAME, "com.example.caller");
        intent.putExtra(AuthorActivity.EXTRA_PACKAGE_SIGN, "sign8");
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class, intent).create().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AuthorActivity.AUTH_TIMEOUT_MS + 100));
        AuthToken token = new AuthToken();
        token.setAccessToken("token8");
        activity.authCallback.onComplete(true, 0, token, null);

        assertFalse(activity.isFinishing());
        assertFalse(AccountService.loginSucceeded);
        assertNull(AccountService.tokenCache.get("app8"));

        activity.submitClickListener.onClick(activity.submitButton);

        assertTrue(activity.isFinishing());
        assertTrue(AccountService.loginSucceeded);
        assertEquals("token8", AccountService.tokenCache.get("app8").getAccessToken());
    }
}
