package app.callback;

import java.util.List;

import book.purchase.BookItem;
import book.purchase.CoinRecord;

/** Pages of the purchase history: bought books and other coin records (hasMore: more pages wait). */
public interface ShelfEventListener {
    void onBookRecordsLoaded(List<BookItem> list, boolean hasMore);

    /** A book page failed; true when it was the first page (nothing to show). */
    void onFlagChanged(boolean isShowNoMoreData);

    void onOtherRecordsLoaded(List<CoinRecord> list, boolean hasMore);

    void onOtherFlagChanged(boolean isShowNoMoreData);
}
