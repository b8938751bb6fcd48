package callback;

import model.StoryListResult;

/** The writer's page, as UserPresenter reports the user's published and read stories to it. */
public interface StoryDataCallback {
    void onRefreshDone();

    void onStoryListLoaded(boolean isLoad, StoryListResult published, StoryListResult read);
}
