package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.server.AddToShelfJobTest;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.read.R;

import googleplay.FeeGooglePlay;

import java.net.URI;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: top-up. Signed in, the top-up screen (the store host's me tab, its top-up button) lists the server's
 * coin packs; buying one takes its sku to billing, which pays nothing until the test sets it paid; a pack
 * paid raises the me tab's coins by the pack's coins and bonus, once: its token sent again adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityChargeTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void listsTheCoinPacksAndAPaidOneRaisesTheMeTabsCoins() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        FromLauncher.signIn("13800006161", "6161");
        MineFragment mine = FromLauncher.meTab(home);
        assertTrue(FromLauncher.until(() -> "0阅饼/0代金券".equals(mine.accountLine.descLayout.getText()), 10000));
        // The store host (a detail's second "add to shelf"), its me tab and there the top-up button.
        HomeActivity store = FromLauncher.storeHost(home, server.catalogue.books.get(1));
        Thread.sleep(600);
        FromLauncher.tap(store.findViewById(R.id.home_mine));
        Thread.sleep(600);
        FromLauncher.tap(FromLauncher.reveal(store.findViewById(R.id.user_center_recharge_item)));
        ActivityCharge charge = FromLauncher.opened(ActivityCharge.class);
        assertTrue(FromLauncher.until(() -> charge.chargeListLayout.getChildCount() == 3, 10000));
        View pack = charge.chargeListLayout.getChildAt(1);
        assertEquals("$", ((TextView) pack.findViewById(R.id.tv_charge_unit)).getText().toString());
        assertEquals("4.99", ((TextView) pack.findViewById(R.id.tv_charge)).getText().toString());
        assertFalse(charge.adFreeBean.isRecharge);

        // The tapped pack's sku reaches billing, whose answer leaves it unpaid. Nothing in this build
        // connects billing before a purchase: a tap while it is not connected is told Google Play is not
        // there and starts the connection, so the pack is tapped twice.
        int flows = BillingManager.purchaseFlowSkus.size();
        for (int tap = 0; tap < 2; tap++) {
            Thread.sleep(600);
            FromLauncher.tap(pack);
        }
        assertTrue(BillingManager.purchaseFlowSkus.size() > flows);
        assertEquals("coins_500", BillingManager.purchaseFlowSkus.get(BillingManager.purchaseFlowSkus.size() - 1));
        assertFalse(FeeGooglePlay.getInstance().isPaying());

        // Billing set paid by the test: the pack (500 coins, 50 bonus) is bought, the list reloads as a buyer's,
        // and the me tab, tapped again, shows the coins.
        BillingManager.queuePaidPurchaseForTest("coins_500", "paid-coins-500");
        Thread.sleep(600);
        FromLauncher.tap(pack);
        assertTrue(FromLauncher.until(() -> charge.adFreeBean.isRecharge, 10000));
        assertTrue(FromLauncher.until(() -> charge.getString(R.string.vip_buy_succ).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The same token handed out paid again and sent to the server adds nothing: the purchase ends failed.
        BillingManager.queuePaidPurchaseForTest("coins_500", "paid-coins-500");
        // The list may be rebuilt more than once (each purchase billing reports paid reloads it): the row is
        // taken just as the finger comes.
        Thread.sleep(600);
        View[] reloaded = new View[1];
        assertTrue(FromLauncher.until(() -> {
            FromLauncher.idle(0);
            return (reloaded[0] = charge.chargeListLayout.getChildAt(1)) != pack && reloaded[0] != null && reloaded[0].isShown();
        }, 10000));
        FromLauncher.tap(reloaded[0]);
        assertTrue(FromLauncher.until(() -> charge.getString(R.string.vip_buy_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
        FromLauncher.backToShelf(home);
        MineFragment again = FromLauncher.meTab(home);
        assertTrue(FromLauncher.until(() -> "550阅饼/0代金券".equals(again.accountLine.descLayout.getText()), 10000));
    }
}
