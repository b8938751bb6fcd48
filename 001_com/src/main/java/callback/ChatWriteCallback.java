package callback;

import androidx.collection.LongSparseArray;

import bean.ChapterBean;
import bean.ChatRoleBean;
import bean.ChatStoryBean;

/** The chapter editor as its message list and publisher see it. */
public interface ChatWriteCallback {
    /** The roles by id, the main role among them. */
    LongSparseArray<ChatRoleBean> getRoleMap();

    /** The story, stored first if it was not yet. */
    ChatStoryBean getStory();

    /** The chapter, stored first if it was not yet. */
    ChapterBean getChapter();

    /** The delete icon shows while a message is being edited. */
    void setDeleteIconVisible(boolean visible);

    void onPublishSuccess();

    void onPublishFailed();
}
