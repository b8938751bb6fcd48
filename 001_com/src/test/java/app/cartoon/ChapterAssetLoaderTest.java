package app.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chapter-asset answer of a comic: a book flagged as an asset lists every chapter, otherwise
 * only the chapters flagged one by one; an answer without res or without the book entry means
 * "no data" (null), not an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChapterAssetLoaderTest {

    private final ChapterAssetLoader loader = new ChapterAssetLoader(0, 12);

    @Test
    public void wholeBookAssetListsEveryChapter() {
        String body = "{\"res\":{\"bookAssetList\":[{\"asset\":true,\"chapterAssetList\":"
                + "[{\"cId\":3,\"asset\":false},{\"cId\":4,\"asset\":true}]}]}}";
        assertEquals(Arrays.asList(3, 4), loader.parseChapterIds(body));
    }

    @Test
    public void perChapterFlagsPickChapters() {
        String body = "{\"res\":{\"bookAssetList\":[{\"asset\":false,\"chapterAssetList\":"
                + "[{\"cId\":3,\"asset\":false},{\"cId\":4,\"asset\":true}]}]}}";
        assertEquals(Arrays.asList(4), loader.parseChapterIds(body));

        String none = "{\"res\":{\"bookAssetList\":[{\"asset\":false,\"chapterAssetList\":"
                + "[{\"cId\":3,\"asset\":false}]}]}}";
        List<Integer> empty = loader.parseChapterIds(none);
        assertTrue(empty != null && empty.isEmpty());
    }

    @Test
    public void missingPartsMeanNoData() {
        assertNull(loader.parseChapterIds(""));
        assertNull(loader.parseChapterIds("{\"code\":0}"));
        assertNull(loader.parseChapterIds("{\"res\":{\"bookAssetList\":[]}}"));
        assertNull(loader.parseChapterIds("not json"));
    }
}
