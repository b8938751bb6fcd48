package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.Catalogue;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.LoginRequester;
import account.LoginType2;
import account.PhoneBindCallback;
import d9.LocalBook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud shelf screen against the local server. A guest gets the reload view (there is no
 * cloud list without an account) and the notes icon asks to sign in; once signed in, the name tab
 * lists the books the server keeps for the user, under their letter.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCloudTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The list is read and fetched on the screen's work thread; the answer comes back posted.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void signOut() {
        Account.getInstance().logout();
        Account.getInstance().accountInfo.clear();
    }

    @Test
    public void guestIsAskedToSignInAndTheUsersCloudBooksAreListed() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        ActivityCloud guest = Robolectric.buildActivity(ActivityCloud.class).setup().get();
        assertEquals(guest.getString(R.string.cloud_shelf), guest.titleBar.getTitleView().getText().toString());
        assertEquals(3, guest.tabLayout.getTabCount());

        waitFor(() -> guest.noDataView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guest.loadingLayout.getVisibility());
        assertEquals(guest.getString(R.string.loading_failed),
                ((TextView) guest.noDataView.findViewById(R.id.text_tip_id)).getText().toString());
        assertEquals(View.VISIBLE, guest.noDataView.findViewById(R.id.btn_id).getVisibility());

        FromLauncher.tap(guest.findViewById(R.id.title_tv_note));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertEquals(guest.getString(R.string.cloud_bind_phone_msg),
                ((TextView) ask.findViewById(R.id.delete_source_show)).getText().toString());
        guest.finish();

        // Signed in, with one paid book on the server's side.
        CountDownLatch signedIn = new CountDownLatch(1);
        LoginRequester login = new LoginRequester();
        login.setCallback(new PhoneBindCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean success, int errorCode, String message, boolean newlyBound, boolean merged) {
                signedIn.countDown();
            }
        });
        login.startLogin(LoginType2.Phone, "13800004321", "1357");
        assertTrue(signedIn.await(20, TimeUnit.SECONDS));
        Catalogue.Book book = server.catalogue.books.values().iterator().next();
        Catalogue.setPaid(Account.getInstance().getUserName(), book.id, true);

        ActivityCloud cloud = Robolectric.buildActivity(ActivityCloud.class).setup().get();
        waitFor(() -> cloud.nameAdapter.getCount() > 0);
        assertEquals(View.VISIBLE, cloud.tabLayout.getVisibility());
        assertEquals(View.GONE, cloud.noDataView.getVisibility());
        assertEquals(2, cloud.nameAdapter.getCount());
        assertEquals(1, cloud.nameAdapter.getItemViewType(0));
        View row = cloud.nameAdapter.getView(1, null, new FrameLayout(cloud));
        assertEquals(book.name, ((TextView) row.findViewById(R.id.alreBexName)).getText().toString());
    }

    @Test
    public void aTapOnTheStickyLabelGoesToTheLabelAloneAndNotToTheRowUnderIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<LocalBook> books = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            LocalBook book = new LocalBook();
            book.itemType = i % 10 == 0 ? 1 : 0;
            book.author = "A";
            books.add(book);
        }
        AlreBexListView list = new AlreBexListView(host);
        list.setAdapter(new ArrayAdapter<LocalBook>(host, 0, books) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(host);
                row.setMinHeight(60);
                row.setTag(getItem(position));
                return row;
            }
        });
        int[] labelTaps = {0};
        int[] rowClicks = {0};
        list.setListenerLabelCall(() -> labelTaps[0]++);
        list.setOnItemClickListener((parent, view, position, id) -> rowClicks[0]++);
        host.setContentView(list);
        FromLauncher.frames(list, 100);

        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        FromLauncher.idle(1000);
        assertEquals(1, labelTaps[0]);
        assertEquals(0, rowClicks[0]);
    }
}
