package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.setting.ui.ActivityMySetting;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: login and account. From the launcher, the "me" tab's log-in button opens the login screen; a
 * phone with no code signs no one in, with a code the server's answer gives the app a session and the
 * tab shows the user; exit login in settings ends that session.
 */
@RunWith(RobolectricTestRunner.class)
public class MineLoginTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void signInFromTheMeTabAndExitLogin() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        Application app = RuntimeEnvironment.getApplication();
        // Signed out first: the account is one object for the whole run, and another test may have signed in.
        signOut();
        ActivityBookShelf shelf = FromLauncher.home();
        MainTabFragment main = shelf.mainTabFragment;
        int last = main.getTabLayout().getTabCount() - 1;
        main.switchToTab(last);
        FromLauncher.idle(100);
        MineFragment mine = (MineFragment) main.getTabSlot(last).getFragment();
        assertFalse(Account.getInstance().hasSession());

        mine.headView.loginButton.performClick();
        Intent open = next(app, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        // The phone form is on the "more" panel; taps closer than 500 ms apart are dropped.
        login.moreLoginButton.performClick();
        Thread.sleep(600);
        login.phoneNumEdit.setText("13912340001");
        login.loginButton.performClick();
        FromLauncher.idle(500);
        assertFalse(catalogue.users.containsKey("13912340001"));
        assertFalse(Account.getInstance().hasSession());

        Thread.sleep(600);
        login.verifyCodeEdit.setText("5150");
        login.loginButton.performClick();
        // The start gave the device its own account, so signing in as the phone's user is a switch of
        // accounts, which the program asks to be confirmed twice.
        assertTrue("no session", FromLauncher.until(() -> {
            confirm();
            return Account.getInstance().hasSession();
        }, 20000));
        Catalogue.User user = catalogue.users.get("13912340001");
        assertEquals(user.name, Account.getInstance().getUserName());
        assertEquals(user.session, Account.getInstance().sessionId);
        assertTrue(FromLauncher.until(() -> mine.headView.loginLayout.getVisibility() == View.VISIBLE
                && user.nick.equals(String.valueOf(mine.headView.title.getText())), 10000));

        mine.settingItem.performClick();
        Intent settingsIntent = next(app, ActivityMySetting.class);
        ActivityMySetting settings = Robolectric.buildActivity(ActivityMySetting.class, settingsIntent).setup().get();
        // Exit login, as its confirmation runs it.
        settings.settingFragment.presenter.doLogoutCleanup();
        FromLauncher.idle(100);
        assertFalse(Account.getInstance().hasSession());
        assertTrue(FromLauncher.until(() -> mine.headView.unloginLayout.getVisibility() == View.VISIBLE, 5000));
    }

    /** Taps OK on the dialog in front, if one shows. */
    private static void confirm() {
        Dialog shown = ShadowDialog.getLatestDialog();
        View ok = shown == null || !shown.isShowing() ? null : find(shown.getWindow().getDecorView(), "OK");
        if (ok != null) {
            ok.performClick();
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent next(Application app, Class<?> screen) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            if (started == null) {
                FromLauncher.idle(50);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }
}
