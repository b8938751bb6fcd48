package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util2.StringUtil;

/** Where the app keeps its files, and how addresses are moved onto the one server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PathAndUrlTest {

    @Test
    public void workFoldersLieUnderTheAppsOwnStorage() {
        Context c = RuntimeEnvironment.getApplication();
        File ext = c.getExternalFilesDir(null);
        String root = (ext != null ? ext : c.getFilesDir()).getAbsolutePath();
        assertTrue(PATH.getBookDir().startsWith(root + "/"));
        assertTrue(PATH.getBookDir().endsWith("/"));
        assertTrue(PATH.getSharePrefsDir().startsWith(c.getApplicationInfo().dataDir));
        PATH.checkPaths();
        assertTrue(FILE.isDirExist(PATH.getCoverDir()));
    }

    @Test
    public void chapterPathsGiveTheirBookBack() {
        String p = PATH.getChapPathName(1234, 7);
        assertTrue(PATH.isChapPathName(p));
        assertEquals(1234, PATH.getBookIDByChapPathName(p));
        assertEquals(-1, PATH.getBookIDByChapPathName(PATH.getBookDir() + "x.txt"));
        assertTrue(PATH.isBookKey("book_42"));
        assertEquals(42, PATH.getBookIdFromKey("book_42"));
        assertEquals(-1, PATH.getBookIdFromKey("pack_42"));
        assertEquals(PATH.getCoverDir() + "book.jpg", PATH.getCoverPathName("/a/book.epub"));
        assertEquals(PATH.getCacheDir() + MD5.getMD5("/a/b"), PATH.getCachePath("/a/b"));
    }

    @Test
    public void hostsComeFromTheServerSetting() {
        String expected = System.getProperty(URL.SERVER_PROPERTY, URL.SERVER_DEFAULT).replaceAll("/$", "");
        assertEquals(expected, URL.SERVER);
        assertEquals(URL.SERVER + "/zyhw/u/p/book.php?key=1", URL.rewrite("https://books.example/zyhw/u/p/book.php?key=1"));
        assertEquals(URL.SERVER, URL.rewrite("https://books.example"));
        assertEquals("page://main/x", URL.rewrite("page://main/x"));
        assertTrue(URL.URL_BOOK_DETAIL.startsWith(URL.SERVER + "/"));
        assertTrue(URL.isIreaderHost("https://api.example/a"));
        assertFalse(URL.isIreaderHost("https://www.other.org/a"));
    }

    @Test
    public void commonParamsJoinWithTheRightSeparator() {
        String a = URL.appendURLParam("https://x.example/a");
        assertTrue(a.startsWith(URL.SERVER + "/a?p1="));
        assertTrue(a.contains("&zysign="));
        String b = URL.appendURLParamNoSign("https://x.example/a?k=1");
        assertTrue(b.startsWith(URL.SERVER + "/a?k=1&p1="));
        assertFalse(b.contains("zysign"));
        assertEquals("http://h/a?x=2&y=1", URL.replaceUrlParam("http://h/a?x=1&y=1", "x", "2"));
        assertEquals("http://h/a?x=2", URL.replaceUrlParam("http://h/a", "x", "2"));
    }

    @Test
    public void sqlTextIsQuotedAndPercentIsBounded() {
        assertEquals("'it''s'", StringUtil.sqlEscape("it's"));
        assertEquals("NULL", StringUtil.sqlEscape(null));
        assertEquals("50", StringUtil.percent(5, 10));
        assertEquals("0", StringUtil.percent(5, 0));
        assertEquals("100", StringUtil.percent(15, 10));
    }
}
