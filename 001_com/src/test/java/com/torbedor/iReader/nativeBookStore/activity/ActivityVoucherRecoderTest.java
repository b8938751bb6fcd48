package com.torbedor.iReader.nativeBookStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.server.LocalServer;
import com.torbedor.read.R;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voucher records: scrolled to the end of the first ten, the next page comes after them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVoucherRecoderTest {

    private static final String RECORDS = "/account/coupon/info";

    @Test
    public void theNextPageIsAddedAfterTheFirst() throws Exception {
        LocalServer server = LocalServer.startOn(URI.create(URL.SERVER).getPort());
        // Thirteen usable vouchers, ten a page.
        server.route(RECORDS, r -> {
            JsonArray groups = new JsonArray();
            int first = (r.getInt("current_page", 1) - 1) * 10;
            for (int i = first; r.getInt("sort_type", 1) == 1 && i < Math.min(13, first + 10); i++) {
                JsonObject voucher = new JsonObject();
                voucher.addProperty("gift_date", "2026-01-" + (i + 10));
                voucher.addProperty("use_status", 3);
                voucher.addProperty("coupon", 10);
                JsonArray details = new JsonArray();
                details.add(voucher);
                JsonObject group = new JsonObject();
                group.add("coupon_details", details);
                groups.add(group);
            }
            JsonObject body = new JsonObject();
            body.add("data", groups);
            return LocalServer.ok(body);
        });
        try {
            ActivityVoucherRecoder vouchers = Robolectric.buildActivity(ActivityVoucherRecoder.class).setup().get();
            cb.VoucherRecordAdapter adapter = vouchers.adapters.get(ActivityVoucherRecoder.TAB_AVAILABLE);
            assertTrue(FromLauncher.until(() -> adapter.getCount() == 10, 10000));
            android.view.View list = vouchers.pageViews.get(ActivityVoucherRecoder.TAB_AVAILABLE).findViewById(R.id.listview_pinned);
            for (int i = 0; i < 8 && adapter.getCount() == 10; i++) {
                FromLauncher.drag(list, -list.getHeight() / 2);
                FromLauncher.until(() -> adapter.getCount() != 10, 500);
            }
            assertEquals(13, adapter.getCount());
            assertEquals("2026-01-10", adapter.items.get(0).getAvailableDate());
            assertEquals("2026-01-22", adapter.items.get(12).getAvailableDate());
        } finally {
            server.route(RECORDS, null);
        }
    }
}
