package vellelor.book.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The CHM table of contents (.hhc) that the older reader's chapter list is built from. */
public class HHCParserTest {

    private static final String HHC = String.join("\n",
            "<HTML><BODY>",
            "<UL>",
            "<LI> <OBJECT type=\"text/sitemap\">",
            "<param name=\"Name\" value=\"Part One\">",
            "<param name=\"Local\" value=\"one.htm\">",
            "</OBJECT>",
            "<UL>",
            "<LI> <OBJECT type=\"text/sitemap\">",
            "<param name=\"Name\" value=\"Chapter 1\">",
            "<param name=\"Local\" value=\"one/1.htm\">",
            "</OBJECT>",
            "</UL>",
            "<LI> <OBJECT type=\"text/sitemap\">",
            "<param name=\"Name\" value=\"Part Two\">",
            "<param name=\"Local\" value=\"two.htm\">",
            "</OBJECT>",
            "</UL>",
            "</BODY></HTML>", "");

    @Test
    public void topLevelListsEntriesAndMarksTheOneWithChildren() throws Exception {
        File f = File.createTempFile("toc", ".hhc");
        f.deleteOnExit();
        Files.write(f.toPath(), HHC.getBytes(StandardCharsets.UTF_8));

        HHCParser parser = new HHCParser();
        assertTrue(parser.parseUL(f.getPath(), "UTF-8"));
        List<HHCItem> top = parser.parseHHC(0, 0);

        assertEquals(2, top.size());
        assertEquals("Part One", top.get(0).getName());
        assertEquals("one.htm", top.get(0).getPath());
        assertTrue(top.get(0).mHasChild);
        assertEquals("Part Two", top.get(1).getName());
        assertFalse(top.get(1).mHasChild);
    }
}
