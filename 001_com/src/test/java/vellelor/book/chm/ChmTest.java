package vellelor.book.chm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** A CHM built here: directory, #SYSTEM, and a page in the LZX section (an uncompressed LZX block). */
public class ChmTest {

    static final String PAGE = "<html><body>Hello CHM page</body></html>";

    @Test
    public void readsDirectoryAndDecompressesAPage() throws Exception {
        File f = File.createTempFile("book", ".chm");
        f.deleteOnExit();
        Files.write(f.toPath(), buildChm(PAGE.getBytes(StandardCharsets.US_ASCII)));
        File cache = Files.createTempDirectory("chmcache").toFile();

        Chm chm = new Chm(f.getPath(), cache.getPath());
        assertTrue(Logger.getInstance().toString(), chm.read(false));
        assertTrue(chm.isOpen(f.getPath()));
        assertEquals("/index.htm", chm.getIndexHtml());

        Entry e = chm.getEntry("INDEX.HTM#top");
        assertNotNull(e);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(chm.writeObject(out, e));
        assertEquals(PAGE, out.toString("US-ASCII"));

        assertTrue(chm.writeHtmlFile("index.htm", 0, null));
        assertArrayEquals(PAGE.getBytes(StandardCharsets.US_ASCII),
                Files.readAllBytes(new File(chm.getFileCachePath("/index.htm")).toPath()));
        assertNotNull(chm.getEntry("/../escape.htm"));
        assertFalse("an entry whose path leaves the cache folder is not written",
                chm.writeOtherFile("/../escape.htm", 0, null));
        assertFalse(new File(cache, "escape.htm").exists());
        chm.close();
    }

    @Test
    public void rejectsAFileThatIsNoChm() throws Exception {
        File f = File.createTempFile("nochm", ".chm");
        f.deleteOnExit();
        Files.write(f.toPath(), new byte[200]);
        Chm chm = new Chm(f.getPath(), f.getParent());
        assertFalse(chm.read(false));
        assertFalse(chm.isOpen());
        chm.close();
    }

    static byte[] buildChm(byte[] page) {
        int n = page.length;
        // LZX: no E8 header, one uncompressed block of n bytes, R0..R2, then the bytes.
        String bits = "0" + "011" + pad(Integer.toBinaryString(n), 24) + "0000";
        ByteBuffer lzx = le(4 + 12 + n);
        lzx.putShort((short) Integer.parseInt(bits.substring(0, 16), 2));
        lzx.putShort((short) Integer.parseInt(bits.substring(16, 32), 2));
        lzx.putInt(1).putInt(1).putInt(1).put(page);

        ByteBuffer control = le(0x1C);
        control.putInt(6).put("LZXC".getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(2).putInt(1).putInt(1).putInt(0);
        ByteBuffer reset = le(0x30);
        reset.putInt(2).putInt(1).putInt(8).putInt(0x28).putLong(n).putLong(lzx.capacity()).putLong(n).putLong(0);
        byte[] sys = ("\u0003\0\0\0" + "\u0002\0\u000b\0/index.htm\0").getBytes(StandardCharsets.ISO_8859_1);

        byte[][] data = {sys, control.array(), reset.array(), lzx.array()};
        String[] names = {"/#SYSTEM", Chm.CONTROL_DATA_PATH, Chm.RESET_TABLE_PATH, Chm.CONTENT_PATH};
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int offset = 0;
        for (int i = 0; i < names.length; i++) {
            entry(entries, names[i], 0, offset, data[i].length);
            offset += data[i].length;
        }
        entry(entries, "/index.htm", 1, 0, n);
        entry(entries, "/../escape.htm", 0, 0, 4);

        int chunk = 0x200;
        ByteBuffer pmgl = le(chunk);
        pmgl.put("PMGL".getBytes(StandardCharsets.US_ASCII)).putInt(chunk - 20 - entries.size()).putInt(0).putInt(-1).putInt(-1);
        pmgl.put(entries.toByteArray());

        long dirOffset = 0x60;
        ByteBuffer itsp = le(0x54);
        itsp.put("ITSP".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0x54).putInt(10).putInt(chunk).putInt(2)
                .putInt(1).putInt(-1).putInt(0).putInt(0).putInt(-1).putInt(1).putInt(0x409);
        long contentOffset = dirOffset + 0x54 + chunk;
        ByteBuffer itsf = le(0x60);
        itsf.put("ITSF".getBytes(StandardCharsets.US_ASCII)).putInt(3).putInt(0x60).putInt(1).putInt(0).putInt(0x409);
        itsf.position(0x48);
        itsf.putLong(dirOffset).putLong(0x54 + chunk).putLong(contentOffset);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(itsf.array(), 0, 0x60);
        file.write(itsp.array(), 0, 0x54);
        file.write(pmgl.array(), 0, chunk);
        for (byte[] d : data) {
            file.write(d, 0, d.length);
        }
        return file.toByteArray();
    }

    static void entry(ByteArrayOutputStream out, String name, int section, int offset, int length) {
        byte[] b = name.getBytes(StandardCharsets.UTF_8);
        encint(out, b.length);
        out.write(b, 0, b.length);
        encint(out, section);
        encint(out, offset);
        encint(out, length);
    }

    /** 7 bits a byte, most significant group first, 0x80 on every byte but the last. */
    static void encint(ByteArrayOutputStream out, int v) {
        int shift = 28;
        while (shift > 0 && (v >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write(0x80 | ((v >>> shift) & 0x7F));
        }
        out.write(v & 0x7F);
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static String pad(String s, int n) {
        while (s.length() < n) {
            s = "0" + s;
        }
        return s;
    }
}
