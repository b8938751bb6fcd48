package app.callback;

import java.util.List;

import book.purchase.PurchaseOrder;

/**
 * Hears how a page of a book's purchase records loaded: the records with whether more pages
 * remain, or a failure (true when the first page failed).
 */
public interface StatusListener {
    void onRecordsChanged(List<PurchaseOrder> records, boolean isHasMore);

    void onRecordsLoadFailed(boolean isLoadMoreError);
}
