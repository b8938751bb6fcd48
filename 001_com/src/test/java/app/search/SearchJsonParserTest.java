package app.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.search.net.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import e9.ConfigInfo;
import e9.NestedRecord;
import e9.PagedResult;
import e9.SourceInfo;
import e9.TypedValue2;

/** Replies of the search service as the search pages read them (SearchJsonParser). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchJsonParserTest {

    private static final String HOME = "{\"code\":0,\"msg\":\"OK\",\"body\":{"
            + "\"relatedSearch\":{\"order\":1,\"datas\":[\"w1\",\"w2\"]},"
            + "\"book\":{\"order\":2,\"page\":{\"currentPage\":1,\"totalPage\":3,\"totalRecord\":41,\"pageSize\":20},"
            + "\"datas\":[{\"data_type\":0,\"fullUrl\":\"u\",\"data_info\":{\"bookAuthor\":\"A\",\"bookId\":7,\"picUrl\":\"p\","
            + "\"bookDescription\":\"d\",\"fileName\":\"f.txt\",\"bookType\":1,\"displayBookName\":\"《Name》\",\"tag\":\"x,y\"}},"
            + "{\"data_type\":2,\"data_info\":{\"author\":\"W\",\"book_id\":8,\"picUrl\":\"q\",\"description\":\"e\","
            + "\"isbn\":\"978\",\"publisher\":\"P\",\"score\":\"9.1\",\"bookName\":\"M\",\"has_pbook\":1}}]}}}";

    @Test
    public void homeGroupsComeInOrderWithTheirKinds() {
        Result<PagedResult<?>[]> r = new SearchJsonParser().parseHomeResponse(HOME);
        assertTrue(r.isOk());
        // related words (order 1), books (order 2), then the empty-rank group (order 0 sorts first)
        assertEquals(3, r.body.length);
        assertEquals(6, r.body[0].kind);
        assertEquals(3, r.body[1].kind);
        assertArrayEquals(new String[]{"w1", "w2"}, (String[]) r.body[1].data);
        PagedResult<?> books = r.body[2];
        assertEquals(0, books.kind);
        assertEquals(1, books.page);
        assertEquals(3, books.rows);
    }

    @Test
    public void bookRowsCarryNameAuthorCoverAndTags() {
        PagedResult<?> books = new SearchJsonParser().parseHomeResponse(HOME).body[2];
        NestedRecord[] items = (NestedRecord[]) books.data;
        assertEquals(2, items.length);
        ConfigInfo book = (ConfigInfo) items[0].payload;
        assertEquals("Name", book.title);
        assertEquals("A", book.name);
        assertEquals(7, book.bookId);
        assertEquals("p", book.coverUrl);
        assertEquals("f.txt", book.path);
        assertArrayEquals(new String[]{"x", "y"}, book.labels);
        SourceInfo isbn = (SourceInfo) items[1].payload;
        assertEquals("M", isbn.title);
        assertEquals("978", isbn.source);
        assertEquals("9.1", isbn.score);
        assertEquals(1, isbn.offlineStatus);
    }

    @Test
    public void emptyReplyStillGivesAnEmptyBookGroup() {
        Result<PagedResult<?>[]> r = new SearchJsonParser().parseHomeResponse("{\"code\":0,\"msg\":\"\",\"body\":{}}");
        assertEquals(2, r.body.length);
        assertEquals(0, ((NestedRecord[]) r.body[0].data).length);
        assertEquals(6, r.body[1].kind);
    }

    @Test
    public void failedReplyKeepsCodeAndNoGroups() {
        Result<PagedResult<?>[]> r = new SearchJsonParser().parseHomeResponse("{\"code\":3,\"msg\":\"busy\"}");
        assertEquals(3, r.code);
        assertEquals("busy", r.msg);
        assertNull(r.body);
        assertNull(new SearchJsonParser().parseHomeResponse(null));
    }

    @Test
    public void suggestionsKeepWordAndType() {
        Result<TypedValue2[]> r = new SearchJsonParser().parseSuggestionResponse(
                "{\"code\":0,\"msg\":\"\",\"body\":{\"suggestion\":[{\"word\":\"abc\",\"type\":2}]}}");
        assertEquals(1, r.body.length);
        assertEquals("abc", r.body[0].value);
        assertEquals(2, r.body[0].code);
    }

    @Test
    public void isbnNoticeStatusIsReadFromStatusAndRes() {
        assertTrue(new SearchJsonParser().parseStatusResponse("{\"status\":0,\"res\":true}").body);
        assertEquals(1, new SearchJsonParser().parseStatusResponse("{\"status\":1}").code);
    }
}
