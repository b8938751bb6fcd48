package com.torbedor.iReader.handwrite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A handwritten note (.hwn) read from its info file and page files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoteEngineTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String writeNote() throws Exception {
        File root = dir.getRoot();
        FILE.writePathContent(new File(root, "p1.json").getPath(), "{\"width\":1000,\"height\":1400,"
                + "\"content\":{\"id\":1,\"md5\":\"c1\",\"resName\":\"c1.nbp\"},"
                + "\"pics\":[{\"id\":2,\"md5\":\"m2\",\"resName\":\"m2.png\",\"picOri\":90,\"left\":10,\"top\":20,\"right\":110,\"bottom\":220}]}");
        FILE.writePathContent(new File(root, "p2.json").getPath(), "{\"width\":800,\"height\":600}");
        String path = new File(root, "Trip notes.hwn").getPath();
        FILE.writePathContent(path, "{\"version\":3,\"id\":\"n42\",\"createTime\":5,\"modifiedTime\":9,"
                + "\"thumb\":\"missing.json\",\"pages\":[\"p1.json\",\"p2.json\"]}");
        return path;
    }

    @Test
    public void openedNoteListsItsPagesAndReadsThem() throws Exception {
        NoteEngine engine = new NoteEngine();
        // version 3 is above 2, so the note opens in the large mode
        assertEquals(NoteEngine.MODE_LARGE, engine.openBook(writeNote()));
        assertEquals(2, engine.getPageCount());
        assertEquals("n42", engine.getBookTitle());
        assertEquals("Trip notes", engine.book.getName());
        // a side file that isn't there is dropped from the info
        assertNull(engine.book.getThumb());

        NotePage page = engine.getPage(1);
        assertEquals(1000, page.getWidth());
        assertEquals(1400, page.getHeight());
        assertEquals("c1.nbp", page.getContent().resName);
        assertEquals(1, page.getPics().size());
        assertEquals(90, page.getPics().get(0).picOri);
        assertEquals(200, page.getPics().get(0).getHeight());
        assertEquals(1, engine.getPageNumber("p2.json"));
        assertNull(engine.getPage(3));
        engine.quit();
    }

    @Test
    public void noteWithoutPagesDoesNotOpen() throws Exception {
        String path = new File(dir.getRoot(), "empty.hwn").getPath();
        FILE.writePathContent(path, "{\"version\":1,\"id\":\"e\",\"pages\":[]}");
        assertNull(NoteEngine.loadBook(path));
        assertNull(NoteEngine.loadSummary(path));
    }

    @Test
    public void removedContentWithoutStoredResourceLeavesThePage() {
        NotePage page = new NotePage();
        NotePage.PicInfo drawn = new NotePage.PicInfo();
        drawn.md5 = "d1";
        page.setContent(drawn);
        page.removeContent();
        assertNull(page.getContent());
    }
}
