package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job: eye protection from the settings (the me tab, settings, "Advance setting", "Protect eyes model").
 * Without the overlay permission its switch asks for it; granted on the way back, the mode is on and the
 * screen filter runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectEyesTest {

    @Test
    public void theSwitchAsksForTheOverlayAndStartsTheFilterOnceItIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FromLauncher.settingsRow(FromLauncher.home(), "Advance setting");
        ActivityReaderSetting reading = FromLauncher.opened(ActivityReaderSetting.class);
        Thread.sleep(1100);
        FromLauncher.tap(FromLauncher.seek(reading.findViewById(android.R.id.list), "Protect eyes model"));
        ActivitySettingProtectEyes screen = FromLauncher.opened(ActivitySettingProtectEyes.class);
        assertFalse(screen.protectEyesSwitch.isChecked());

        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.reveal(screen.protectEyesSwitch));
        Intent ask;
        while ((ask = shadowOf(app).getNextStartedActivity()) != null && !Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(ask.getAction())) {
        }
        assertNotNull("the overlay permission was not asked for", ask);
        assertFalse(ConfigMgr.getInstance().getReadConfig().mProtectEyes);

        // The user grants it on the system page and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null);
        FromLauncher.idle(300);
        assertTrue(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        assertTrue(screen.protectEyesSwitch.isChecked());
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null && !ScreenFilterService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("the screen filter did not start", service);
    }
}
