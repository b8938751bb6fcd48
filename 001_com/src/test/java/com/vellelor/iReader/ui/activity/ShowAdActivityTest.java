package com.vellelor.iReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityWeb;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bookshelf.listener.PushJumpHandler;

/**
 * A splash ad's "open page" jump whose url asks to come back to the ad (backToAd=) opens the ad
 * screen. The ad service has no ad, so the screen stays its minimum second and then goes on:
 * backToAd=false to the page, backToAd=true (page first) to the bookshelf once the page returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAdActivityTest {

    /** The intent the program starts the ad screen with for a splash jump to this url. */
    static Intent adScreenIntent(String url) throws Exception {
        ActivityBase host = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // As WelcomeAdView hands a type-2 click on: splash://welcome, action 2, the page in data.
        Intent click = new Intent().setData(Uri.parse("splash://welcome")).putExtra("action", "2")
                .putExtra("data", new JSONObject().put("url", url).toString()).putExtra("needStartBookShelf", true);
        PushJumpHandler.handleIntentJump(host, click);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowAdActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the screen for its minimum time (it counts wall-clock time) and returns what it started. */
    static Intent next(Activity a) throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void noAdSplashGoesOnToThePageOrTheShelf() throws Exception {
        String page = URL.SERVER + "/web/help.html?backToAd=false";
        ShowAdActivity ad = Robolectric.buildActivity(ShowAdActivity.class, adScreenIntent(page)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("the splash stays its minimum time", ad.isFinishing());
        Intent web = next(ad);
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertTrue("the page starts the shelf after it", web.getBooleanExtra("needStartBookShelf", false));
        assertTrue(ad.isFinishing());

        String first = URL.SERVER + "/web/help.html?backToAd=true";
        ActivityBookShelf.sIsCreated = false; // no shelf up yet (an earlier test's may linger in this JVM)
        ActivityController<ShowAdActivity> c = Robolectric.buildActivity(ShowAdActivity.class, adScreenIntent(first)).setup();
        ad = c.get();
        web = shadowOf(ad).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(first, web.getStringExtra("url"));
        c.pause().stop();
        assertFalse("nothing goes on while the page is up", next(ad) != null || ad.isFinishing());
        c.restart();
        shadowOf(ad).receiveResult(web, Activity.RESULT_OK, null);
        c.resume();
        Intent shelf = next(ad);
        assertEquals(ActivityBookShelf.class.getName(), shelf.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
