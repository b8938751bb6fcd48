/*
 * Tag page callbacks: refresh start and refreshing state, first and appended items, retry,
 * refresh, finish, and the tag list to show.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;

import java.util.List;

public interface TagsListener {
    void onRefreshStart();

    void showItems(List<BookItemBean> list);

    void setRefreshing(boolean refreshing);

    void appendItems(List<BookItemBean> list);

    void onRetry();

    void onRefresh();

    void showTags(List<CategoryTagBean> list);

    void onFinish();
}
