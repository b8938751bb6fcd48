package fb;

import com.torbedor.iReader.nativeBookStore.model.BookItemBean;

import java.util.List;

/**
 * Book list page callbacks: loading shown and hidden, an error, the first page (with the page
 * info of each book), a further page, whether more pages remain and whether one is loading.
 */
public interface ItemsListener {
    void showLoading();

    void hideLoading();

    void showError();

    void onBooksLoaded(List<BookItemBean> list, List<String> prePageInfos);

    void onMoreBooksLoaded(List<BookItemBean> list);

    void setHasMore(boolean hasMore);

    void setLoadStatus(boolean loading);
}
