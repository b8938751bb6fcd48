package com.torbedor.iReader.account.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP page opens from VipHomeActivity.start with its page fragment showing the back icon; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class VipHomeActivityTest {

    @Test
    public void startOpensTheVipPageWithBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VipHomeActivity.start(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(VipHomeActivity.class.getName(), next.getComponent().getClassName());

        VipHomeActivity vip = Robolectric.buildActivity(VipHomeActivity.class, next).setup().get();
        HomeVipFragment page = (HomeVipFragment) vip.getSupportFragmentManager().findFragmentByTag("tag");
        assertNotNull(page);
        assertTrue(page.showBack);
        assertTrue(page.isAdded() && page.getView() != null && page.getView().isAttachedToWindow());
        page.getView().findViewById(com.torbedor.read.R.id.iv_vip_back).performClick();
        assertTrue(vip.isFinishing());
    }
}
