package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chapter order screen loads the order page it is given and closes when the order is done (message 603). */
@RunWith(RobolectricTestRunner.class)
public class ActivityOrderTest {

    @Test
    public void loadsTheOrderPageAndClosesWhenDone() {
        String page = URL.SERVER + "/chap_fee?bid=1&cid=2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrder.class).putExtra("Url", page);
        ActivityOrder order = Robolectric.buildActivity(ActivityOrder.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(order.webView).getLastLoadedUrl());

        Message done = Message.obtain();
        done.what = 603;
        order.onHandleMessage(done);
        assertTrue(order.isFinishing());
    }
}
