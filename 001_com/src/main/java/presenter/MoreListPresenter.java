package presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.tools.RequestUtil;

import fb.ItemsListener;
import ib.FragmentHolder;
import nb.PageTrack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the books of a store section, or of a keyword (tag), 20 at a time for the "more"
 * list page. The first page tells the list it replaces its books; later pages are appended.
 */
public class MoreListPresenter extends FragmentHolder<BookStoreFragmentBase> {
    public static final int PAGE_SIZE = 20;
    public static final String URL_SECTION_BOOKS = "https://api.bookstore.example/store/section/books";
    /** The argument name that marks a keyword list (MoreListFragment.KEYWORD_ARG). */
    public static final String KEYWORD_KEY = "mKeyword";

    public ItemsListener view;
    public String keyword;
    public String requestKey;
    public String rankType;
    public boolean loading;

    public MoreListPresenter(BookStoreFragmentBase fragment, String keyword, String requestKey, String rankType) {
        super(fragment);
        this.view = (ItemsListener) fragment;
        this.keyword = keyword;
        this.requestKey = requestKey;
        this.rankType = rankType;
    }

    public void loadPage(int page) {
        loadPage(page, null);
    }

    /** prePageInfo (the page this list was opened from) goes with the first request only. */
    public void loadPage(final int page, String prePageInfo) {
        if (loading || view == null) {
            return;
        }
        loading = true;
        if (page == 1) {
            view.showLoading();
        } else {
            view.setLoadStatus(true);
        }
        RequestUtil.onGetData(false, buildUrl(page, prePageInfo), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int eventType, Object data) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                loading = false;
                ItemsListener v = view;
                if (v == null || !isFragmentReady()) {
                    return;
                }
                Page result = eventType == 5 ? parse((String) data) : null;
                if (page == 1) {
                    v.hideLoading();
                }
                if (result == null) {
                    if (page == 1) {
                        v.showError();
                    } else {
                        v.setLoadStatus(false);
                    }
                    return;
                }
                v.setHasMore(result.hasMore);
                if (page == 1) {
                    v.onBooksLoaded(result.books, result.tags);
                } else {
                    v.onMoreBooksLoaded(result.books);
                }
            }
        });
    }

    public String buildUrl(int page, String prePageInfo) {
        String key = KEYWORD_KEY.equals(requestKey) ? "keyword" : "section_id";
        String url = URL_SECTION_BOOKS + "?" + key + "=" + Uri.encode(keyword == null ? "" : keyword)
                + "&current_page=" + page + "&page_size=" + PAGE_SIZE;
        if (!TextUtils.isEmpty(rankType)) {
            url += "&rank_type=" + Uri.encode(rankType);
        }
        return TextUtils.isEmpty(prePageInfo) ? url : PageTrack.appendTrack(url, prePageInfo);
    }

    /** One page of books. */
    public static class Page {
        public List<BookItemBean> books = new ArrayList<>();
        public List<String> prePageInfos = new ArrayList<>();
        /** body.tags: the tags a tag page offers as chips. */
        public List<String> tags = new ArrayList<>();
        public boolean hasMore;
    }

    /**
     * body.data (books as BookItemBean reads them) of a reply with code 0; more pages remain while
     * body.page.current_page is below body.page.page_count. Null for any other reply.
     */
    public static Page parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = json.getJSONObject("body");
            JSONArray array = body.optJSONArray("data");
            Page page = new Page();
            for (int i = 0; array != null && i < array.length(); i++) {
                BookItemBean book = BookItemBean.parse(array.getJSONObject(i));
                if (book != null) {
                    page.books.add(book);
                    page.prePageInfos.add(array.getJSONObject(i).optString("track"));
                }
            }
            JSONArray tags = body.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                page.tags.add(tags.getString(i));
            }
            JSONObject pageInfo = body.optJSONObject("page");
            page.hasMore = pageInfo != null && pageInfo.optInt("current_page") < pageInfo.optInt("page_count");
            return page;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
