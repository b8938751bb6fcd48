/*
 * Fetches one page of activity items, 20 per page, from the store activity-list endpoint and hands
 * the parsed SubjectHomeBean list to the fragment through the ListDataListener it implements.
 * loadPage uses the inherited loading flag so that only one request runs at a time. Every handled
 * callback path clears that flag again. A parsed page reaches the view as onHide, onShow, then
 * onPageLoaded, and every failure calls onToggle with the same isRefresh value.
 */
package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.SubjectHomeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;

import fb.ListDataListener;

import java.util.ArrayList;
import java.util.List;

import mvp.ItemListPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListLoader extends ItemListPresenter {

    public ActivityListLoader(BookStoreFragmentBase fragment) {
        super(fragment);
        // The fragment must implement ListDataListener, or this cast throws ClassCastException
        // while the presenter is being built.
        loader = (ListDataListener) fragment;
    }

    @Override
    public void loadPage(final int page, final boolean isRefresh, boolean isFromRefresh) {
        // A call made while a request is pending is dropped, not queued, so callers must ask again
        // after the current page arrives.
        if (!isFragmentReady() || loading.get()) {
            return;
        }
        loading.set(true);
        // The view learns whether this is a refresh before the request starts, and later callbacks
        // receive the same isRefresh flag.
        loader.onShowChanged(isRefresh);
        int pageSize = 20;
        RequestUtil.onGetData(false, "https://api.storyhub.example/store/activity/list?current_page=" + page + "&page_size=" + pageSize, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                // Only msgWhat 5 carries a body that is parsed here; msgWhat 0 goes to the failure
                // branch at the bottom.
                if (msgWhat != 0) {
                    if (msgWhat == 5) {
                        try {
                            // Returning here clears loading, so a later page can still load once
                            // the fragment is ready.
                            if (!isFragmentReady()) {
                                loading.set(false);
                                return;
                            }
                            String data = (String) msg;
                            LOG.I("dbg", page + " " + data);
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing code, body or body.data key, or a msg that is not a
                            // String, throws into the catch block, which clears loading and calls
                            // onToggle.
                            int code = jsonObject.getInt("code");
                            JSONObject json = jsonObject.getJSONObject("body");
                            JSONArray body = json.getJSONArray("data");
                            // The data array is read before code is checked, so an error response
                            // without that array ends in the catch block instead of the else
                            // branch; both call onToggle.
                            if (code == 0) {
                                List<SubjectHomeBean> beans = new ArrayList<>();
                                JSONObject temp;
                                // Elements are converted in array order by
                                // SubjectHomeBean.json2Obj; an empty array still delivers an empty
                                // list through onPageLoaded.
                                for (int i = 0; i < body.length(); i++) {
                                    temp = body.getJSONObject(i);
                                    beans.add(SubjectHomeBean.json2Obj(temp));
                                }
                                loader.onHide();
                                loader.onShow();
                                loader.onPageLoaded(page, isRefresh, beans);
                            } else {
                                loader.onToggle(isRefresh);
                            }
                            // The flag is cleared only after the view callbacks, so loading still
                            // reads true while onPageLoaded runs.
                            loading.set(false);
                        } catch (Exception e) {
                            loading.set(false);
                            loader.onToggle(isRefresh);
                        }
                    }
                } else {
                    // msgWhat 0 counts as a failed request.
                    loading.set(false);
                    loader.onToggle(isRefresh);
                }
            }
        });
    }

}
