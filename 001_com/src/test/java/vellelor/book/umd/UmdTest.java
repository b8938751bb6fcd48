package vellelor.book.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import vellelor.book.chapter.AbsChapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;

/** A text UMD built here: metadata sections, two zlib text blocks, chapter offsets and titles. */
public class UmdTest {
    static final Charset LE = Charset.forName("UTF-16LE");

    @Test
    public void readsMetadataChaptersAndText() throws Exception {
        String part1 = "第一章\n你好，世界。\n";
        String part2 = "第二章\n再见。\n";
        byte[] file = buildUmd(part1, part2);
        File f = File.createTempFile("book", ".umd");
        f.deleteOnExit();
        Files.write(f.toPath(), file);

        Umd umd = new Umd(f.getPath(), f.getParent());
        assertTrue(umd.read());
        assertTrue(umd.isTxtType());
        assertEquals("测试书", umd.mMetaData.getTitle("UTF-16LE"));
        assertEquals("作者", umd.mMetaData.getAuthor("UTF-16LE"));

        File text = File.createTempFile("umd", ".txt");
        text.deleteOnExit();
        assertTrue(umd.extract(text.getPath(), false));
        assertEquals(part1 + part2, new String(Files.readAllBytes(text.toPath()), LE));
        assertEquals(text.length(), umd.getContentLength());

        List<AbsChapter> chapters = umd.getChapterList();
        assertEquals(2, chapters.size());
        assertEquals("第二章", chapters.get(1).getName("UTF-16LE"));
        assertEquals(part1.getBytes(LE).length, chapters.get(1).getOffset());
        umd.close();
    }

    @Test
    public void aBlockCutOffByTheEndOfTheFileFailsTheRead() throws Exception {
        byte[] file = buildUmd("第一章\n你好，世界。\n", "第二章\n再见。\n");
        File f = File.createTempFile("cut", ".umd");
        f.deleteOnExit();
        Files.write(f.toPath(), Arrays.copyOf(file, 60));
        Umd umd = new Umd(f.getPath(), f.getParent());
        assertFalse(umd.read());
        assertFalse(umd.isOpen());
        umd.close();
    }

    static byte[] buildUmd(String part1, String part2) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89); out.write(0x9B); out.write(0x9A); out.write(0xDE);
        section(out, 0x01, new byte[]{1, 0x12, 0x34});
        section(out, 0x02, "测试书".getBytes(LE));
        section(out, 0x03, "作者".getBytes(LE));
        byte[] t1 = part1.getBytes(LE);
        byte[] t2 = part2.getBytes(LE);
        section(out, 0x0B, le(4).putInt(t1.length + t2.length).array());
        block(out, deflate(t1));
        block(out, deflate(t2));
        section(out, 0x83, le(4).putInt(0x1001).array());
        block(out, le(8).putInt(0).putInt(t1.length).array());
        section(out, 0x84, le(4).putInt(0x1002).array());
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String s : new String[]{"第一章", "第二章"}) {
            byte[] b = s.getBytes(LE);
            titles.write(b.length);
            titles.write(b, 0, b.length);
        }
        block(out, titles.toByteArray());
        section(out, 0x0C, le(4).putInt(0).array());
        return out.toByteArray();
    }

    static void section(ByteArrayOutputStream out, int id, byte[] data) {
        out.write('#');
        out.write(id & 0xFF);
        out.write(id >> 8);
        out.write(0);
        out.write(5 + data.length);
        out.write(data, 0, data.length);
    }

    static void block(ByteArrayOutputStream out, byte[] data) {
        out.write('$');
        byte[] head = le(8).putInt(0x2000).putInt(9 + data.length).array();
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
    }

    static byte[] deflate(byte[] in) {
        Deflater d = new Deflater();
        d.setInput(in);
        d.finish();
        byte[] buf = new byte[in.length + 64];
        int n = d.deflate(buf);
        d.end();
        return Arrays.copyOf(buf, n);
    }

    static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }
}
