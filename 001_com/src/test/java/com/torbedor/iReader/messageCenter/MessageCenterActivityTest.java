package com.torbedor.iReader.messageCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.read.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Without a signed-in user the message center asks for login, and closes when the login is given up. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void signedOutUserIsSentToLoginAndPageClosesWithoutIt() {
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertNotNull(center.contentPager);
        com.google.android.material.tabs.TabLayout tabs = center.findViewById(R.id.msg_type_tab_layout);
        assertEquals(center.getString(R.string.message_center_tab_user), String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(center.getString(R.string.message_center_tab_system), String.valueOf(tabs.getTabAt(1).getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        ShadowActivity.IntentForResult login = shadowOf(center).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(28672, login.requestCode);
        assertFalse(center.isFinishing());

        shadowOf(center).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(center.isFinishing());
    }
}
