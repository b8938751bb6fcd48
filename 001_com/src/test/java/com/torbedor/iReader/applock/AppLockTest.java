package com.torbedor.iReader.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.activity.AppLockSetPasswordActivity;
import com.torbedor.iReader.ui.view.LocusPassWordView;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The lock screen opens the app for the set pattern and refuses another one; turning the lock on
 * keeps a pattern only when it is drawn twice alike.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void setPatternUnlocksWrongPatternIsRefused() {
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword("0,4,8,5");
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(true);
        APP.appIsLock = true;
        ActivityController<ActivityAppLock> controller = Robolectric.buildActivity(ActivityAppLock.class).setup();
        ActivityAppLock activity = controller.get();
        LocusPassWordView pattern = activity.findViewById(R.id.mLocusPassWordView);

        pattern.listener.onComplete("0,1,2,5");
        activity.onNavigationClick(null);
        assertFalse("the toolbar's back does not pass the lock", activity.isFinishing());
        assertTrue(APP.appIsLock);
        assertEquals(activity.getString(R.string.app_lock_password_error),
                ((TextView) activity.findViewById(R.id.tv_locus_remind)).getText().toString());

        pattern.listener.onComplete("0,4,8,5");
        assertTrue(activity.isFinishing());
        assertFalse(APP.appIsLock);
    }

    @Test
    public void turningLockOnNeedsTheSamePatternTwice() {
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword((String) null);
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);
        APP.appIsLock = false;
        Intent intent = new Intent().putExtra("open_app_lock", true);
        AppLockSetPasswordActivity activity =
                Robolectric.buildActivity(AppLockSetPasswordActivity.class, intent).setup().get();
        LocusPassWordView pattern = activity.findViewById(R.id.mLocusPassWordView);
        TextView remind = activity.findViewById(R.id.tv_locus_remind);

        pattern.listener.onComplete("2,4,6,8");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_reset_password).getVisibility());
        pattern.listener.onComplete("2,4,6,7");
        assertEquals(activity.getString(R.string.app_lock_resetpassword_error), remind.getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);

        pattern.listener.onComplete("2,4,6,8");
        assertTrue(activity.isFinishing());
        assertEquals("2,4,6,8", ConfigMgr.getInstance().getGeneralConfig().appLockPassword);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().enableAppLock);
    }
}
