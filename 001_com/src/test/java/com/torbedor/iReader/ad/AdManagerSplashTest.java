package com.torbedor.iReader.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash ad on a cold start: within the configured interval (15 minutes by default) after the
 * last shown ad there is no ad and the launcher goes straight on; after it, an ad may be asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerSplashTest {

    @Test
    public void coldStartAdOnlyAfterInterval() {
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        SPHelper.getInstance().setInt(AdManager.KEY_SP_LAST_SHOW_AD_TIME, nowSeconds - 60);
        assertFalse(AdManager.isColdLaunchAdEnable());

        SPHelper.getInstance().setInt(AdManager.KEY_SP_LAST_SHOW_AD_TIME, nowSeconds - 16 * 60);
        assertTrue(AdManager.isColdLaunchAdEnable());
    }
}
