package com.torbedor.iReader.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The URL parameters an online page's cover reads to tell whether the page shows another account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineCoverViewTest {

    @Test
    public void readsOneParameterAndItsSegment() {
        OnlineCoverView view = new OnlineCoverView(RuntimeEnvironment.getApplication());
        String url = "https://a.example/p?x=1&usr=bob&zysid=s9";
        assertEquals("bob", view.getUrlParam(url, "usr"));
        assertEquals("s9", view.getUrlParam(url, "zysid"));
        assertEquals("usr=bob", view.getRawUrlParam(url, "usr"));
        assertNull(view.getUrlParam(url, "rgt"));
        assertNull(view.getUrlParam(null, "usr"));
    }
}
