package presenter;

import callback.ChapterListCallback;

import book.purchase.ProductItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** Loads, page by page, the chapters of one batch purchase (found by book id and row key). */
public class ChapterListPresenter {
    public ChapterListCallback callback;
    public final RecordPager pager;

    public ChapterListPresenter(ChapterListCallback chapterCallback, String bookId, String rowKey) {
        this.callback = chapterCallback;
        pager = new RecordPager("https://api.shelf.example/account/chapters/batch?book_id=" + bookId + "&row_key=" + rowKey + "&",
                new RecordPager.Listener() {
                    @Override
                    public void onPage(JSONArray data, boolean hasMore) {
                        List<ProductItem> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            ProductItem item = ProductItem.parse(data.optJSONObject(i));
                            if (item != null) {
                                list.add(item);
                            }
                        }
                        if (callback != null) {
                            callback.onBooksChanged(list, hasMore);
                        }
                    }

                    @Override
                    public void onPageFailed(boolean firstPage) {
                        if (callback != null) {
                            callback.onBooksLoadFailed(firstPage);
                        }
                    }
                });
    }

    public void loadChapters() {
        pager.loadNextPage();
    }

    /** Later pages reach no callback. */
    public void release() {
        callback = null;
    }
}
