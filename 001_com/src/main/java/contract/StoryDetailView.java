package contract;

import loading.LoadingView;
import model.ChatStoryBean;
import model.ChatStoryData;

/** The chat-story detail and reading page, as StoryPresenter reports to it. */
public interface StoryDetailView extends LoadingView {
    void onStoryInfoLoaded(ChatStoryBean bean);

    void onReadDataLoaded(ChatStoryData data);

    void onLoadFailed();
}
