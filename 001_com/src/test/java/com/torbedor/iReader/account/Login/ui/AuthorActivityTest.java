package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An app asking for sign-in without saying who it is gets a refusal, and the waiting service is told. */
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
}
