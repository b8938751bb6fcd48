package yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A book list's JSON, as the list server sends it, read into the detail screens' model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookListParseTest {

    @Test
    public void bookListBodyFillsTheDetailModel() throws Exception {
        JSONObject body = new JSONObject("{\"id\":\"777\",\"name\":\"Winter reading\",\"description\":\"Long nights\","
                + "\"comment_num\":3,\"total\":12,\"user_nick\":\"ann\",\"count\":5,\"like\":9,\"type\":2,"
                + "\"can_add\":\"yes\",\"is_public\":\"public\",\"status\":\"ok\",\"tags\":[\"novel\",\"\",\"classic\"]}");

        BooklistInfo info = CommentParser.parseBooklist(body);

        assertNotNull(info);
        // updateBooklistInfo sends these fields back under booklist_id, name, description,
        // can_add and is_public, so they must hold exactly these values.
        assertEquals("777", info.meta.coverUrl);
        assertEquals("Winter reading", info.meta.author);
        assertEquals("Long nights", info.meta.listId);
        assertEquals("yes", info.meta.bookTitle);
        assertEquals("public", info.meta.listName);
        assertEquals(5, info.meta.count);
        assertEquals(12, info.meta.total);
        assertEquals(3, info.commentNum);
        assertEquals(9, info.likeCount);
        assertEquals(2, info.type);
        // Empty tags are skipped.
        assertEquals("novel\u3001 classic ", info.tags);
    }

    @Test
    public void bookListWithoutTagsIsRefused() throws Exception {
        assertNull(CommentParser.parseBooklist(new JSONObject("{\"id\":\"1\",\"name\":\"x\"}")));
    }

    @Test
    public void oneBadBookDropsThePage() throws Exception {
        ArrayList<BookInfo2> books = CommentParser.parseBooks(new JSONArray("[{\"book_id\":\"1\",\"name\":\"A\"},7]"));
        assertNull(books);
        books = CommentParser.parseBooks(new JSONArray("[{\"book_id\":\"1\",\"name\":\"A\",\"author\":\"B\"}]"));
        assertEquals(1, books.size());
        assertEquals("1", books.get(0).bookId);
        assertEquals("A", books.get(0).bookName);
    }

    @Test
    public void commentPageListsHotCommentsFirst() throws Exception {
        JSONObject body = new JSONObject("{\"new\":{\"count\":4,\"list\":[{\"book_id\":\"n1\",\"like_num\":1}]},"
                + "\"hot\":{\"count\":2,\"list\":[{\"book_id\":\"h1\",\"like_num\":8,"
                + "\"comment\":{\"id\":\"c1\",\"content\":\"good\",\"agree\":5}}]}}");

        CommentGroup page = CommentParser.parseCommentPage(body);

        assertEquals(2, page.endIndex);
        assertEquals(4, page.startIndex);
        assertEquals(2, page.comments.size());
        assertEquals("h1", page.comments.get(0).bookId);
        assertEquals(8, page.comments.get(0).likeNum);
        assertEquals("good", page.comments.get(0).reply.content);
        // The agree count of a comment is its like count.
        assertEquals(5, page.comments.get(0).reply.page);
        assertEquals("n1", page.comments.get(1).bookId);
        // A book added without a comment has no reply.
        assertNull(page.comments.get(1).reply);
    }
}
