package contract;

import java.util.List;

import bean.ChatMessageItem;

/** The preview page as its presenter sees it. */
public interface PreViewView {
    void onMessagesLoaded(List<ChatMessageItem> messages);
}
