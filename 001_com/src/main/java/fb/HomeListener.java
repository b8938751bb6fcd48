/*
 * Store home callbacks: the home page and tab list, a pop-up ad with shown and closed events, a
 * reload request, and loading shown or hidden.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StorePopADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;

import java.util.List;

public interface HomeListener {

    void showHomePage(HomePageBean homePageBean);

    void showPopAd(StorePopADBean storePopADBean);

    void onPopClosed();

    void showTabs(List<StoreTabBean> list);

    void onPopShown();

    void onReload();

    void showLoading();

    void hideLoading();
}
