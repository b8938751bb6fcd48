package app.popup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.tencent.mmkv.MMKV;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The retention and recommendation popups: countdown to the stored deadline, remaining sections, shelf button.
 * The app's own application runs: the shown-flag is kept per account.
 */
@RunWith(RobolectricTestRunner.class)
public class RetentionPopupsTest {

    private Activity activity;
    private View anchor;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        SPHelperTemp.instance = null;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = activity.getWindow().getDecorView();
    }

    @Test
    public void expiringPrizeCountsDownToTheStoredDeadlineAndClosesItself() {
        PaymentRetentionHelper.setFirstPaymentTime(7, 3);
        ReceivePrize prize = new ReceivePrize("Coupon\nEnds soon", "Use it", "", "", "", 0L, 0, "", "", "", "", 0,
                7, 1, 11, "u", "p", "");
        ExpireRetentionPopup popup = new ExpireRetentionPopup(activity, prize);
        popup.setListener(new ExpireRetentionPopup.Listener() {
            @Override public void onRead() { calls.add("read"); }
            @Override public void onClose() { calls.add("close"); }
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertEquals("Coupon", popup.getBinding().couponTitleText.getText().toString());
        assertEquals("Ends soon", popup.getBinding().couponContentText.getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(popup.isShowing());
        assertFalse(popup.getBinding().timeContentText.getText().toString().isEmpty());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, calls.size());
        assertEquals("close", calls.get(0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void paymentRetentionTellsTheSectionsLeftAndRecordsItWasShown() {
        Task task = new Task("", "", "", "", "", "", 21, "", 11, "", "Keep reading\nGet a coupon", "",
                "Continue", 1);
        PaymentRetentionPopup popup = new PaymentRetentionPopup(activity, 3, 6, task);
        popup.setListener(new PaymentRetentionPopup.Listener() {
            @Override public void onReward() { calls.add("reward"); }
            @Override public void onDismiss() { calls.add("dismiss"); }
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        assertEquals("Keep reading", popup.getBinding().tvTitle.getText().toString());
        String content = popup.getBinding().tvAccount.getText().toString();
        assertTrue(content, content.contains("2 ") && content.endsWith(" Get a coupon"));
        assertEquals("Continue", popup.getBinding().btnNextContinue.getText().toString());
        assertTrue(PaymentRetentionHelper.isRetentionDialogShown(21));

        FromLauncher.tap(popup.getBinding().btnNextContinue);
        assertEquals("reward", calls.get(0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void recommendedBookIsPutOnTheShelfOnce() {
        DBAdapter.getInstance().init();
        DBAdapter.getInstance().createShelfItem();
        BookItem book = new BookItem("/books/rain.epub");
        book.mFile = "/books/rain.epub";
        book.mName = "Rain";
        book.mBookID = 5150;
        book.mType = 5;
        book.mAddToShelf = 1;
        book.mID = DBAdapter.getInstance().insertBook(book);
        assertTrue(book.mID > 0);

        RecommendBook recommend = new RecommendBook();
        recommend.bookId = "5150";
        recommend.bookName = "Rain";
        recommend.type = 1;
        ExpireRecommendPopup popup = new ExpireRecommendPopup(activity, recommend);
        popup.setListener(new ExpireRecommendPopup.Listener() {
            @Override public void onRead() { calls.add("read"); }
            @Override public void onClose() { calls.add("close"); }
        });
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertEquals("Rain", popup.getBinding().nameText.getText().toString());

        FromLauncher.tap(popup.getBinding().recommendImage);
        assertEquals(0, DBAdapter.getInstance().queryBookID(5150).mAddToShelf);

        FromLauncher.tap(popup.getBinding().closeImage);
        assertEquals("close", calls.get(0));
        assertFalse(popup.isShowing());
    }

    @Test
    public void recommendedBookNotYetKnownIsAddedOnceThoughTappedTwice() {
        DBAdapter.getInstance().init();
        DBAdapter.getInstance().createShelfItem();
        RecommendBook recommend = new RecommendBook();
        recommend.bookId = "5151";
        recommend.bookName = "Snow";
        recommend.type = 1;
        ExpireRecommendPopup popup = new ExpireRecommendPopup(activity, recommend);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        FromLauncher.tap(popup.getBinding().recommendImage);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowToast.showedToast(APP.getString(com.torbedor.read.R.string.added_to_bookshelf)));
        int toasts = ShadowToast.shownToastCount();

        FromLauncher.tap(popup.getBinding().recommendImage);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
