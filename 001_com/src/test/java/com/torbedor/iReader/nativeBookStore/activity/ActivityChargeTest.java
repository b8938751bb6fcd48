package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.server.AddToShelfJobTest;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.iReader.ui.fragment.MineFragment;
import com.torbedor.read.R;

import googleplay.FeeGooglePlay;

import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.StoreJobsTest;
import com.torbedor.iReader.server.StoreScreensTest;
import com.torbedor.iReader.ui.fragment.MineLoginTest;
import com.torbedor.iReader.tools.FILE;

import java.net.URI;
import java.time.LocalDate;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * Job: account records. With the day's sign-in card drawn and a book bought (billing is a stand-in), the writer's
     * page (the store's chat-story write button) opens the account page by its avatar: its top-up, paid, shows in the
     * recharge records, the book in the consumption records, the card's gift in the voucher records. Both record pages
     * show their title bar above the first row; the book, at 106 coins ("1.06" on the server), shows all 106.
     */
    @Test
    public void theAccountPagesRecordsShowTheTopUpTheBookAndTheSignGift() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        FromLauncher.signIn("13800006262", "6262");
        Catalogue.User user = server.catalogue.users.get("13800006262");
        // The sign page as the welfare popup opens it: signed, and a card drawn.
        ActivitySign.openSign(home, null);
        ActivitySign sign = FromLauncher.opened(ActivitySign.class);
        assertTrue(FromLauncher.until(() -> sign.getString(R.string.sign).equals(sign.signButton.getText().toString()), 10000));
        Thread.sleep(600);
        FromLauncher.tap(sign.signButton);
        android.view.ViewGroup[] cards = new android.view.ViewGroup[1];
        assertTrue(FromLauncher.until(() -> ShadowDialog.getLatestDialog() != null
                && (cards[0] = ShadowDialog.getLatestDialog().findViewById(R.id.sign_gift_grid_layout)) != null && cards[0].getChildCount() > 0, 10000));
        FromLauncher.tap(cards[0].getChildAt(0));
        assertTrue(FromLauncher.until(() -> user.vouchers == 10, 10000));
        Catalogue.setPaid(user.name, 2, true);
        Catalogue.Book book = server.catalogue.books.get(2);
        int price = book.price;
        book.price = 53;
        try {
            com.torbedor.iReader.account.ui.ActivityAccountDetail account = accountPage(home, server);

            topUp(account, user, "paid-coins-500-records");

            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.reveal(account.findViewById(R.id.account_detail_recharge_record)));
            ActivityChargeRecoder recharges = FromLauncher.opened(ActivityChargeRecoder.class);
            titleAbove(recharges.titleBar, StoreScreensTest.waitFor(recharges.getWindow().getDecorView(), user.recharges.get(0)[0]));
            assertEquals("+550", recharges.adapter.getItem(1).getValue());
            assertNotNull(amountShown(recharges.getWindow().getDecorView(), "+550"));
            assertFalse("no empty state over the rows", recharges.noDataView.isShown());
            FromLauncher.back(recharges);

            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.reveal(account.findViewById(R.id.account_detail_consume_record)));
            android.app.Activity assets = FromLauncher.opened(com.torbedor.iReader.account.ui.ActivityAccountAsset.class);
            View bookRow = StoreScreensTest.waitFor(assets.getWindow().getDecorView(), "River of Glass");
            assertNotNull(amountShown(assets.getWindow().getDecorView(), "-106"));
            // The book page, with its row, shows no empty state; the two tabs show their labels; the other page (the
            // server keeps no other records), its tab tapped, shows its empty state.
            com.torbedor.iReader.account.fragment.AssetDetailFragment asset = (com.torbedor.iReader.account.fragment.AssetDetailFragment)
                    ((androidx.fragment.app.FragmentActivity) assets).getSupportFragmentManager().findFragmentById(R.id.account_asset_main_container);
            assertFalse(asset.bookNoDataView.isShown());
            titleAbove(asset.getView().findViewById(R.id.public_title), bookRow);
            assertNotNull(FromLauncher.shown(assets.getWindow().getDecorView(), assets.getString(R.string.asset_book_tab)));
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.shown(assets.getWindow().getDecorView(), assets.getString(R.string.asset_other_tab)));
            FromLauncher.frames(assets.getWindow().getDecorView(), 600);
            assertNotNull(FromLauncher.shown(assets.getWindow().getDecorView(), assets.getString(R.string.consume_empty)));
            FromLauncher.back(assets);

            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.reveal(account.findViewById(R.id.account_detail_voucher)));
            ActivityVoucherRecoder vouchers = FromLauncher.opened(ActivityVoucherRecoder.class);
            View got = StoreScreensTest.waitFor(vouchers.getWindow().getDecorView(), vouchers.getString(R.string.voucher_get_time) + LocalDate.now());
            assertFalse(vouchers.noDataViews.get(ActivityVoucherRecoder.TAB_AVAILABLE).isShown());
            // The row's texts each show apart from the others.
            View row = (View) got.getParent();
            int[] ids = {R.id.vouncher_value, R.id.tv_voucher_title, R.id.vouncher_to_use, R.id.tv_voucher_available_date, R.id.tv_task_unavailable_date};
            for (int i = 0; i < ids.length; i++) {
                android.graphics.Rect a = new android.graphics.Rect(), b = new android.graphics.Rect();
                assertTrue(row.findViewById(ids[i]).getGlobalVisibleRect(a));
                for (int j = i + 1; j < ids.length; j++) {
                    assertTrue(row.findViewById(ids[j]).getGlobalVisibleRect(b));
                    assertFalse(a + " over " + b, android.graphics.Rect.intersects(a, b));
                }
            }
        } finally {
            Catalogue.setPaid(user.name, 2, false);
            book.price = price;
        }
    }

    /**
     * Job: a bought book got again. From the account page's purchase records, the "Download" of a book bought whole
     * (River of Glass, paid) downloads it onto the shelf.
     */
    @Test
    public void aBoughtBooksRowInThePurchaseRecordsPutsTheBookOnTheShelf() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        FromLauncher.signIn("13800006363", "6363");
        Catalogue.Book book = server.catalogue.books.get(2);
        Catalogue.User user = server.catalogue.users.get("13800006363");
        Catalogue.setPaid(user.name, book.id, true);
        try {
            android.app.Activity account = accountPage(home, server);
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.reveal(account.findViewById(R.id.account_detail_consume_record)));
            android.app.Activity assets = FromLauncher.opened(com.torbedor.iReader.account.ui.ActivityAccountAsset.class);
            StoreScreensTest.waitFor(assets.getWindow().getDecorView(), book.name);
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.shown(assets.getWindow().getDecorView(), assets.getString(R.string.download)));
            String path = PATH.getBookDir() + Util.getLegalFileName(book.name + ".txt");
            assertTrue("the book is not on the shelf", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) != null && new java.io.File(path).exists(), 20000));
        } finally {
            Catalogue.setPaid(user.name, book.id, false);
            user.downTimes.clear();
        }
    }

    /**
     * Job: a paid book bought with coins. A user with no coins, on a paid book's order page (its detail's buy), is refused
     * by the page's buy and keeps them. A user with coins (a pack billing is set to pay) buys a paid book there: the
     * page's buy, done as its script does (the page's route with the page's own parameters, then the answer's command
     * through the TorbeDorJS interface of the page's view), takes the order's total from the coins and puts the book
     * with all its chapters on the shelf and in the purchase records. Signed out ("Exit login"), the page's buy is
     * refused and takes nothing.
     */
    @Test
    public void aPaidBooksOrderPageBuysTheBookWithCoins() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = AddToShelfJobTest.withRoom();
        Catalogue.Book book = server.catalogue.books.get(4);
        int total = book.price * (book.chapters.size() - 1);
        FromLauncher.signIn("13800006565", "6565");
        Catalogue.User buyer = server.catalogue.users.get("13800006565");
        try {
            // The buyer's coins: the 500 pack with its bonus.
            android.app.Activity account = accountPage(home, server);
            topUp(account, buyer, "paid-coins-500-order");
            FromLauncher.backToShelf(home);
            ActivityFee fee = orderPage(home, book);
            org.json.JSONObject answer = orderPagesBuy(fee);
            assertEquals(answer.toString(), 0, answer.getInt("code"));
            ((JavascriptAction) shadowOf(fee.webView).getJavascriptInterface(CustomWebView.JS_INTERFACE_NAME)).do_command(answer.getJSONObject("body").toString());
            // The book on the shelf with all its chapters; the coins less the total, on the me tab; the book in the purchase records.
            String path = PATH.getBookDir() + Util.getLegalFileName(book.name + ".txt");
            assertTrue("the book is not on the shelf", FromLauncher.until(() -> DBAdapter.getInstance().queryBook(path) != null && new java.io.File(path).exists()
                    && String.valueOf(FILE.read(path)).contains(book.chapters.get(book.chapters.size() - 1).text), 20000));
            for (Catalogue.Chapter ch : book.chapters) {
                assertTrue(ch.name, String.valueOf(FILE.read(path)).contains(ch.text));
            }
            FromLauncher.backToShelf(home);
            MineFragment mine = FromLauncher.meTab(home);
            assertTrue(FromLauncher.until(() -> ((550 - total) + "阅饼/0代金券").equals(mine.accountLine.descLayout.getText()), 10000));
            FromLauncher.front(account);
            Thread.sleep(600);
            FromLauncher.tap(FromLauncher.reveal(account.findViewById(R.id.account_detail_consume_record)));
            android.app.Activity assets = FromLauncher.opened(com.torbedor.iReader.account.ui.ActivityAccountAsset.class);
            assertNotNull(StoreScreensTest.waitFor(assets.getWindow().getDecorView(), book.name));

            // Signed out through the settings' "Exit login" (confirmed; an account with no phone is offered to bind one
            // first): the page's buy of another paid book is refused with the page's message; the coins, the paid state
            // and the shelf stay.
            FromLauncher.backToShelf(home);
            FromLauncher.settingsRow(home, "Exit login");
            assertTrue("still signed in", FromLauncher.until(() -> {
                if (!MineLoginTest.tap("OK")) {
                    MineLoginTest.tap("Logout still");
                }
                return !Account.getInstance().hasSession();
            }, 10000));
            FromLauncher.backToShelf(home);
            Catalogue.Book other = server.catalogue.books.get(6);
            org.json.JSONObject signedOut = orderPagesBuy(orderPage(home, other));
            assertEquals(signedOut.toString(), "sign in first", signedOut.getString("msg"));
            assertEquals(550 - total, buyer.coins);
            assertFalse(server.catalogue.paid(buyer.name, other.id));
            assertEquals(null, DBAdapter.getInstance().queryBook(PATH.getBookDir() + Util.getLegalFileName(other.name + ".txt")));

            // A user with fewer coins than the total (none): the buy is refused with its reason, the coins stay.
            FromLauncher.signIn("13800006464", "6464");
            Catalogue.User poor = server.catalogue.users.get("13800006464");
            FromLauncher.backToShelf(home);
            org.json.JSONObject refused = orderPagesBuy(orderPage(home, server.catalogue.books.get(6)));
            assertTrue(refused.toString(), refused.getInt("code") != 0 && refused.getString("msg").contains("coins"));
            assertEquals(0, poor.coins);
            assertFalse(server.catalogue.paid(poor.name, 6));
        } finally {
            Catalogue.setPaid(buyer.name, book.id, false);
        }
    }

    /** From the home screen, a paid book's detail, its buy: its order page (the fee screen). */
    static ActivityFee orderPage(ActivityBookShelf home, Catalogue.Book book) throws Exception {
        android.view.View page = StoreJobsTest.detail(home, book);
        FromLauncher.tap(page.findViewById(R.id.book_detail_buy));
        return FromLauncher.opened(ActivityFee.class);
    }

    /** The order page's buy as its script does it (the host renders no page): its route, with the page's own parameters; the answer. */
    static org.json.JSONObject orderPagesBuy(ActivityFee fee) throws Exception {
        URI page = URI.create(shadowOf(fee.webView).getLastLoadedUrl());
        // Sent as a browser sends it (characters a URL can't hold, escaped).
        try (java.io.InputStream in = new java.net.URL(new URI(page.getScheme(), page.getAuthority(), "/packorder/buy", page.getQuery(), null).toASCIIString()).openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** From the account page, its top-up: the 500 pack paid (tapped twice: the first tap may only connect billing), then the back key. */
    static void topUp(android.app.Activity account, Catalogue.User user, String token) throws Exception {
        int before = user.recharges.size();
        BillingManager.queuePaidPurchaseForTest("coins_500", token);
        FromLauncher.tap(account.findViewById(R.id.account_detail_recharge_btn));
        ActivityCharge charge = FromLauncher.opened(ActivityCharge.class);
        assertTrue(FromLauncher.until(() -> charge.chargeListLayout.getChildCount() == 3, 10000));
        for (int tap = 0; tap < 2 && user.recharges.size() == before; tap++) {
            Thread.sleep(600);
            FromLauncher.tap(charge.chargeListLayout.getChildAt(1));
            FromLauncher.until(() -> user.recharges.size() > before, 5000);
        }
        assertTrue(FromLauncher.until(() -> user.recharges.size() == before + 1, 10000));
        FromLauncher.back(charge);
    }

    /** The account page, opened by the avatar of the writer's page (the store's chat-story write button). */
    static com.torbedor.iReader.account.ui.ActivityAccountDetail accountPage(ActivityBookShelf home, LocalServer server) throws Exception {
        HomeActivity store = FromLauncher.storeHost(home, server.catalogue.books.get(1));
        Thread.sleep(600);
        FromLauncher.tap(store.findViewById(R.id.home_store));
        FromLauncher.tap(StoreScreensTest.waitFor(store.getWindow().getDecorView(), "Chat stories"));
        FromLauncher.frames(store.getWindow().getDecorView(), 1000);
        assertTrue(FromLauncher.until(() -> store.findViewById(R.id.store_chat_write_fab).isShown(), 10000));
        Thread.sleep(600);
        FromLauncher.tap(store.findViewById(R.id.store_chat_write_fab));
        FromLauncher.opened(com.torbedor.iReader.ChatStory.ChatStoryMainActivity.class);
        FromLauncher.tap(((com.torbedor.iReader.ChatStory.fragment.ChatStoryUserFragment) router.ChatStoryRouter.getInstance().getTopFragment()).avatarView);
        return FromLauncher.opened(com.torbedor.iReader.account.ui.ActivityAccountDetail.class);
    }

    /** The page's title bar shows, and above this view of its first row (both in the window). */
    static void titleAbove(View title, View row) {
        int[] t = new int[2], r = new int[2];
        title.getLocationInWindow(t);
        row.getLocationInWindow(r);
        assertTrue("title bar at " + t[1] + "+" + title.getHeight() + ", the row at " + r[1], title.isShown() && title.getHeight() > 0 && t[1] + title.getHeight() <= r[1]);
    }

    /** The record's amount view (it draws its text itself) whose first text is this, shown whole in the window, else null. */
    static View amountShown(View v, String text) {
        if (v instanceof CustomFontTextView) {
            CustomFontTextView amount = (CustomFontTextView) v;
            android.graphics.Rect seen = new android.graphics.Rect();
            boolean whole = amount.isShown() && amount.getHeight() > 0 && amount.getGlobalVisibleRect(seen) && seen.height() == amount.getHeight();
            return whole && amount.texts != null && text.equals(amount.texts.get(0).text) ? v : null;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = amountShown(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
