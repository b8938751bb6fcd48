package com.torbedor.iReader.ui.view.bookCityWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links in the store's window: the app's own pages load in the window, other sites open in the browser. */
@RunWith(RobolectricTestRunner.class)
public class WindowWebViewTest {

    @Test
    public void anOutsideSiteOpensInTheBrowserAndTheAppsPageInTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(activity);
        WindowWebView view = new WindowWebView(activity);

        String page = URL.SERVER + "/web/store/window.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String outside = "https://www.wikipedia.org/wiki/Novel";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outside));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
    }
}
