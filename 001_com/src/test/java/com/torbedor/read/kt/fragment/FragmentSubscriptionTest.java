package com.torbedor.read.kt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import app.bookopen.FragmentNavigator;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subscription page opened to redeem a code: the code field replaces the gift-code link, the
 * redeem button waits for a code, and a page the server can't give shows the retry text.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSubscriptionTest {

    @Test
    public void redemptionWaitsForACodeAndAFailedPageOffersARetry() throws Exception {
        LocalServer.startOn(URI.create(URL.SERVER).getPort());
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_REDEMPTION", true);
        // The intent FragmentNavigator.showFragment opens the page with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreMainActivity.class)
                .putExtra(FragmentNavigator.KEY_FRAGMENT_CLASS, FragmentSubscription.class).putExtra("bundle", args);
        BookStoreMainActivity activity = Robolectric.buildActivity(BookStoreMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText code = activity.findViewById(R.id.et_gift_code);
        View redeem = activity.findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_google_gift_code).getVisibility());
        assertFalse(redeem.isEnabled());
        code.setText("SPRING25");
        assertTrue(redeem.isEnabled());
        code.setText("");
        assertFalse(redeem.isEnabled());

        View retry = activity.findViewById(R.id.tv_net_error);
        for (int i = 0; i < 300 && retry.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nsv_container).getVisibility());
    }
}
