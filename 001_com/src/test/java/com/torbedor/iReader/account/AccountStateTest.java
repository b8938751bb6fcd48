package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.torbedor.iReader.app.DeviceInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user: kept in the prefs across instances, a guest again after logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    @Test
    public void loginPersistsAndLogoutClears() {
        Context context = RuntimeEnvironment.getApplication();
        // a phone has an Android id (Robolectric has none), which a guest's user id falls back to
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        DeviceInfor.refreshParams(context);
        DeviceInfor.initialize(context);
        Account account = Account.getInstance();
        // as at the start; an earlier test of this run may have left a user signed in
        account.loadAccountFromStorage(context);

        account.updateFullUserInfo("", "u1001", "phone", "Reader", "", "13800000000", "eid9");
        assertTrue(account.isLoggedIn());

        Account second = new Account();
        assertTrue(second.loadAccountFromStorage(context));
        assertEquals("u1001", second.getUserName());
        assertEquals("Reader", second.getNickName());
        assertEquals("13800000000", second.getPhone());
        // the zyeid is stored coded with the account key and must come back as it went in
        assertEquals("eid9", second.getZyEid());

        second.logout();
        second.accountInfo.clear();
        Account third = new Account();
        assertFalse(third.loadAccountFromStorage(context));
        assertEquals("", third.getUserName());
    }
}
