package com.torbedor.eva.web.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H5Activity.startToH5 opens the H5 screen: its web view loads the page, the header shows the title. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void startToH5LoadsThePageUnderItsTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = URL.SERVER + "/web/help.html";
        H5Activity.startToH5(from, page, "Help", true);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());

        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf((android.webkit.WebView) h5.findViewById(com.torbedor.eva.web.R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, h5.findViewById(com.torbedor.eva.web.R.id.header).getVisibility());
        assertEquals("Help", ((TextView) h5.findViewById(com.torbedor.eva.web.R.id.header_title)).getText().toString());
    }
}
