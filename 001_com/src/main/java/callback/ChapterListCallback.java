package callback;

import java.util.List;

import book.purchase.ProductItem;

/** Pages of the chapters of one batch purchase. */
public interface ChapterListCallback {
    void onBooksChanged(List<ProductItem> books, boolean isHasMore);

    /** A page failed; true when it was the first page. */
    void onBooksLoadFailed(boolean isLoadMoreError);
}
