package app.promo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pre-sale books and campaign banners of the welfare page, read from the server's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WelfareItemsParseTest {

    @Test
    public void preSaleBookShowsItsActiveDaysAsAMonthDayRange() throws Exception {
        JSONObject o = new JSONObject("{\"id\":12,\"book_id\":3456,\"book_name\":\"The Tide\","
                + "\"book_author\":\"A. Writer\",\"bookdescription\":\"A story\",\"pic\":\"https://img.example/c.jpg\","
                + "\"voucher\":\"V10\",\"status\":1,\"start_time\":\"2024-03-05 10:00:00\",\"end_time\":\"2024-04-01\"}");
        BookVoucherItem item = BookVoucherItem.parse(o);

        assertEquals(12, item.id);
        assertEquals(3456, item.bookId);
        assertEquals("The Tide", item.bookName);
        assertEquals("A. Writer", item.bookAuthor);
        assertEquals("A story", item.bookDescription);
        assertEquals("https://img.example/c.jpg", item.picUrl);
        assertEquals("V10", item.voucher);
        assertEquals(1, item.status);
        assertEquals("03.05\u201404.01", item.activeTime);
    }

    @Test
    public void preSaleBookWithoutTimesHasAnEmptyRange() throws Exception {
        BookVoucherItem item = BookVoucherItem.parse(new JSONObject("{\"id\":1}"));
        assertEquals("\u2014", item.activeTime);
        assertEquals("", item.bookName);
        assertEquals(0, item.bookId);
    }

    @Test
    public void bannerTakesItsLinkFromButtonInfo() throws Exception {
        Banner banner = Banner.parse(new JSONObject("{\"name\":\"Spring\",\"desc\":\"Read more\","
                + "\"pic_url\":\"https://img.example/b.png\",\"is_corner\":true,\"campaign_id\":\"c9\","
                + "\"button_info\":{\"jump_url\":\"https://h5.example/c9\"}}"));
        assertEquals("Spring", banner.title);
        assertEquals("Read more", banner.desc);
        assertEquals("https://img.example/b.png", banner.picUrl);
        assertTrue(banner.corner);
        assertEquals("c9", banner.campaignId);
        assertEquals("https://h5.example/c9", banner.jumpUrl);

        Banner plain = Banner.parse(new JSONObject("{\"button_info\":{}}"));
        assertFalse(plain.corner);
        assertEquals("", plain.jumpUrl);
    }
}
