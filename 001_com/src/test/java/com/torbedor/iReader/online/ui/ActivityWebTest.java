package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Online.startOnlineURL opens the web screen, whose web view loads the page; closing answers the caller. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebTest {

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void startOnlineUrlLoadsThePageInTheWebScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = URL.SERVER + "/web/help.html";
        Online.startOnlineURL(from, page, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), next.getComponent().getClassName());

        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = webView(web.getWindow().getDecorView());
        assertNotNull(view);
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith(page));

        web.finish();
        assertEquals(24576, shadowOf(web).getResultCode());
    }
}
