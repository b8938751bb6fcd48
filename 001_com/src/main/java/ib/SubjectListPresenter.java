package ib;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.tools.RequestUtil;

import fb.ListDataListener;

import java.util.ArrayList;
import java.util.List;

import mvp.ItemListPresenter;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages through the subject (topic) list, 20 at a time, optionally limited to one label; one page
 * request runs at a time.
 */
public class SubjectListPresenter extends ItemListPresenter {
    public static final int PAGE_SIZE = 20;
    public static final String URL_SUBJECT_LIST = "https://api.storyhub.example/store/subject/list";

    public String label;

    public SubjectListPresenter(BookStoreFragmentBase fragment, String label) {
        super(fragment);
        this.label = label;
        loader = (ListDataListener) fragment;
    }

    @Override
    public void loadPage(final int page, final boolean loadMore, boolean refresh) {
        if (!isFragmentReady() || loading.get()) {
            return;
        }
        loading.set(true);
        loader.onShowChanged(loadMore);
        String url = URL_SUBJECT_LIST + "?current_page=" + page + "&page_size=" + PAGE_SIZE;
        String tag = TextUtils.isEmpty(label) ? mID : label;
        if (!TextUtils.isEmpty(tag)) {
            url += "&label=" + Uri.encode(tag);
        }
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat == 0) {
                    loading.set(false);
                    if (isFragmentReady()) {
                        loader.onToggle(loadMore);
                    }
                } else if (msgWhat == 5) {
                    loading.set(false);
                    if (!isFragmentReady()) {
                        return;
                    }
                    try {
                        List<SubjectBean> beans = parse((String) msg);
                        loader.onHide();
                        loader.onShow();
                        loader.onPageLoaded(page, loadMore, beans);
                    } catch (Exception e) {
                        loader.onToggle(loadMore);
                    }
                }
            }
        });
    }

    /** body.data of a reply with code 0 as subjects; any other reply throws. */
    public static List<SubjectBean> parse(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getInt("code") != 0) {
            throw new Exception("code " + jsonObject.getInt("code"));
        }
        JSONArray array = jsonObject.getJSONObject("body").getJSONArray("data");
        List<SubjectBean> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            beans.add(SubjectBean.json2Obj(array.getJSONObject(i)));
        }
        return beans;
    }
}
