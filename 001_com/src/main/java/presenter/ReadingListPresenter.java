package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONObject;

import contract.ReadingListView;

/** Loads the user's read or published stories (the server sends each list whole) for the list page. */
public class ReadingListPresenter {
    public ReadingListView view;
    public boolean loading;
    public boolean reachEnd;

    public ReadingListPresenter(ReadingListView view) {
        this.view = view;
    }

    public void requestReadingList() {
        request("read");
    }

    public void requestPublishedList() {
        request("published");
    }

    private void request(final String list) {
        if (loading || reachEnd) {
            return;
        }
        loading = true;
        RequestUtil.onGetData(false, StoryPresenter.URL_STORY + "user/stories?usr=" + StoryPresenter.user(), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                loading = false;
                ReadingListView v = view;
                if (v == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        reachEnd = true;
                        v.onDataLoaded(UserPresenter.parseList(json.getJSONObject("body").optJSONArray(list)), true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                v.onLoadFailed(1);
            }
        });
    }

    public void destroy() {
        view = null;
    }
}
