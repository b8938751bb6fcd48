package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: login and account. From the launcher, the "me" tab's log-in button opens the login screen; a
 * phone with no code signs no one in, with a code the server's answer gives the app a session and the
 * tab shows the user; exit login in settings, confirmed, ends that session.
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
        // Signed out first: the account is one object for the whole run, and another test may have signed in.
        signOut();
        ActivityBookShelf shelf = FromLauncher.home();
        MineFragment mine = FromLauncher.meTab(shelf);
        assertFalse(Account.getInstance().hasSession());

        // A person looks before tapping: the log-in button must come to show. The start's new-user flow may
        // still end after the tap on "me" by opening the store channel's tab (the AB answer closes the
        // preference choice, whose channel fetch posts ChannelManager's message 910041): the person then taps
        // "me" again.
        View meButton = shelf.mainTabFragment.getTabLayout().tabs.get(shelf.mainTabFragment.getTabLayout().getTabCount() - 1);
        boolean shows = FromLauncher.until(() -> {
            if (!mine.getView().isShown() && meButton.isShown()) {
                FromLauncher.tap(meButton);
            }
            return mine.headView.loginButton.isShown();
        }, 5000);
        assertTrue("the log-in button does not show: tab " + MainTabConfig.selectedTabType
                + ", unlogin " + mine.headView.unloginLayout.getVisibility() + ", tab shown " + mine.getView().isShown()
                + ", attached " + mine.getView().isAttachedToWindow() + ", session " + Account.getInstance().hasSession(), shows);
        FromLauncher.tap(mine.headView.loginButton);
        LoginActivity login = FromLauncher.opened(LoginActivity.class);
        // The phone form is on the "more" panel; taps closer than 500 ms apart are dropped.
        Thread.sleep(600);
        FromLauncher.tap(login.moreLoginButton);
        Thread.sleep(600);
        login.phoneNumEdit.setText("13912340001");
        FromLauncher.tap(login.loginButton);
        FromLauncher.idle(500);
        assertFalse(catalogue.users.containsKey("13912340001"));
        assertFalse(Account.getInstance().hasSession());

        Thread.sleep(600);
        login.verifyCodeEdit.setText("5150");
        FromLauncher.tap(login.loginButton);
        // The start gave the device its own account, so signing in as the phone's user is a switch of
        // accounts, which the program asks to be confirmed twice.
        assertTrue("no session", FromLauncher.until(() -> {
            tap("OK");
            return Account.getInstance().hasSession();
        }, 20000));
        Catalogue.User user = catalogue.users.get("13912340001");
        assertEquals(user.name, Account.getInstance().getUserName());
        assertEquals(user.session, Account.getInstance().sessionId);
        assertTrue(FromLauncher.until(() -> mine.headView.loginLayout.getVisibility() == View.VISIBLE
                && user.nick.equals(String.valueOf(mine.headView.title.getText())), 10000));

        // Exit login asks first (an account with no phone is offered to bind one); the confirmation ends the session.
        FromLauncher.settingsRow(shelf, "Exit login");
        assertTrue(Account.getInstance().hasSession());
        Thread.sleep(600);
        assertTrue("no confirmation: " + ShadowDialog.getLatestDialog() + ", phone " + Account.getInstance().getPhone(),
                FromLauncher.until(() -> tap("OK") || tap("Logout still"), 3000));
        assertFalse(Account.getInstance().hasSession());
        assertTrue(FromLauncher.until(() -> mine.headView.unloginLayout.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void theMeTabShowsTheUsersCoinsAndVouchers() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        FromLauncher.signIn("13912340002", "5150");
        // The server's record of the user's coins and vouchers.
        Catalogue.User user = catalogue.users.get("13912340002");
        user.coins = 120;
        user.vouchers = 30;
        MineFragment mine = FromLauncher.meTab(FromLauncher.home());
        assertTrue(FromLauncher.until(() -> "120阅饼/30代金券".equals(mine.accountLine.descLayout.getText()), 10000));
        assertTrue(FromLauncher.reveal(mine.accountLine).isShown());
    }

    /** Taps the button with this text on the dialog in front, if one shows. */
    public static boolean tap(String text) {
        Dialog shown = ShadowDialog.getLatestDialog();
        View ok = shown == null || !shown.isShowing() ? null : FromLauncher.shown(shown.getWindow().getDecorView(), text);
        if (ok != null) {
            FromLauncher.tap(ok);
        }
        return ok != null;
    }
}
