package com.torbedor.iReader.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.DB.SPHelperTemp;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: teenager mode. The setting screen turns the mode on; leaving it opens the teenager home with the store. */
@RunWith(RobolectricTestRunner.class)
public class TeenagerModeTest {

    /** The account outlives the test class here: later tests start outside teenager mode. */
    @After
    public void leaveTeenagerMode() {
        Account.getInstance().setTeenagerMode(false);
    }

    @Test
    public void turningTheModeOnOpensTheTeenagerHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Account.getInstance().isTeenagerMode());
        TeenagerModeSettingActivity setting = Robolectric.buildActivity(TeenagerModeSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(setting.mSettingFragment.mToogleTextView);

        setting.mSettingFragment.mToogleTextView.performClick();
        assertTrue(Account.getInstance().isTeenagerMode());
        assertTrue(SPHelperTemp.getInstance().getBoolean("SP_KEY_IS_TEENAGERMODE", false));
        setting.finish();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(ActivityTeenagerMode.class.getName(), home.getComponent().getClassName());
        ActivityTeenagerMode teen = Robolectric.buildActivity(ActivityTeenagerMode.class, home).setup().get();
        for (int i = 0; i < 200 && teen.mCurrentFragment == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(teen.mCurrentFragment);
    }
}
