package presenter;

import app.callback.ShelfEventListener;

import book.purchase.BookItem;
import book.purchase.CoinRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Loads the purchase history pages: the books bought, and the other coin records. */
public class BookAssetPresenter {
    public ShelfEventListener listener;
    public final RecordPager books;
    public final RecordPager others;

    public BookAssetPresenter(ShelfEventListener shelfListener) {
        this.listener = shelfListener;
        books = new RecordPager("https://api.shelf.example/account/books/list?", new RecordPager.Listener() {
            @Override
            public void onPage(JSONArray data, boolean hasMore) {
                List<BookItem> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    BookItem item = BookItem.parse(data.optJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                if (listener != null) {
                    listener.onBookRecordsLoaded(list, hasMore);
                }
            }

            @Override
            public void onPageFailed(boolean firstPage) {
                if (listener != null) {
                    listener.onFlagChanged(firstPage);
                }
            }
        });
        others = new RecordPager("https://api.shelf.example/account/consume/list?", new RecordPager.Listener() {
            @Override
            public void onPage(JSONArray data, boolean hasMore) {
                List<CoinRecord> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    CoinRecord record = CoinRecord.parse(data.optJSONObject(i));
                    if (record != null) {
                        list.add(record);
                    }
                }
                if (listener != null) {
                    listener.onOtherRecordsLoaded(list, hasMore);
                }
            }

            @Override
            public void onPageFailed(boolean firstPage) {
                if (listener != null) {
                    listener.onOtherFlagChanged(firstPage);
                }
            }
        });
    }

    public void loadBookRecords() {
        books.loadNextPage();
    }

    public void loadOtherRecords() {
        others.loadNextPage();
    }

    /** Later pages reach no listener. */
    public void release() {
        listener = null;
    }
}
