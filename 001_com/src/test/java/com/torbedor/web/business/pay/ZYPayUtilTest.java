package com.torbedor.web.business.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.tripartite.base.bean.ZYPlatformMedia;
import com.torbedor.tripartite.pay.listener.ZYPayListener;
import com.torbedor.tripartite.pay.listener.ZYPayListenerBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Buying from the reader opens the pay page with the order in its address and keeps the listener for its answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZYPayUtilTest {

    @Test
    public void payBuyOpensThePayPage() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ZYPayListener listener = new ZYPayListener() {
            @Override
            public void onSucceed(ZYPlatformMedia platform, String chargeType) {
            }

            @Override
            public void onError(ZYPlatformMedia platform, String code, String msg) {
            }
        };

        ZYPayUtil.payBuy(reader, null, "42", "Book", null, listener);

        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.contains("bookId=42") && url.contains("source=reading") && url.contains("autoBuy=1"));
        assertTrue("buying shows the title bar", intent.getBooleanExtra("showHeader", false));
        assertEquals("true", intent.getStringExtra("showStatusBar"));
        String token = intent.getStringExtra("zy_pay_listener_token");
        assertSame(listener, ZYPayListenerBuffer.get(token));
        ZYPayListenerBuffer.clear();
    }
}
