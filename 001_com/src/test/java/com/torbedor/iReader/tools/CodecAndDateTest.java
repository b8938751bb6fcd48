package com.torbedor.iReader.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hash, Base64, date and parameter rules the requests and caches rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodecAndDateTest {

    @Test
    public void md5MatchesKnownVectors() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", MD5.md5("The quick brown fox jumps over the lazy dog"));
    }

    @Test
    public void hexTextRoundTripsAndRejectsBadText() {
        byte[] b = {0, 15, (byte) 0xAB, (byte) 0xFF};
        assertEquals("000fabff", MD5.getString(b));
        assertArrayEquals(b, MD5.getByte("000FABff"));
        assertNull(MD5.getByte("abc"));
        assertNull(MD5.getByte("zz"));
    }

    @Test
    public void base64MatchesRfc4648() {
        assertEquals("Zm9vYmFy", BASE64.encode("foobar".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Zm8=", BASE64.encode("fo".getBytes(StandardCharsets.UTF_8)));
        assertEquals("foobar", new String(BASE64.decode("Zm9v\nYmFy"), StandardCharsets.UTF_8));
        assertNull(BASE64.decode("Zm9vY"));
    }

    @Test
    public void dateTextsParseBothFormsAndRefuseOthers() {
        long t = DATE.getDateLong("2024-03-05 10:20:30");
        assertEquals("2024-03-05 10:20:30", DATE.getDateYMDHMS(t));
        assertEquals(DATE.getDayBegin(t), DATE.getDateLong("2024-03-05"));
        assertEquals(0, DATE.getDateLong("2024-13-05"));
        assertEquals(0, DATE.getDateLong("05/03/2024"));
    }

    @Test
    public void dayComparisonsFollowTheCalendar() {
        assertEquals(-1, DATE.compareYMD("2024-02-28", "2024-03-01"));
        assertEquals(0, DATE.compareYMD("2024-03-01", "2024-03-01"));
        assertEquals(1, DATE.compareYMD("2024-03-02", "2024-03-01"));
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.FEBRUARY, 28, 23, 59, 0);
        Date a = c.getTime();
        c.set(2024, Calendar.MARCH, 1, 0, 1, 0);
        assertEquals(2, DATE.betweenDay(a, c.getTime()));
        assertFalse(DATE.isSameDay(a.getTime(), c.getTimeInMillis()));
        assertTrue(DATE.isSameDay(DATE.getDayBegin(a.getTime()), a.getTime()));
    }

    @Test
    public void paramTextIsSortedAndEncoded() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("usr", "a b");
        p.put("bid", "1&2");
        assertEquals("bid=1%262&usr=a+b", Util.getUrledParamStr(p));
        assertEquals("bid=1%262&usr=a b", Util.getUrledParamStr(p, "usr"));
        assertEquals("bid=1&2&usr=a b", Util.getSortedParamStr(p));
    }

    @Test
    public void fileNamesAndSizes() {
        assertEquals("a_b_c", Util.getLegalFileName("a/b:c"));
        assertEquals("1.5KB", Util.getFileSizeFormatStr(1536));
        assertEquals("book", FILE.getNameNoPostfix("/sd/x/book.epub"));
        assertEquals("epub", FILE.getExt("/sd/x/book.EPUB"));
        assertEquals("/sd/x/", FILE.getPath("/sd/x/book.epub"));
    }
}
