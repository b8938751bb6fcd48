package com.torbedor.iReader.PDF.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PDF reader's settings screen stores the full-screen choice and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingPDFTest {

    @Test
    public void systemBarSwitchTurnsImmersiveOffAndShowsTheStoredState() {
        ConfigMgr.getInstance().getReadConfig().enableShowImmersive(true);
        ConfigMgr.getInstance().getReadConfig().enableShowSysBar(false);
        ActivitySettingPDF activity = Robolectric.buildActivity(ActivitySettingPDF.class).setup().get();

        activity.fullScreenListener.onToggle(activity.showStateSwitch, true);
        assertTrue(ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
        assertFalse(ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive);

        activity.refreshItems();
        assertTrue(activity.showStateSwitch.isChecked());
    }
}
