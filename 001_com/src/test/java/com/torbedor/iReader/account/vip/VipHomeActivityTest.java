package com.torbedor.iReader.account.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.BillingManager;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.server.LocalServer;

import java.net.URI;
import java.time.LocalDate;

import googleplay.FeeGooglePlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP page opens from VipHomeActivity.start with its page fragment showing the back icon; back closes it; it sells the server's packs. */
@RunWith(RobolectricTestRunner.class)
public class VipHomeActivityTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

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
        FromLauncher.tap(page.getView().findViewById(com.torbedor.read.R.id.iv_vip_back));
        assertTrue(vip.isFinishing());
    }

    /**
     * Job: VIP and subscription. Signed in, the VIP page lists the server's packs; subscribing goes to billing, which
     * pays nothing until the test sets it paid; a pack paid shows the subscribed state.
     */
    @Test
    public void listsTheVipPacksAndAPaidSubscribeShowsTheSubscribedState() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf shelf = FromLauncher.home();
        FromLauncher.signIn("13800004242", "4242");
        // The VIP page's entries (the store's and the shelf's VIP bars, the VIP tab) show only in VIP mode, which this
        // build is not (APP.isVipMode), so the test makes their call.
        VipHomeActivity.start(shelf);
        Intent next = shadowOf(shelf).getNextStartedActivity();
        VipHomeActivity vip = Robolectric.buildActivity(VipHomeActivity.class, next).setup().get();
        HomeVipFragment page = (HomeVipFragment) vip.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(FromLauncher.until(() -> page.tabAdapter.getItemCount() == 3, 10000));
        assertEquals("vip_30", page.tabAdapter.getSelectedItem().getExternalProductId());
        assertTrue(FromLauncher.until(() -> page.storeAdapter.getItemCount() > 0, 10000));

        FromLauncher.tap(page.binding.buyButton);
        FromLauncher.idle(100);
        assertEquals("vip_30", FeeGooglePlay.getInstance().sku);
        assertTrue(FeeGooglePlay.getInstance().subscription);
        assertFalse(FeeGooglePlay.getInstance().isPaying());
        assertEquals(View.VISIBLE, page.binding.unsubscribeLayout.getVisibility());

        // Billing set paid by the test: the 30-day pack is bought.
        BillingManager.queuePaidPurchaseForTest("vip_30", "paid-vip-30");
        Thread.sleep(600);
        FromLauncher.tap(page.binding.buyButton);
        assertTrue(FromLauncher.until(() -> page.binding.subscribedLayout.isShown(), 10000));
        assertEquals(View.GONE, page.binding.unsubscribeLayout.getVisibility());
        assertTrue(page.binding.expireText.getText().toString().contains(LocalDate.now().plusDays(30).toString()));
    }
}
