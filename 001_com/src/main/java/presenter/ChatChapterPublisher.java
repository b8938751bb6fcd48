package presenter;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import bean.ChapterBean;
import bean.ChatMessageItem;
import bean.ChatStoryBean;
import callback.ChatWriteCallback;
import repository.ChatStoryDataManager;

/**
 * Posts a written chapter to the server under the signed-in user: the server answers the story as it
 * lists it, which is kept with this device's published stories, and the chapter's and story's server ids.
 */
public class ChatChapterPublisher {
    public ChatWriteCallback callback;

    public ChatChapterPublisher(ChatWriteCallback callback) {
        this.callback = callback;
    }

    public void publishChapter(ChatStoryBean story, ChapterBean chapter, List<ChatMessageItem> messages) {
        post(story, chapter, messages);
    }

    /** A chapter the server has already is sent again under its id, and replaces what it held. */
    public void updateChapter(ChatStoryBean story, ChapterBean chapter, List<ChatMessageItem> messages) {
        post(story, chapter, messages);
    }

    private void post(final ChatStoryBean story, final ChapterBean chapter, List<ChatMessageItem> messages) {
        JSONArray array = new JSONArray();
        try {
            for (ChatMessageItem item : messages) {
                array.put(new JSONObject().put("role", item.roleName == null ? "" : item.roleName)
                        .put("side", item.side).put("content", item.content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("usr", StoryPresenter.user());
        params.put("story_id", String.valueOf(story.serverId));
        params.put("chapter_id", String.valueOf(chapter.serverId));
        params.put("chapter_index", String.valueOf(chapter.chapterIndex));
        params.put("chapter_name", chapter.chapterName);
        params.put("messages", array.toString());
        RequestUtil.onPostData(StoryPresenter.URL_STORY + "publish", params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != 0 && type != 5) {
                    return;
                }
                ChatWriteCallback c = callback;
                try {
                    JSONObject json = new JSONObject((String) data);
                    if (type == 5 && json.getInt("code") == 0) {
                        JSONObject body = json.getJSONObject("body");
                        story.serverId = body.getLong("story_id");
                        chapter.serverId = body.getLong("chapter_id");
                        ChatStoryDataManager.getInstance().setPublished(story, chapter);
                        keepPublished(body.getJSONObject("story"));
                        if (c != null) {
                            c.onPublishSuccess();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (c != null) {
                    c.onPublishFailed();
                }
            }
        });
    }

    /** The story as the server lists it, in place of an older entry of the same story. */
    private static void keepPublished(JSONObject story) throws Exception {
        JSONArray kept = new JSONArray(SPHelper.getInstance().getString("chat_story_published", "[]"));
        JSONArray list = new JSONArray().put(story);
        for (int i = 0; i < kept.length(); i++) {
            if (!story.optString("id").equals(kept.getJSONObject(i).optString("id"))) {
                list.put(kept.getJSONObject(i));
            }
        }
        SPHelper.getInstance().setString("chat_story_published", list.toString());
    }

    public void release() {
        callback = null;
    }
}
