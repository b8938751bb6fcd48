package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: sign-in days and coins. The sign page of a signed-in user shows this week's seven days from the
 * server; signing marks today signed for that user alone, the cards to draw lie more than one a row,
 * and the card drawn adds its gift to the user's vouchers.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySignTest {

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    @Config(qualifiers = "xhdpi") // a phone's density: the host draws every text line 41 px high, whatever its size
    public void signPageShowsTheWeekSignsTodayAndTheCardAddsVouchers() throws Exception {
        Catalogue catalogue = LocalServer.startOn(URI.create(URL.SERVER).getPort()).catalogue;
        ActivityBookShelf home = FromLauncher.home();
        FromLauncher.signIn("13800005678", "2468");
        // The sign page as the welfare popup and the sign push open it.
        ActivitySign.openSign(home, null);
        ActivitySign sign = FromLauncher.opened(ActivitySign.class);
        String signText = sign.getString(R.string.sign);
        assertTrue(FromLauncher.until(() -> signText.equals(sign.signButton.getText().toString()), 10000));
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        assertEquals(7, sign.signItemContainer.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertTrue(sign.signItemContainer.getChildAt(i).isShown());
            assertEquals(monday.plusDays(i).toString(), sign.signItemContainer.getChildAt(i).getTag());
        }

        // Signing: the button says signed, the page reloads one day signed, and the cards to draw show.
        Thread.sleep(600);
        FromLauncher.tap(sign.signButton);
        String signedText = sign.getString(R.string.sign_signed);
        assertTrue(FromLauncher.until(() -> signedText.equals(sign.signButton.getText().toString()) && sign.signBean.getSignedCount() == 1, 10000));
        Catalogue.User user = catalogue.users.get("13800005678");
        assertTrue(catalogue.signDays.get(user.name).contains(today.toString()));
        Dialog cards = ShadowDialog.getLatestDialog();
        ViewGroup grid = cards.findViewById(R.id.sign_gift_grid_layout);
        assertTrue(FromLauncher.until(() -> grid.getChildCount() > 0, 5000));
        // The cards lie side by side, more than one a row, apart.
        assertTrue("the cards stand in one column", grid.getChildCount() > 1 && grid.getChildAt(1).getTop() == grid.getChildAt(0).getTop()
                && grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight());
        FromLauncher.tap(grid.getChildAt(grid.getChildCount() - 1));
        assertTrue("the gift is not credited", FromLauncher.until(() -> user.vouchers == 10, 10000));
        // The drawn card turns and slides onto the dialog's card slot, where it shows whole: inside the grid, which clips it.
        android.view.View drawn = grid.getChildAt(grid.getChildCount() - 1);
        FromLauncher.frames(grid, 2500);
        assertTrue("the drawn card still moves", drawn.getAnimation().hasEnded());
        android.view.animation.Transformation moved = new android.view.animation.Transformation();
        drawn.getAnimation().getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), moved);
        android.graphics.RectF shown = new android.graphics.RectF(drawn.getLeft(), drawn.getTop(), drawn.getRight(), drawn.getBottom());
        moved.getMatrix().mapRect(shown);
        assertTrue("the drawn card shows cut: " + shown, shown.top >= 0 && shown.left >= 0
                && shown.bottom <= grid.getHeight() && shown.right <= grid.getWidth());
        // Its value and "Voucher" under it (drawn as SignCardView.drawFront places them) lie within its face.
        com.torbedor.iReader.nativeBookStore.ui.view.SignCardView card = (com.torbedor.iReader.nativeBookStore.ui.view.SignCardView) drawn;
        int h = card.getHeight(), value = card.valueLayout.getHeight();
        int titleBottom = h / 3 + value / 2 + com.torbedor.iReader.tools.Util.dipToPixel(card.getContext(), 3) + card.titleLayout.getHeight();
        assertTrue("the card's texts reach " + titleBottom + " of " + h, h / 3f - value / 3f >= card.getPaddingTop() && titleBottom <= h - card.getPaddingBottom());

        // Another user sees their own week, today not signed.
        FromLauncher.signIn("13800008765", "1357");
        ActivitySign.openSign(home, null);
        ActivitySign other = FromLauncher.opened(ActivitySign.class);
        assertTrue(FromLauncher.until(() -> signText.equals(other.signButton.getText().toString()), 10000));
        assertEquals(0, other.signBean.getSignedCount());
    }

    @Test
    public void theCardsShownAfterSigningCloseByTheirIcon() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityBookShelf home = FromLauncher.home();
        FromLauncher.signIn("13800005679", "2468");
        ActivitySign.openSign(home, null);
        ActivitySign sign = FromLauncher.opened(ActivitySign.class);
        String signText = sign.getString(R.string.sign);
        assertTrue(FromLauncher.until(() -> signText.equals(sign.signButton.getText().toString()), 10000));
        Thread.sleep(600);
        FromLauncher.tap(sign.signButton);
        assertTrue(FromLauncher.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sign_gift_close) != null, 10000));
        Dialog cards = ShadowDialog.getLatestDialog();
        // Under the cards the tip, and under it the button, each whole and apart.
        android.view.View grid = cards.findViewById(R.id.sign_gift_grid_layout), tips = cards.findViewById(R.id.tv_tips), button = cards.findViewById(R.id.btn_watch_ad);
        assertTrue(grid.getBottom() <= tips.getTop() && tips.getBottom() <= button.getTop() && tips.getHeight() > 0 && button.getHeight() > 0);
        FromLauncher.tap(cards.findViewById(R.id.sign_gift_close));
        assertFalse(cards.isShowing());
    }
}
