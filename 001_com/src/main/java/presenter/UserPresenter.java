package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.StoryDataCallback;
import model.ChatStoryBean;
import model.StoryListResult;

/** Loads the signed-in user's published stories and the stories they have read, for the writer's page. */
public class UserPresenter {
    public StoryDataCallback callback;

    public UserPresenter(StoryDataCallback callback) {
        this.callback = callback;
    }

    public void loadData() {
        RequestUtil.onGetData(false, StoryPresenter.URL_STORY + "user/stories?usr=" + StoryPresenter.user(), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                StoryDataCallback c = callback;
                if (c == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        JSONObject body = json.getJSONObject("body");
                        c.onStoryListLoaded(true, new StoryListResult(parseList(body.optJSONArray("published"))),
                                new StoryListResult(parseList(body.optJSONArray("read"))));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.onRefreshDone();
            }
        });
    }

    public static List<ChatStoryBean> parseList(JSONArray array) {
        List<ChatStoryBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(ChatStoryBean.parse(array.optJSONObject(i)));
        }
        return list;
    }

    public void release() {
        callback = null;
    }
}
