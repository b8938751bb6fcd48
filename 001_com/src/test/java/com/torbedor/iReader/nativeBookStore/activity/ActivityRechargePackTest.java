package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;

import googleplay.FeeGooglePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recharge pack page shows the pack it is given; subscribing goes to billing, which pays nothing. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRechargePackTest {

    @Test
    public void showsThePackAndASubscribeStaysUnpaid() {
        ChargeBean pack = new ChargeBean();
        pack.mContent = "Monthly coin pack";
        pack.mCoin = 500;
        pack.mVoucher = 300;
        pack.mAmount = 4.99;
        pack.mDoloar = 4.99;
        pack.mCoinUnit = "$";
        pack.mFeeID = "ireader_renew_coins_1_fee_usd_4d99";
        pack.mGiftVoucherPerDay = "10";
        pack.mGiftDayNum = "30";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRechargePack.class).putExtra("chargeBean", pack);
        ActivityRechargePack activity = Robolectric.buildActivity(ActivityRechargePack.class, intent).setup().get();

        assertEquals("Monthly coin pack", activity.binding.contentText.getText().toString());
        assertEquals("4.99", activity.binding.priceText.getText().toString());
        assertEquals("500", activity.binding.coinsText.getText().toString());
        assertEquals("300", activity.binding.vouchersText.getText().toString());

        FromLauncher.tap(activity.binding.subscribeButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FeeGooglePlay.getInstance().isPaying());
    }

    @Test
    public void withoutAPackThePageCloses() {
        ActivityRechargePack activity = Robolectric.buildActivity(ActivityRechargePack.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityRechargePack.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
