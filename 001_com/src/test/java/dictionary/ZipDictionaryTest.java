package dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

import pa.WordList;

/** Looking words up in an offline dictionary zip, as WordSearcher does for the reader. */
public class ZipDictionaryTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("dict").toFile();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] utf16(String text) {
        return text.getBytes(Charset.forName("UTF-16"));
    }

    private static byte[] ints(int size, int... values) {
        byte[] out = new byte[values.length * size];
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < size; b++) {
                out[i * size + b] = (byte) (values[i] >> (8 * b));
            }
        }
        return out;
    }

    /** One block: "apple" and "book", each explanation ending in a newline, the text in "+". */
    private File englishDictionary() throws Exception {
        File file = new File(dir, "en.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "info", "name=English\nversion=2\ntype=1\nchartype=0\n".getBytes(Charset.forName("UTF-16LE")));
            put(zip, "keys", utf16("apple"));
            put(zip, "index", ints(4, 0));
            put(zip, "w0.key", utf16("apple,book"));
            put(zip, "w0.txt", utf16("a fruit\na text\n+"));
            put(zip, "w0.off", ints(2, 0, 16));
        }
        return file;
    }

    @Test
    public void findsTheExplanationOfAWord() throws Exception {
        WordSearcher searcher = new WordSearcher(null);
        searcher.addEntry(englishDictionary().getPath(), false);

        WordList found = searcher.search("Book", -1);

        assertEquals(1, found.size());
        assertEquals("English", found.get(0).getName());
        assertEquals("a text\n", found.getExplanation(0));
        assertEquals("a fruit\n", searcher.search("apple", -1).getExplanation(0));
    }

    @Test
    public void unknownWordsAndOtherScriptsFindNothing() throws Exception {
        WordSearcher searcher = new WordSearcher(null);
        searcher.addEntry(englishDictionary().getPath(), false);

        assertEquals(0, searcher.search("bottle", -1).size());
        // a Chinese keyword is not asked of a dictionary of Latin words
        assertEquals(0, searcher.search("书", -1).size());
        assertNull(searcher.searchWords("", new WordList(), -1));
    }

    @Test
    public void zipWithoutIndexIsRefusedAndRemoved() throws Exception {
        File file = new File(dir, "broken.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "info", "name=Broken\n".getBytes(Charset.forName("UTF-16LE")));
        }
        ZipDictionary dictionary = new ZipDictionary(file.getPath());

        assertFalse(dictionary.hasIndex());
        assertFalse(file.exists());
    }

    @Test
    public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
        File file = new File(dir, "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "../outside.txt", "x".getBytes("UTF-8"));
            put(zip, "inside.txt", "y".getBytes("UTF-8"));
        }
        File target = new File(dir, "out");

        assertTrue(ZipDictionary.unzipFile(file.getPath(), target.getPath() + File.separator));

        assertTrue(new File(target, "inside.txt").exists());
        assertFalse(new File(dir, "outside.txt").exists());
    }
}
