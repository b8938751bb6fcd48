package fb;

import com.torbedor.iReader.nativeBookStore.model.BookItemBean;

import java.util.List;

/**
 * Item list callbacks. showItems replaces the list with its tags, and appendItems adds a further
 * page.
 */
public interface ItemsListener {

    void showItems(List<BookItemBean> list, List<String> tags);

    void onItemsStart();

    void onItemsRetry();

    void setRetryVisible(boolean visible);

    void onItemsEmpty();

    void appendItems(List<BookItemBean> list);

    void setItemsBusy(boolean busy);
}
