package contract;

import java.util.List;

import courtyard.CommentListItem;
import courtyard.MoreRepliesItem;

/** The post detail page as its presenter and adapter see it. */
public interface CourtyardHost {
    void onSessionExpired();

    void onRetry(int index);

    void showLoading();

    void stopRefreshing();

    void hideLoading();

    void onCommentsLoaded(List<CommentListItem> comments, boolean refresh);

    void removeComment(int position);

    void onLikeStateChanged(int likeCount, boolean selected);

    void onReplyLoaded(int position, MoreRepliesItem reply, List<CommentListItem> replies);

    void onReplyCollapsed(int position);
}
