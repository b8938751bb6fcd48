package com.torbedor.iReader.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.LocusPassWordView;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The lock screen opens the app for the set pattern and refuses another one. */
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
        assertFalse(activity.isFinishing());
        assertTrue(APP.appIsLock);
        assertEquals(activity.getString(R.string.app_lock_password_error),
                ((TextView) activity.findViewById(R.id.tv_locus_remind)).getText().toString());

        pattern.listener.onComplete("0,4,8,5");
        assertTrue(activity.isFinishing());
        assertFalse(APP.appIsLock);
    }
}
