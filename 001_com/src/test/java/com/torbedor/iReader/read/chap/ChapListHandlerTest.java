package com.torbedor.iReader.read.chap;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

import app.shelf.update.ResultItem;

/** The issue list of a periodical (magazine) as the chapter-list reply gives it. */
public class ChapListHandlerTest {

    private static ChapListLoader.ChapListHandler parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        ChapListLoader.ChapListHandler handler = new ChapListLoader.ChapListHandler();
        parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
        return handler;
    }

    @Test
    public void issuesAndTheNewestOneAreRead() throws Exception {
        ChapListLoader.ChapListHandler h = parse("<result><code>0</code><vs>12</vs><ver>v3</ver>"
                + "<newest><vid>2024-05</vid><dt>https://m.example/5</dt></newest>"
                + "<data><bk><bid>901</bid><name>May</name><displayName>2024-05</displayName><vid>5</vid>"
                + "<dt>https://m.example/5</dt><pic>https://img.example/5.jpg</pic></bk>"
                + "<bk><bid>900</bid><name>April</name><displayName>2024-04</displayName></bk></data></result>");

        assertEquals("0", h.code);
        assertEquals(12, h.serverVs);
        assertEquals("v3", h.version);
        assertEquals("2024-05", h.newest.title);
        assertEquals("https://m.example/5", h.newest.url);
        assertEquals(2, h.books.size());
        ResultItem may = h.books.get(0);
        assertEquals("901", may.intro);
        assertEquals("May", may.author);
        assertEquals("2024-05", may.date);
        assertEquals("5", may.title);
        assertEquals("https://img.example/5.jpg", may.cover);
        assertEquals("900", h.books.get(1).intro);
    }

    @Test
    public void badVersionNumberReadsAsZero() throws Exception {
        assertEquals(0, parse("<result><code>1</code><vs>x</vs></result>").serverVs);
    }
}
