package app.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.booklist2.BookListRecord;
import app.model.TypedModel;
import search.BookDetail2;
import search.MixedItem;
import search.SearchBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Replies of the book list search screens (BookListHelper): book page, book lists, suggestions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookApiTest {

    @Test
    public void bookPageKeepsKindsAndPaging() {
        SingleResult<MixedItem[]> r = new BookApi().parseBookPage("{\"code\":0,\"msg\":\"OK\",\"body\":{\"book\":{"
                + "\"page\":{\"currentPage\":2,\"totalPage\":5,\"totalRecord\":41,\"pageSize\":10},\"datas\":["
                + "{\"data_type\":0,\"data_info\":{\"bookAuthor\":\"A\",\"bookId\":7,\"picUrl\":\"p\",\"bookDescription\":\"d\",\"displayBookName\":\"N\",\"tag\":\"x,y\"}},"
                + "{\"data_type\":1,\"data_info\":{}},"
                + "{\"data_type\":2,\"data_info\":{\"author\":\"B\",\"book_id\":8,\"picUrl\":\"q\",\"description\":\"e\",\"isbn\":\"978\",\"publisher\":\"P\",\"score\":\"9\",\"bookName\":\"M\"}}]}}}");
        assertEquals(0, r.code);
        assertEquals(2, r.limit);
        assertEquals(5, r.kind);
        assertEquals(41, r.total);
        assertEquals(10, r.index);
        assertEquals(2, r.value.length);
        assertTrue(r.value[0] instanceof SearchBook);
        assertEquals("N", r.value[0].name);
        assertEquals(2, ((SearchBook) r.value[0]).tags.length);
        assertTrue(r.value[1] instanceof BookDetail2);
        assertEquals("M", r.value[1].name);
        assertEquals("978", ((BookDetail2) r.value[1]).isbn);
    }

    @Test
    public void failedOrForeignRepliesGiveNoItems() {
        SingleResult<MixedItem[]> r = new BookApi().parseBookPage("{\"code\":5,\"msg\":\"busy\"}");
        assertEquals(5, r.code);
        assertNull(r.value);
        assertNull(new BookApi().parseBookPage(null));
    }

    @Test
    public void suggestionsKeepWordAndType() {
        DataResult<TypedModel[]> r = new BookApi().parseSuggestionResponse("{\"code\":0,\"msg\":\"OK\",\"body\":{\"suggestion\":[{\"word\":\"sea\",\"type\":3}]}}");
        assertEquals(1, r.data.length);
        assertEquals("sea", r.data[0].word);
        assertEquals(3, r.data[0].type);
    }

    @Test
    public void bookListRecordsJoinTags() {
        SingleResult<BookListRecord[]> r = new BookApi().parseBookListResponse("{\"code\":0,\"msg\":\"OK\",\"body\":{\"bkList\":{"
                + "\"page\":{\"totalRecord\":1},\"datas\":[{\"id\":\"12\",\"name\":\"L\",\"user_nick\":\"u\",\"like\":4,\"fav_num\":6,\"tags\":[\"a\",\"b\"]}]}}}");
        assertEquals(1, r.value.length);
        assertEquals("12", r.value[0].bookId);
        assertEquals("L", r.value[0].bookName);
        assertEquals(4, r.value[0].likeCount);
        assertEquals(6, r.value[0].readCount);
        assertEquals("a\u3001b", r.value[0].tags);
    }
}
