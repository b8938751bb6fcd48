package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: reading settings. Tapping a row of the reading-control screen changes the read config and stores it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingReadTest {

    @Test
    public void tappingFullScreenPagingRowChangesAndStoresIt() {
        ConfigMgr.getInstance().init();
        ActivitySettingRead activity = Robolectric.buildActivity(ActivitySettingRead.class).setup().get();
        boolean before = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        assertEquals(before, activity.fullscreenNextPageSwitch.isChecked());

        FromLauncher.tap(activity.fullscreenNextPageSwitch);

        assertEquals(!before, activity.fullscreenNextPageSwitch.isChecked());
        assertEquals(!before, ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage);
        assertEquals(!before, ConfigMgr.getInstance().getReadConfig().mSharedPrefRead.getBoolean("EnableFullScreenNextPage", before));
    }
}
