package repository;

import com.torbedor.iReader.DB.SPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import model.ChatStoryBean;
import presenter.UserPresenter;

/**
 * The chat stories written on this device, kept in the preferences as the server's story json
 * (key chat_story_published); the writer's page lists them before the server's list arrives.
 */
public class ChatStoryDataManager {
    private static final ChatStoryDataManager INSTANCE = new ChatStoryDataManager();

    public static ChatStoryDataManager getInstance() {
        return INSTANCE;
    }

    public List<ChatStoryBean> getPublishedList() {
        try {
            return UserPresenter.parseList(new JSONArray(SPHelper.getInstance().getString("chat_story_published", "[]")));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
