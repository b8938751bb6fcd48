package com.torbedor.read.kt.floatviewandbanner.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The float view and banner groups: the day's server list merged into the cached one, as the
 * repository merges them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatViewAndBannerLocalDataTest {

    private static FloatViewAndBannerLocalDataItem item(boolean deleted) {
        return new FloatViewAndBannerLocalDataItem(7, "http://img/7.png", "", 1, "", "", deleted, "Sign in", "");
    }

    @Test
    public void anItemTheUserClosedStaysClosedWhenTheSameItemComesAgain() {
        List<FloatViewAndBannerLocalDataItem> cached = new ArrayList<>();
        cached.add(item(true));
        FloatViewAndBannerLocalData cache = new FloatViewAndBannerLocalData(cached, 0, 8, 1);
        List<FloatViewAndBannerLocalDataItem> fresh = new ArrayList<>();
        fresh.add(item(false));

        cache.mergeData(new FloatViewAndBannerLocalData(fresh, 0, 8, 1));

        assertEquals(1, cache.getData().size());
        assertTrue("the closed item is back", cache.getData().get(0).isDeleted());
    }
}
