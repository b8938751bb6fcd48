package com.vellelor.iReader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;
import com.vellelor.iReader.core.reader.TextReader;
import com.vellelor.iReader.stream.CharsetDetector;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older reader's text path: charset of a GBK book, then its first page laid out in blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OlderReaderFirstPageTest {

    @Test
    public void gbkBookOpensAtItsFirstLine() throws Exception {
        StringBuilder sb = new StringBuilder("第一章 开始\n");
        for (int i = 0; i < 200; i++) {
            sb.append("这是第").append(i).append("行文字，用来测试分页。\n");
        }
        File f = File.createTempFile("book", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), sb.toString().getBytes("GBK"));

        RandomAccessFile raf = new RandomAccessFile(f, "r");
        String charset = new CharsetDetector("ISO8859-1").detect(raf, 1024);
        assertTrue(charset, charset.startsWith("GB"));

        MappedByteBuffer map = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
        TextReader reader = new TextReader(map, charset, raf.length());
        reader.position(0);
        CoreContext core = new CoreContext(reader);
        PaintContext paint = new PaintContext();
        paint.mTextPaint.setTextSize(20);
        paint.prepare(480, 800);
        paint.setRect(0, 0, 480, 800);
        paint.calcYOffset(0);

        Page page = new Page();
        assertTrue(page.forwardDraw(core, paint));
        assertTrue(page.mText.toString().startsWith("第一章 开始\n这是第0行"));
        assertEquals(0, page.getReadingPosition(core));
        int lines = page.mTextLines.size();
        assertTrue("a page of lines", lines > 5 && lines < 200);

        // Turning the page lays out the next one from where this one stopped.
        assertTrue(page.forwardDraw(core, paint));
        int second = page.getReadingPosition(core);
        assertTrue(second > 0 && second < raf.length());
        // the title took the first line, so the first page ended after line (lines - 2)
        String summary = page.getSummary(20);
        assertTrue(summary, summary.startsWith("这是第" + (lines - 1) + "行"));
        raf.close();
    }
}
