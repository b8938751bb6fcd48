package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.service.ScreenFilterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job: eye protection and rest reminder. The protect-eyes switch turns the mode on and starts the
 * screen filter; the rest reminder's "don't remind" box turns reminders off.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectEyesTest {

    @Test
    public void switchStartsTheFilterAndRestReminderCanBeTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ConfigMgr.getInstance().init();
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(false);
        ActivitySettingProtectEyes activity = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().get();
        assertFalse(activity.protectEyesSwitch.isChecked());

        FromLauncher.tap(FromLauncher.reveal(activity.protectEyesSwitch));

        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        assertTrue(ConfigMgr.getInstance().getReadConfig().mSharedPrefRead.getBoolean("KEY_PROTECT_EYES_MODE", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ScreenFilterService.class.getName(), started.getComponent().getClassName());

        ConfigMgr.getInstance().getReadConfig().changeRestMindTimeTo(45);
        Activity_RestMinder minder = Robolectric.buildActivity(Activity_RestMinder.class).setup().get();
        FromLauncher.tap(minder.findViewById(com.torbedor.read.R.id.restminder_no_id));
        FromLauncher.tap(minder.findViewById(com.torbedor.read.R.id.yes_btn_id));
        assertTrue(minder.isFinishing());
        assertEquals(0, ConfigMgr.getInstance().getReadConfig().mRestMindTime);
    }
}
