package com.torbedor.iReader.cartoon.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.cartoon.CartoonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The comic reader's settings screen stores the rotation and mobile-network choices and shows them again. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingCartoonTest {

    @Test
    public void switchesAreStoredAndShownOnReturn() {
        ActivityController<ActivitySettingCartoon> controller = Robolectric.buildActivity(ActivitySettingCartoon.class).setup();
        ActivitySettingCartoon settings = controller.get();
        boolean sensor = CartoonHelper.isSensorEnable();
        boolean alert = CartoonHelper.isNetworkAlertEnabled();

        settings.switchListener.onToggle(settings.rotateSwitch, !sensor);
        settings.switchListener.onToggle(settings.mobileWarningSwitch, !alert);
        assertTrue(CartoonHelper.isSensorEnable() != sensor);
        assertTrue(CartoonHelper.isNetworkAlertEnabled() != alert);

        controller.pause().resume();
        assertTrue(settings.rotateSwitch.isChecked() != sensor);
        assertTrue(settings.mobileWarningSwitch.isChecked() != alert);
        assertFalse(settings.isFinishing());
    }
}
