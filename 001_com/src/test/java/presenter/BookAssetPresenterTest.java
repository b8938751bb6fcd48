package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.callback.ShelfEventListener;

import book.purchase.BookItem;
import book.purchase.CoinRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The purchase history pages: parsed items, "more pages" from the page numbers, failures by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookAssetPresenterTest {

    static class Screen implements ShelfEventListener {
        List<BookItem> books = new ArrayList<>();
        Boolean hasMore;
        final List<Boolean> bookFailures = new ArrayList<>();

        @Override
        public void onBookRecordsLoaded(List<BookItem> list, boolean more) {
            books.addAll(list);
            hasMore = more;
        }

        @Override
        public void onFlagChanged(boolean firstPage) {
            bookFailures.add(firstPage);
        }

        @Override
        public void onOtherRecordsLoaded(List<CoinRecord> list, boolean more) {
        }

        @Override
        public void onOtherFlagChanged(boolean firstPage) {
        }
    }

    private static String page(int current, int count, String data) {
        return "{\"code\":0,\"body\":{\"page\":{\"current_page\":" + current + ",\"page_count\":" + count
                + "},\"data\":[" + data + "]}}";
    }

    @Test
    public void pagesAdvanceOnlyWhenDelivered() {
        Screen screen = new Screen();
        BookAssetPresenter presenter = new BookAssetPresenter(screen);

        presenter.books.onResponse("{\"code\":401,\"msg\":\"login\"}");
        assertEquals("a refused first page leaves nothing to show", List.of(true), screen.bookFailures);
        assertEquals(1, presenter.books.pageIndex);

        presenter.books.onResponse(page(1, 2, "{\"bookId\":\"11\",\"bookName\":\"A\",\"feeUnit\":10,\"lang\":2},"
                + "{\"bookId\":\"12\",\"bookName\":\"B\"}"));
        assertEquals(2, screen.books.size());
        assertEquals("11", screen.books.get(0).bookId);
        assertEquals(10, screen.books.get(0).feeUnit);
        assertTrue(screen.hasMore);
        assertEquals(2, presenter.books.pageIndex);

        presenter.books.onResponse("not json");
        assertEquals("a later page fails as a load-more error", List.of(true, false), screen.bookFailures);

        presenter.books.onResponse(page(2, 2, "{\"bookId\":\"13\"}"));
        assertEquals(3, screen.books.size());
        assertFalse(screen.hasMore);

        presenter.release();
        presenter.books.onResponse(page(3, 3, "{\"bookId\":\"14\"}"));
        assertEquals("a released presenter tells no one", 3, screen.books.size());
    }
}
