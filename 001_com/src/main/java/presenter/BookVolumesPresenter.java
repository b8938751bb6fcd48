package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookVolumesListFragment;
import com.torbedor.iReader.nativeBookStore.model.BookVolumesItemBean;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import fb.VolumesListener;
import ib.FragmentHolder;

/** Pages through the volumes of a boxed set (the same list the book detail shows three of). */
public class BookVolumesPresenter extends FragmentHolder<BookVolumesListFragment> {
    public static final int PAGE_SIZE = 20;

    public VolumesListener view;
    public String bookId;
    public int page = 1;
    public boolean loading;

    public BookVolumesPresenter(BookVolumesListFragment view, String bookId) {
        super(view);
        this.view = view;
        this.bookId = bookId;
    }

    /** Loads the next page; a call while one is on its way is dropped. */
    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        final int pageIndex = page;
        String url = "https://api.bookstore.example/store/book/boxedset_books?book_id=" + bookId + "&page=" + pageIndex
                + "&size=" + PAGE_SIZE;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cache, int type, Object data) {
                // 0: 请求失败, 5: 请求成功
                if (!isFragmentReady()) {
                    loading = false;
                    return;
                }
                if (type == 5 && parse((String) data, pageIndex)) {
                    page = pageIndex + 1;
                } else if (type == 0 || type == 5) {
                    view.setVolumesBusy(true);
                }
                loading = false;
            }
        });
    }

    public boolean parse(String body, int pageIndex) {
        try {
            JSONObject js = new JSONObject(body);
            if (js.optInt("code") != 0) {
                return false;
            }
            JSONObject obj = js.optJSONObject("body");
            JSONArray arr = obj == null ? null : obj.optJSONArray("data");
            List<BookVolumesItemBean> list = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                list.add(BookVolumesItemBean.parse(arr.getJSONObject(i)));
            }
            // is_more defaults to true when the reply omits it, as for the detail's boxed set.
            boolean hasMore = js.optBoolean("is_more", true) && list.size() >= PAGE_SIZE;
            view.showVolumes(pageIndex == 1, hasMore, list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
