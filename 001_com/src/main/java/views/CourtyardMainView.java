package views;

import java.util.List;

import courtyard.CommentListItem;

/** The courtyard main page (two tabs of posts) as its presenter sees it. */
public interface CourtyardMainView {
    void showRefreshing(int position);

    void onLoadFinished(int position);

    void onCommentsLoaded(List<CommentListItem> data, int position, boolean isCombine);

    /** A tab's first page could not be loaded. */
    void onLoadFailed(int position);
}
