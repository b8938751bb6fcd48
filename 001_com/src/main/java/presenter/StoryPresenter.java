package presenter;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import contract.StoryDetailView;
import model.ChatStoryBean;
import model.ChatStoryData;
import model.StoryAccessState;
import model.StoryMessage;

/**
 * Loads a chat story's info and its chapters for the detail page, sends likes, and keeps where the
 * reader stopped in each story (chapter and message) on this device.
 */
public class StoryPresenter {
    public static final String URL_STORY = "https://api.storyhub.example/chatstory/";

    public StoryDetailView view;
    public String prePageInfo;

    public StoryPresenter(StoryDetailView view) {
        this.view = view;
    }

    public void setPrePageInfo(String prePageInfo) {
        this.prePageInfo = prePageInfo;
    }

    public void loadStoryInfo(String storyId) {
        RequestUtil.onGetData(false, URL_STORY + "detail?id=" + storyId, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                StoryDetailView v = view;
                if (v == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        v.onStoryInfoLoaded(ChatStoryBean.parse(json.getJSONObject("body")));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                v.onLoadFailed();
            }
        });
    }

    /** chapterIndex -1: the chapter the reader stopped in, else the first. */
    public void loadChapter(String storyId, int chapterIndex) {
        if (view == null) {
            return;
        }
        int[] progress = readProgress(storyId);
        final int chapter = chapterIndex < 0 ? progress[0] : chapterIndex;
        final int readIndex = chapter == progress[0] ? progress[1] : 0;
        view.showLoading();
        String url = URL_STORY + "chapter?id=" + storyId + "&chapter=" + chapter + "&usr=" + user();
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                StoryDetailView v = view;
                if (v == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        ChatStoryData data = parseChapter(json.getJSONObject("body"));
                        data.readIndex = readIndex;
                        v.hideLoading();
                        v.onReadDataLoaded(data);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                v.showError();
            }
        });
    }

    public static ChatStoryData parseChapter(JSONObject body) {
        ChatStoryData data = new ChatStoryData();
        data.accessState = new StoryAccessState(body.optInt("state"));
        data.commentCount = body.optInt("comment_count");
        data.likeCount = body.optInt("vote_count");
        data.vote = body.optBoolean("is_vote");
        data.chapterId = body.optString("chapter_id", "0");
        data.chapterName = body.optString("chapter_name");
        List<StoryMessage> messages = new ArrayList<>();
        JSONArray array = body.optJSONArray("messages");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            StoryMessage m = new StoryMessage();
            m.role = o.optString("role");
            m.content = o.optString("content");
            m.side = o.optInt("side");
            messages.add(m);
        }
        data.messages = messages;
        return data;
    }

    public void like(String storyId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", storyId);
        params.put("usr", user());
        RequestUtil.onPostData(URL_STORY + "like", params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
            }
        });
    }

    public void saveReadProgress(String storyId, int chapterIndex, int position) {
        if (TextUtils.isEmpty(storyId) || chapterIndex < 1) {
            return;
        }
        SPHelper.getInstance().setString("chat_story_progress_" + storyId, chapterIndex + "," + position);
    }

    /** {chapter, message} where the reader stopped; {1, 0} for a story not read yet. */
    public static int[] readProgress(String storyId) {
        String saved = SPHelper.getInstance().getString("chat_story_progress_" + storyId, "1,0");
        try {
            String[] parts = saved.split(",");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        } catch (Exception e) {
            return new int[]{1, 0};
        }
    }

    /** The signed-in user the server counts reads and likes for ("" for a guest). */
    public static String user() {
        String name = Account.getInstance().getUserName();
        return name == null ? "" : name;
    }

    public void release() {
        view = null;
    }
}
