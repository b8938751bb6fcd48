/*
 * Store list callbacks: an error with a code, loading, empty, refresh done, a message text and the
 * items to show.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;

import java.util.List;

public interface StoreListener {
    void showError(String errCode);

    void onRefreshDone();

    void onLoading();

    void onEmpty();

    void showMessage(String str);

    void showStoreItems(List<BaseStoreItemBean> list);
}
