package vellelor.book.pdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** A Mobipocket book built here: PDB header, record 0 with MOBI and EXTH headers, one LZ77 text record. */
public class MobiTest {
    static final String TEXT = "<html><body>abcabcabc xy\u00e9</body></html>";

    @Test
    public void decodesTheTextRecordAndItsHeaders() throws Exception {
        File f = write(buildMobi(0));
        Pdb pdb = new Pdb(f.getPath(), f.getParent());
        pdb.read();
        assertEquals("Mobipocket PDB", pdb.mReader.getBookTypeDesc());
        assertEquals("My Book", pdb.mReader.getTitle());
        assertEquals("Someone", pdb.mReader.getAuthor());
        assertEquals("UTF-8", pdb.getCharset());

        File raw = File.createTempFile("mobi", ".htm");
        raw.deleteOnExit();
        assertTrue(pdb.extractHtml(raw.getPath()));
        assertEquals(TEXT, new String(Files.readAllBytes(raw.toPath()), StandardCharsets.UTF_8));
        assertTrue(pdb.mReader.isHtmlData());

        File html = File.createTempFile("mobi", ".html");
        File txt = File.createTempFile("mobi", ".txt");
        html.deleteOnExit();
        txt.deleteOnExit();
        assertTrue(pdb.mReader.htmlToHtmlTxt(raw.getPath(), html.getPath(), txt.getPath()));
        assertEquals("abcabcabc xy\u00e9", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        pdb.close();
    }

    @Test
    public void textAfterAStrayAmpersandIsKept() throws Exception {
        String text = "<html><body>salt & pepper</body></html>";
        ByteArrayOutputStream lz = new ByteArrayOutputStream();
        lz.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length()); // plain ASCII: LZ77 literals
        lz.write(0x00); // multibyte trailing entry
        File f = write(buildMobi(0, lz.toByteArray(), text.length()));
        Pdb pdb = new Pdb(f.getPath(), f.getParent());
        pdb.read();
        File raw = File.createTempFile("mobi", ".htm");
        File html = File.createTempFile("mobi", ".html");
        File txt = File.createTempFile("mobi", ".txt");
        raw.deleteOnExit();
        html.deleteOnExit();
        txt.deleteOnExit();
        assertTrue(pdb.extractHtml(raw.getPath()));
        assertTrue(pdb.mReader.htmlToHtmlTxt(raw.getPath(), html.getPath(), txt.getPath()));
        assertEquals("salt & pepper", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        pdb.close();
    }

    @Test
    public void anEncryptedBookIsNotDecoded() throws Exception {
        File f = write(buildMobi(2));
        Pdb pdb = new Pdb(f.getPath(), f.getParent());
        pdb.read();
        assertTrue(pdb.mReader.hasDRM());
        assertEquals(2, pdb.mReader.getDRMVersion());
        assertFalse(pdb.mReader.isEncryptionSupport());
        File raw = File.createTempFile("drm", ".htm");
        raw.deleteOnExit();
        assertFalse(pdb.extractHtml(raw.getPath()));
        pdb.close();
    }

    @Test(expected = PdbException.class)
    public void anotherKindOfDatabaseIsRefused() throws Exception {
        byte[] book = buildMobi(0);
        System.arraycopy("DATAtest".getBytes(StandardCharsets.US_ASCII), 0, book, 60, 8);
        new Pdb(write(book).getPath(), null).read();
    }

    static File write(byte[] b) throws Exception {
        File f = File.createTempFile("book", ".mobi");
        f.deleteOnExit();
        Files.write(f.toPath(), b);
        return f;
    }

    static byte[] buildMobi(int encryption) {
        // LZ77: literals, a back reference (distance 3, length 6), a space pair, a 2-byte literal run
        ByteArrayOutputStream lz = new ByteArrayOutputStream();
        byte[] head = "<html><body>abc".getBytes(StandardCharsets.US_ASCII);
        lz.write(head, 0, head.length);
        lz.write(0x80);
        lz.write(0x1B);
        lz.write('x' ^ 0x80);
        lz.write('y');
        lz.write(0x02);
        lz.write(0xC3);
        lz.write(0xA9);
        byte[] tail = "</body></html>".getBytes(StandardCharsets.US_ASCII);
        lz.write(tail, 0, tail.length);
        lz.write(0x00); // multibyte trailing entry: (0 & 3) + 1 byte
        return buildMobi(encryption, lz.toByteArray(), TEXT.getBytes(StandardCharsets.UTF_8).length);
    }

    static byte[] buildMobi(int encryption, byte[] rec1, int textLength) {
        byte[] name = "My Book".getBytes(StandardCharsets.US_ASCII);
        byte[] author = "Someone".getBytes(StandardCharsets.US_ASCII);
        int exthAt = 16 + 0xE8;
        int exthLen = 12 + 8 + author.length;
        ByteBuffer r0 = ByteBuffer.allocate(exthAt + exthLen + name.length + 4);
        r0.putShort((short) 2).putShort((short) 0).putInt(textLength)
                .putShort((short) 1).putShort((short) 4096).putShort((short) encryption).putShort((short) 0);
        r0.put("MOBI".getBytes(StandardCharsets.US_ASCII)).putInt(0xE8).putInt(2).putInt(65001);
        r0.putInt(84, exthAt + exthLen).putInt(88, name.length);
        r0.putInt(108, -1);
        r0.putInt(128, 0x40);
        r0.putShort(242, (short) 1);
        r0.position(exthAt);
        r0.put("EXTH".getBytes(StandardCharsets.US_ASCII)).putInt(exthLen).putInt(1);
        r0.putInt(100).putInt(8 + author.length).put(author);
        r0.put(name);

        byte[] rec0 = r0.array();
        int first = 78 + 2 * 8 + 2;
        ByteBuffer pdb = ByteBuffer.allocate(first + rec0.length + rec1.length);
        pdb.put("My_Book".getBytes(StandardCharsets.US_ASCII));
        pdb.position(60);
        pdb.put("BOOKMOBI".getBytes(StandardCharsets.US_ASCII));
        pdb.putInt(72, 0).putShort(76, (short) 2);
        pdb.position(78);
        pdb.putInt(first).putInt(0);
        pdb.putInt(first + rec0.length).putInt(1);
        pdb.position(first);
        pdb.put(rec0).put(rec1);
        return pdb.array();
    }
}
