package com.vellelor.iReader.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The charset a text book is opened with, as the older reader's streams detect it. */
public class CharsetDetectorTest {

    static final String CHINESE = "第一章 春天来了，小草从地下探出头来，树木也长出了嫩绿的新叶。\n";

    @Test
    public void utf8ChineseIsUtf8() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            sb.append(CHINESE);
        }
        File f = File.createTempFile("utf8", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        assertEquals("UTF-8", new CharsetDetector("GBK").detect(raf, 1024));
        raf.close();
    }

    @Test
    public void plainAsciiIsWestern() {
        byte[] ascii = "Chapter 1\nIt was a dark and stormy night.\n".getBytes(StandardCharsets.US_ASCII);
        assertEquals("windows-1252", new CharsetDetector("GBK").detect(new ByteArrayInputStream(ascii), 1024));
    }
}
