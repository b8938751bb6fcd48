package presenter;

import bean.ChatMessageItem;
import contract.PreViewView;
import repository.ChatStoryDataManager;

import java.util.List;

/** Loads the messages of the chapter being written, for its preview. */
public class PreViewPresenter {
    public final PreViewView view;

    public PreViewPresenter(PreViewView view) {
        this.view = view;
    }

    public void loadMessages(long storyTid, long chapterTid, long firstMsgTid) {
        List<ChatMessageItem> messages = ChatStoryDataManager.getInstance().queryMessages(storyTid, chapterTid, firstMsgTid);
        view.onMessagesLoaded(messages);
    }
}
