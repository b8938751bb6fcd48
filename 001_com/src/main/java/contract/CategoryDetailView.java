package contract;

import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;

import java.util.List;

/** What the category book list presenter tells its page. */
public interface CategoryDetailView {
    /** A reload starts: the page forgets what it showed. */
    void clearState();

    /** The first page of books (replaces the list). */
    void showBooks(List<BookItemBean> books);

    /** A further page of books (appended). */
    void showMoreBooks(List<BookItemBean> books);

    /** The sub-categories that narrow the list. */
    void showTags(List<CategoryTagBean> tags);

    /** A page arrived; hasMore when the server has further pages. */
    void pageLoaded(boolean hasMore);

    void stopRefresh();

    /** A reload began: show the refresh spinner. */
    void onRetry();

    void showError();
}
