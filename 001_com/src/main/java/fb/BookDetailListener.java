/*
 * Book detail page callbacks: start, retry, empty and busy state, one or several details, an
 * update, a chapter slice with index, offset and count, and recommendations with a success flag.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public interface BookDetailListener {
    void onDetailEmpty();

    void showDetail(BookDetailBean bookDetailBean);

    void showDetails(ArrayList<BookDetailBean> arrayList);

    void showChapters(List<ChapterBean> list, int index, int offset, int count);

    void showRecommend(boolean success, List<BookDetailBean> list);

    void onDetailStart();

    void onDetailRetry();

    void updateDetail(BookDetailBean bookDetailBean);

    void setDetailBusy(boolean busy);
}
