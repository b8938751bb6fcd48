package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import googleplay.FeeGooglePlay;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The top-up screen lists the server's coin packs; buying one takes its sku to billing, which pays nothing. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChargeTest {

    @Test
    public void listsTheCoinPacksAndATapStaysUnpaid() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityCharge charge = Robolectric.buildActivity(ActivityCharge.class).setup().get();
        for (int i = 0; i < 300 && charge.chargeListLayout.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(3, charge.chargeListLayout.getChildCount());
        assertEquals("$", ((TextView) charge.chargeListLayout.getChildAt(1).findViewById(R.id.tv_charge_unit)).getText().toString());
        assertEquals("4.99", ((TextView) charge.chargeListLayout.getChildAt(1).findViewById(R.id.tv_charge)).getText().toString());
        assertFalse(charge.adFreeBean.isRecharge);

        // The tapped pack's sku reaches billing, whose answer leaves it unpaid. Nothing in this build
        // connects billing before a purchase: a tap while it is not connected is told Google Play is not
        // there and starts the connection, so the pack is tapped twice.
        int flows = BillingManager.purchaseFlowSkus.size();
        for (int tap = 0; tap < 2; tap++) {
            Thread.sleep(600);
            FromLauncher.tap(charge.chargeListLayout.getChildAt(1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BillingManager.purchaseFlowSkus.size() > flows);
        assertEquals("coins_500", BillingManager.purchaseFlowSkus.get(BillingManager.purchaseFlowSkus.size() - 1));
        assertFalse(FeeGooglePlay.getInstance().isPaying());
        assertEquals(3, charge.chargeBeans.size());
    }
}
