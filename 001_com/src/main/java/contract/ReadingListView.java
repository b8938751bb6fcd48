package contract;

import java.util.List;

import model.ChatStoryBean;

/** The full list of the user's read (or published) stories, as ReadingListPresenter reports to it. */
public interface ReadingListView {
    /** errorCode 1: the first page failed. */
    void onLoadFailed(int errorCode);

    void onDataLoaded(List<ChatStoryBean> stories, boolean reachEnd);
}
