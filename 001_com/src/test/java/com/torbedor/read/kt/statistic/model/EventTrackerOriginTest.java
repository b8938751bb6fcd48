package com.torbedor.read.kt.statistic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pg.EventTracker;

/**
 * The statistics events of the store and shelf pages: where an event says the user came from,
 * and the content field every event carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventTrackerOriginTest {

    @Before
    public void clearHistory() {
        EventTracker.setLastPageShowEvent(null);
        EventTracker.setCurrentPageShowEvent(null);
    }

    @Test
    public void eventsTakeTheirOriginFromThePagesShownBefore() {
        EnterBookMallEventModel store = new EnterBookMallEventModel();
        store.setPage("store");
        EventTracker.trackEvent(store);
        // a page show gets a fresh arrive key that the store's other events share
        assertEquals(EnterBookMallEventModel.Companion.getS_page_arrive_key(), store.getPage_arrive_key());
        assertSame(store, EventTracker.getCurrentPageShowEvent());

        ClickBookshelfEventModel shelf = new ClickBookshelfEventModel("book");
        EventTracker.trackEvent(shelf);
        assertSame(store, EventTracker.getLastPageShowEvent());
        assertSame(shelf, EventTracker.getCurrentPageShowEvent());

        // an ordinary event fills only its blank origin fields, from the page shown before the
        // current one
        EventModel click = new EventModel(null);
        click.setFrom_page_type("");
        click.setFrom_page("");
        EventTracker.trackEvent(click);
        assertEquals("freq", click.getFrom_page_type());
        assertEquals("store", click.getFrom_page());
        assertEquals("none", click.getFrom_page_key());

        // a popup always comes from the page on screen, whatever it had set
        ShowInviteStayBallEvent popup = new ShowInviteStayBallEvent("7", "ball");
        popup.setFrom_page_type("reading");
        EventTracker.trackEvent(popup);
        assertEquals("bookshelf", popup.getFrom_page_type());
        assertEquals("书架", popup.getFrom_page());
    }

    @Test
    public void blankOriginWithoutHistoryIsReportedAsNone() {
        EventModel click = new EventModel(null);
        click.setFrom_page("  ");
        click.setFrom_page_type("");
        click.setFrom_page_key("");
        EventTracker.trackEvent(click);
        assertEquals("none", click.getFrom_page());
        assertEquals("none", click.getFrom_page_type());
        assertEquals("none", click.getFrom_page_key());
    }

    @Test
    public void contentCountsFromOneAndNamesMissingFieldsNone() throws Exception {
        JSONObject json = new JSONObject(ContentParam.Companion.toJsonStr(new ContentParam(null, 2, "42", null)));
        assertEquals("none", json.getString("content"));
        assertEquals("3", json.getString("content_number"));
        assertEquals("42", json.getString("content_id"));
        assertEquals("none", json.getString("content_type"));
        assertEquals("", ContentParam.Companion.toJsonStr(null));
    }
}
