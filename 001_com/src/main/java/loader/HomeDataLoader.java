package loader;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fb.HomeListener;
import nb.StoreDataRequest;
import nb.StoreRequestCallback;

/**
 * Loads the store home page (its channel tabs) for the home view, and keeps the channel order the
 * user chose on the sort page.
 */
public class HomeDataLoader {
    public static final String KEY_CHANNEL_ORDER = "store_channel_order_";

    public HomeListener listener;
    public int mode;
    public HomePageBean homePage;
    public List<StoreTabBean> channels = new ArrayList<>();

    public HomeDataLoader(HomeListener listener) {
        this.listener = listener;
    }

    /** The store's navigation type the page is requested for. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Requests the page; without refresh a cached page may answer first. */
    public void loadHomePage(boolean refresh) {
        StoreDataRequest.requestHomePageCached(mode, new StoreRequestCallback<HomePageBean>() {
            @Override
            public void onStart() {
                listener.showLoading();
            }

            @Override
            public void onSuccess(HomePageBean model, boolean local) {
                // Answers arrive on the request thread; the page is shown on the main one.
                APP.runOnUiThread(() -> {
                    homePage = model;
                    channels = filterChannels(model.getChannels());
                    listener.hideLoading();
                    listener.showHomePage(model);
                });
            }

            @Override
            public void onFailure(String msg) {
                // Failures arrive on the request thread; the error view is shown on the main one.
                APP.runOnUiThread(() -> {
                    listener.hideLoading();
                    listener.onPopShown();
                });
            }
        }, !refresh);
    }

    /** The tabs to show: visible ones, in the order the user saved (new tabs last). */
    public List<StoreTabBean> filterChannels(List<StoreTabBean> list) {
        List<StoreTabBean> shown = new ArrayList<>();
        if (list == null) {
            return shown;
        }
        for (StoreTabBean tab : list) {
            if (tab != null && tab.isShow()) {
                shown.add(tab);
            }
        }
        String order = SPHelperTemp.getInstance().getString(KEY_CHANNEL_ORDER + mode, "");
        if (!TextUtils.isEmpty(order)) {
            final List<String> keys = Arrays.asList(order.split(","));
            List<StoreTabBean> sorted = new ArrayList<>();
            for (String key : keys) {
                for (StoreTabBean tab : shown) {
                    if (key.equals(tab.getKey())) {
                        sorted.add(tab);
                    }
                }
            }
            for (StoreTabBean tab : shown) {
                if (!sorted.contains(tab)) {
                    sorted.add(tab);
                }
            }
            shown = sorted;
        }
        channels = shown;
        return shown;
    }

    /** The order from the sort page: saved, then shown. */
    public void applyChannels(List<StoreTabBean> sorted) {
        if (sorted == null) {
            return;
        }
        StringBuilder order = new StringBuilder();
        for (StoreTabBean tab : sorted) {
            if (order.length() > 0) {
                order.append(',');
            }
            order.append(tab.getKey());
        }
        SPHelperTemp.getInstance().setString(KEY_CHANNEL_ORDER + mode, order.toString());
        listener.showTabs(filterChannels(sorted));
    }

    public String getChannelKeyAt(int position) {
        return position >= 0 && position < channels.size() ? channels.get(position).getKey() : "";
    }

    /** The raw page data the server sent for the first channel; the other channels load their own. */
    public String getFirstOriJsonAt(int position) {
        return position == 0 && homePage != null ? homePage.getFirstOriJson() : null;
    }

    public ArrayList<StoreTabBean> getNavData() {
        return new ArrayList<>(channels);
    }

    /** A highlighted tab was opened: it is reported once and loses its highlight. */
    public void reportTabLight(String name, int position) {
        if (position >= 0 && position < channels.size()) {
            channels.get(position).setIsLight(false);
        }
        BEvent.firebaseEvent("fiction_click", "tab_light", String.valueOf(position), name);
    }
}
