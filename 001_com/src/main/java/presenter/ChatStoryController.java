/*
 * Drives the chat-story list: the sort order persisted under "chat_story_sort" chooses how the
 * chatstory list endpoint orders its pages. Each JSON entry becomes a StoryCoverItemBean that is
 * passed to the fragment as a StoryListener. saveSortAndTrack stores a new choice and logs an
 * analytics event, and the next loadPage reads it back. moveSelectedToTop reorders the static
 * sorts list so that the saved choice comes first. The loading flag keeps one page request in
 * flight at a time.
 */
package presenter;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.read.R;

import fb.StoryListener;
import ib.FragmentHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatStoryController extends FragmentHolder {

    public StoryListener view;
    public AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Set by loadPage and cleared on each handled callback path; isLoading exposes it.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public String sortKey = "default";

    public boolean isLoading() {
        return loading.get();
    }

    /**
     * Static, so every controller shares one list and sees the order that moveSelectedToTop leaves
     * in it.
     */
    public static List<StorySortBean> sorts;

    static {
        // The three values here match the keys that saveSortAndTrack switches on and the default
        // that getSavedSort returns.
        sorts = new ArrayList<>();
        sorts.add(new StorySortBean("default", R.drawable.bg_story_sort_recomment, R.string.story_sort_recomment));
        sorts.add(new StorySortBean("hot", R.drawable.bg_story_sort_hot, R.string.story_sort_hot));
        sorts.add(new StorySortBean("new", R.drawable.bg_story_sort_new, R.string.story_sort_new));
    }

    public ChatStoryController(BookStoreFragmentBase fragment) {
        super(fragment);
        view = (StoryListener) fragment;
    }

    public String getSavedSort() {
        // Returns "default" when no sort has been saved yet.
        return SPHelper.getInstance().getString("chat_story_sort", "default");
    }

    public void moveSelectedToTop() {
        String sort = getSavedSort();
        StorySortBean temp = null;
        // The loop keeps the last match; since the values are distinct, at most one bean matches.
        for (StorySortBean bean : sorts) {
            if (sort.equals(bean.mValue)) {
                temp = bean;
            }
        }
        // Removing and then inserting at index 0 moves the saved choice first, e.g. saved "new"
        // turns default, hot, new into new, default, hot.
        sorts.remove(temp);
        sorts.add(0, temp);
        // The view receives the shared static list itself, reordered in place.
        view.showSorts(sorts);
    }

    public void loadFirstPage(boolean isFromRefresh) {
        // The first page is always loaded as page 1 with isRefresh false.
        loadPage(1, false, isFromRefresh);
    }

    public void loadPage(int page, final boolean isRefresh, boolean isFromRefresh) {
        // Requests made while the fragment is not ready, or while another page is loading, are
        // dropped.
        if (!isFragmentReady() || loading.get()) {
            return;
        }
        loading.set(true);
        // The sort is read at request time, so a choice saved by saveSortAndTrack applies from the
        // next page request on.
        String orderBy = getSavedSort();
        int pageSize = 20;
        view.onShowChanged(isRefresh);
        RequestUtil.onGetData(false, "https://api.storyhub.example/chatstory/list?current_page=" + page + "&page_size=" + pageSize + "&order_by=" + orderBy, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0) {
                    if (msgWhat == 5) {
                        try {
                            String data = (String) msg;
                            LOG.I("dbg", page + " " + data);
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            JSONObject json = jsonObject.getJSONObject("body");
                            // Items sit under body.body; that array is read before code is
                            // checked, so its absence ends in the catch block.
                            JSONArray body = json.getJSONArray("body");
                            if (code == 0) {
                                List<StoryCoverItemBean> beans = new ArrayList<>();
                                JSONObject temp;
                                StoryCoverItemBean bean;
                                for (int i = 0; i < body.length(); i++) {
                                    temp = body.getJSONObject(i);
                                    bean = new StoryCoverItemBean();
                                    // The opt getters give an empty string, 0 or false for missing
                                    // fields, so incomplete entries still yield a bean instead of
                                    // throwing.
                                    bean.setName(temp.optString("name"));
                                    bean.setNormalImageUrl(temp.optString("normal_image"));
                                    bean.setDes(temp.optString("des"));
                                    bean.setSmallImageUrl(temp.optString("small_image"));
                                    bean.setAuthor(temp.optString("author"));
                                    bean.setChapterCount(temp.optInt("chapter_count"));
                                    bean.setReadUV(temp.optInt("read_uv"));
                                    bean.setId(temp.optString("id"));
                                    // comment_count fills the comment number and vote_count fills
                                    // the like number.
                                    bean.setCommentNum(temp.optInt("comment_count"));
                                    bean.setLikeNum(temp.optInt("vote_count"));
                                    bean.setIsVote(temp.optBoolean("is_vote"));

                                    beans.add(bean);
                                }
                                view.onHide();
                                view.onShow();
                                view.onPageLoaded(page, isRefresh, beans);
                            } else {
                                view.onToggle(isRefresh);
                            }
                            // Cleared only after the view callbacks have run.
                            loading.set(false);
                        } catch (Exception e) {
                            loading.set(false);
                            view.onToggle(isRefresh);
                        }
                    }
                } else {
                    // msgWhat 0 is handled as a failed request.
                    loading.set(false);
                    view.onToggle(isRefresh);
                }
            }
        });
    }

    public void saveSortAndTrack(String sort) {
        SPHelper.getInstance().setString("chat_story_sort", sort);
        // Any other value is still saved but logs no event.
        switch (sort) {
            case "default":
                BEvent.gaEvent("ChatStory", "rank_default", null, null);
                break;
            case "hot":
                BEvent.gaEvent("ChatStory", "rank_hot", null, null);
                break;
            case "new":
                BEvent.gaEvent("ChatStory", "rank_new", null, null);
                break;
        }
    }

}
