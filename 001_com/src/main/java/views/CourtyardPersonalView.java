package views;

import java.util.List;

import courtyard.CommentListItem;

/** A user's courtyard page as its presenter sees it. */
public interface CourtyardPersonalView {
    void onCommentsLoaded(List<CommentListItem> data, boolean isShowInitialData);

    void showRefreshing();
}
