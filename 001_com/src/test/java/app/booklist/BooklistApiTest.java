package app.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.BookDetail;
import app.model.BookModel;
import app.model.NamedModel;
import booklists.BookListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The book list screens' replies: the user's lists and a mixed book search page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BooklistApiTest {

    @Test
    public void failedReplyKeepsCodeAndMessageOnly() {
        PagedResult<BookListItem[]> r = new BooklistApi().parseBooklistResult("{\"code\":31201,\"msg\":\"busy\",\"body\":{\"total\":1}}", "Book");
        assertEquals(31201, r.code);
        assertEquals("busy", r.msg);
        assertNull(r.data);
        assertNull(new BooklistApi().parseBooklistResult(null, "Book"));
    }

    @Test
    public void listsReplyGivesTheLists() {
        PagedResult<BookListItem[]> r = new BooklistApi().parseBooklistResult("{\"code\":0,\"msg\":\"OK\",\"body\":{\"total\":2,"
                + "\"book_lists\":[{\"id\":\"10\",\"name\":\"Mine\",\"count\":3,\"like\":4,\"is_contain\":true},"
                + "{\"id\":\"11\",\"name\":\"Other\"}]}}", "Book");
        assertEquals(0, r.code);
        assertEquals(2, r.totalRecord);
        assertEquals(2, r.data.length);
        assertEquals("10", r.data[0].id);
        assertEquals(3, r.data[0].count);
        assertEquals(4, r.data[0].likeNum);
        assertTrue(r.data[0].contained);
        assertFalse(r.data[1].contained);
    }

    @Test
    public void searchPageKeepsStoreAndIsbnBooksOnly() {
        String reply = "{\"code\":0,\"msg\":\"OK\",\"body\":{\"bkList\":null,\"book\":{\"page\":{\"currentPage\":1,\"totalPage\":3},\"datas\":["
                + "{\"data_type\":0,\"data_info\":{\"bookAuthor\":\"A\",\"bookId\":5,\"picUrl\":\"p\",\"bookDescription\":\"d\","
                + "\"displayBookName\":\"Five\",\"tag\":\"x,y\"}},"
                + "{\"data_type\":9,\"data_info\":{}},"
                + "{\"data_type\":2,\"data_info\":{\"author\":\"B\",\"book_id\":6,\"picUrl\":\"q\",\"description\":\"e\","
                + "\"isbn\":\"978\",\"publisher\":\"P\",\"score\":\"8\",\"bookName\":\"Six\"}}]}}}";
        PagedResult<NamedModel[]> r = new BooklistApi().parseBookPage(reply);
        assertEquals(0, r.code);
        assertEquals(2, r.data.length);
        assertEquals("Five", ((BookModel) r.data[0]).bookName);
        assertEquals(2, ((BookModel) r.data[0]).tags.length);
        assertEquals("978", ((BookDetail) r.data[1]).isbn);
    }
}
